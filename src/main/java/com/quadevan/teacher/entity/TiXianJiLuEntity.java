/*
 * Describes a paged record list with a balance string on DataBean; each row has an int auditState,
 * a createTime and a payMoney string.
 */
package com.quadevan.teacher.entity;

public class TiXianJiLuEntity extends BaseEntity<TiXianJiLuEntity.DataBean> {

    public static class DataBean extends PageBean<DataBean.ListMapBean> {
        private String balance;

        public String getBalance() {
            return balance;
        }

        public static class ListMapBean {
            /**
             * auditState reads 0 when omitted, the same as a real 0 value.
             */
            private int auditState;
            private String createTime;
            private String payMoney;

            public int getAuditState() {
                return auditState;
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
