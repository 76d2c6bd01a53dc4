/*
 * Carries one payParams string as the response data; with no setter, the value comes only from
 * parsing.
 */
package com.quadevan.teacher.layout.home.entity;

import com.quadevan.teacher.entity.BaseEntity;

public class AliPayEntity extends BaseEntity<AliPayEntity.DataBean> {

    public static class DataBean {
        private String payParams;

        public String getPayParams() {
            return payParams;
        }
    }
}
