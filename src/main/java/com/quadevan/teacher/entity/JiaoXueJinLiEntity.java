/*
 * Models a response that holds a page of ListMapBean rows through PageBean. Each row has an id,
 * title, time range and content, all read-only strings that stay null when absent.
 */
package com.quadevan.teacher.entity;

public class JiaoXueJinLiEntity extends BaseEntity<JiaoXueJinLiEntity.DataBean> {

    public static class DataBean extends PageBean<DataBean.ListMapBean> {

        public static class ListMapBean {
            private String id;
            private String title;
            /**
             * startTime and endTime are unparsed text, so ordering rows by time needs parsing by
             * the caller.
             */
            private String startTime;
            private String endTime;
            private String content;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
