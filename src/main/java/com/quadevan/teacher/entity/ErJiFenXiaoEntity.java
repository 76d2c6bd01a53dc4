/*
 * Models a response that holds a page of ListMapBean rows through PageBean, plus a balance string
 * that DataBean itself declares. Every value is a read-only String that stays null when absent.
 */
package com.quadevan.teacher.entity;

public class ErJiFenXiaoEntity extends BaseEntity<ErJiFenXiaoEntity.DataBean> {

    public static class DataBean extends PageBean<DataBean.ListMapBean> {
        /**
         * balance belongs to the page, not to each row. It is text here, unlike the double balance
         * in HomeEntity's UserMapBean.
         */
        private String balance;

        public String getBalance() {
            return balance;
        }

        public static class ListMapBean {
            private String headImg;
            private String nickname;
            private String createTime;
            private String payMoney;

            public String getHeadImg() {
                return headImg;
            }

            public String getNickname() {
                return nickname;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getPayMoney() {
                // payMoney is text, so summing rows means parsing each value.
                return payMoney;
            }
        }
    }
}
