/*
 * Describes a paged list whose rows carry only a createTime and a content string; totalPage and
 * listMap come from PageBean, and DataBean adds nothing else.
 */
package com.quadevan.teacher.entity;

public class KeTangBIaoXianEntity extends BaseEntity<KeTangBIaoXianEntity.DataBean> {

    public static class DataBean extends PageBean<DataBean.ListMapBean> {

        public static class ListMapBean {
            private String createTime;
            private String content;

            public String getCreateTime() {
                return createTime;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
