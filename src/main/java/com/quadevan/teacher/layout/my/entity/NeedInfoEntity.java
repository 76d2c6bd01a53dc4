/*
 * Parsed shape of a response whose data wraps a single needMap object of display fields.
 * BaseEntity supplies the result state and message, and the beans are filled by name from the
 * JSON.
 */
package com.quadevan.teacher.layout.my.entity;

import com.quadevan.teacher.entity.BaseEntity;

public class NeedInfoEntity extends BaseEntity<NeedInfoEntity.DataBean> {

    public static class DataBean {
        /**
         * Null when the JSON has no needMap, so the result of getNeedMap must be checked before
         * reading its fields.
         */
        private NeedMapBean needMap;

        public NeedMapBean getNeedMap() {
            return needMap;
        }

        /**
         * Every field, teachAge included, is a String, so values come as the received text and
         * absent ones are null.
         */
        public static class NeedMapBean {
            private String requireType;
            private String gradeName;
            private String subjectName;
            private String lessionType;
            private String teachAge;
            private String linkMan;
            private String linkPhone;
            private String address;
            private String description;

            public String getRequireType() {
                return requireType;
            }

            public String getGradeName() {
                return gradeName;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public String getLessionType() {
                return lessionType;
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

            public String getDescription() {
                return description;
            }
        }
    }
}
