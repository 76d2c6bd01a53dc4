/*
 * Describes a paged message list. MessageActivity parses request 2 into it and, after checking
 * that listMap is not empty, reads only the first row's id and title.
 */
package com.quadevan.teacher.entity;

public class MessageListEntity extends BaseEntity<MessageListEntity.DataBean> {

    public static class DataBean extends PageBean<DataBean.ListMapBean> {

        public static class ListMapBean {
            /**
             * MessageActivity stores the first row's id in messageId and passes it to
             * WebViewActivity.
             */
            private String id;
            private String title;
            private String content;
            private String createTime;
            private String type;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getType() {
                return type;
            }
        }
    }
}
