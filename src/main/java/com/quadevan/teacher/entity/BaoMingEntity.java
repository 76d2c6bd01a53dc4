/*
 * Models a response that holds a page of rows, each row a ListMapBean. DataBean declares no fields
 * of its own and inherits everything from PageBean, with ListMapBean as the type argument that
 * fixes the row type. The rows are read-only strings that stay null when absent.
 */
package com.quadevan.teacher.entity;

public class BaoMingEntity extends BaseEntity<BaoMingEntity.DataBean> {

    public static class DataBean extends PageBean<DataBean.ListMapBean> {

        public static class ListMapBean {
            /**
             * applyId and needUserId are the row's two id values, both kept as text.
             */
            private String applyId;
            private String needUserId;
            private String gradeName;
            private String subjectName;
            /**
             * teachAge is text, so any numeric check needs parsing by the caller.
             */
            private String teachAge;
            private String linkMan;
            private String linkPhone;
            private String address;
            /**
             * createTime is kept as the raw string; nothing here parses or formats it.
             */
            private String createTime;

            public String getApplyId() {
                return applyId;
            }

            public String getNeedUserId() {
                return needUserId;
            }

            public String getGradeName() {
                return gradeName;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public String getTeachAge() {
                return teachAge;
            }

            public String getLinkMan() {
                return linkMan;
            }

            public String getLinkPhone() {
                return linkPhone;
            }

            public String getAddress() {
                return address;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
