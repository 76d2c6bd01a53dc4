/*
 * Describes a paged payment list. DataBean inherits totalPage and listMap from PageBean and adds a
 * balance string, and each ListMapBean row holds an indentNum, a createTime and a payMoney.
 */
package com.quadevan.teacher.entity;

public class KeChengJinEEntity extends BaseEntity<KeChengJinEEntity.DataBean> {

    public static class DataBean extends PageBean<DataBean.ListMapBean> {
        private String balance;

        public String getBalance() {
            return balance;
        }

        public static class ListMapBean {
            private String indentNum;
            private String createTime;
            /**
             * payMoney is a String, so any sum or comparison needs parsing first.
             */
            private String payMoney;

            public String getIndentNum() {
                return indentNum;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getPayMoney() {
                return payMoney;
            }
        }
    }
}
