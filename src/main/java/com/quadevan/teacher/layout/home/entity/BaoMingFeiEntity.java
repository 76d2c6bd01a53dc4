/*
 * Carries one applyMoney string as the response data; it is a String, so amounts must be parsed
 * before arithmetic.
 */
package com.quadevan.teacher.layout.home.entity;

import com.quadevan.teacher.entity.BaseEntity;

public class BaoMingFeiEntity extends BaseEntity<BaoMingFeiEntity.DataBean> {

    public static class DataBean {
        private String applyMoney;

        public String getApplyMoney() {
            return applyMoney;
        }
    }
}
