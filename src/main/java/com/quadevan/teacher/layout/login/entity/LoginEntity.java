/*
 * Parsed shape of the login and register response: BaseEntity carries the result state and
 * message, and getData yields the DataBean holding the account fields.
 */
package com.quadevan.teacher.layout.login.entity;

import com.quadevan.teacher.entity.BaseEntity;

/**
 * 登录 / 注册的返回
 */
public class LoginEntity extends BaseEntity<LoginEntity.DataBean> {

    /**
     * Has only getters and no constructor, so its fields are filled only by reflective JSON
     * parsing such as GsonUtil.fromJson; a field absent from the JSON stays null.
     */
    public static class DataBean {
        private String token;
        private String id;
        private String userType;
        private String cityIds;
        private String nickname;
        private String headImg;
        private String phone;
        private String account;
        private String imToken;

        public String getToken() {
            return token;
        }

        public String getId() {
            return id;
        }

        public String getUserType() {
            return userType;
        }

        public String getCityIds() {
            return cityIds;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getPhone() {
            return phone;
        }

        public String getAccount() {
            return account;
        }

        public String getImToken() {
            return imToken;
        }
    }
}
