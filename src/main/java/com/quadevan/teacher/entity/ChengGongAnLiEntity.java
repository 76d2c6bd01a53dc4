/*
 * Response whose data is a PageBean of ListMapBean rows, each with an id, title and content
 * string. All three are read-only and stay null when absent.
 */
package com.quadevan.teacher.entity;

public class ChengGongAnLiEntity extends BaseEntity<ChengGongAnLiEntity.DataBean> {

    public static class DataBean extends PageBean<DataBean.ListMapBean> {

        public static class ListMapBean {
            private String id;
            private String title;
            private String content;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
