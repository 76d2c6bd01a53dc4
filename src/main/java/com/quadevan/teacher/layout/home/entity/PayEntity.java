/*
 * Carries one applyId string as the response data, read through getApplyId.
 */
package com.quadevan.teacher.layout.home.entity;

import com.quadevan.teacher.entity.BaseEntity;

public class PayEntity extends BaseEntity<PayEntity.DataBean> {

    public static class DataBean {
        private String applyId;

        public String getApplyId() {
            return applyId;
        }
    }
}
