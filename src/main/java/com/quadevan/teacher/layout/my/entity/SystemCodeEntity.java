/*
 * Parsed shape of a response whose data carries one string, codeValue, which is null when absent.
 */
package com.quadevan.teacher.layout.my.entity;

import com.quadevan.teacher.entity.BaseEntity;

public class SystemCodeEntity extends BaseEntity<SystemCodeEntity.DataBean> {

    public static class DataBean {
        private String codeValue;

        public String getCodeValue() {
            return codeValue;
        }
    }
}
