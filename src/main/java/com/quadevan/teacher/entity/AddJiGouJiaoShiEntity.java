/*
 * Response whose data holds just an id string. The id stays null when the response lacks it.
 */
package com.quadevan.teacher.entity;

public class AddJiGouJiaoShiEntity extends BaseEntity<AddJiGouJiaoShiEntity.DataBean> {

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
