/*
 * Wraps one TeacherAuthBean holding an auth record: id, name, idCard with idCardZm and idCardFm,
 * certificate, imgList, an int state and auditDiscription. All fields are read-only, and
 * teacherAuth is null when the JSON lacks it, so callers must check it before reading fields.
 */
package com.quadevan.teacher.entity;

public class RengzhengGuanLiEntity extends BaseEntity<RengzhengGuanLiEntity.DataBean> {

    public static class DataBean {
        private TeacherAuthBean teacherAuth;

        public TeacherAuthBean getTeacherAuth() {
            return teacherAuth;
        }

        public static class TeacherAuthBean {
            private String id;
            private String name;
            private String idCard;
            private String idCardZm;
            private String idCardFm;
            private String certificate;
            /**
             * imgList is one String rather than a List.
             */
            private String imgList;
            /**
             * state is an int and reads 0 when absent, so a real 0 cannot be told apart from a
             * missing value.
             */
            private int state;
            private String auditDiscription;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIdCard() {
                return idCard;
            }

            public String getIdCardZm() {
                return idCardZm;
            }

            public String getIdCardFm() {
                return idCardFm;
            }

            public String getCertificate() {
                return certificate;
            }

            public String getImgList() {
                return imgList;
            }

            public int getState() {
                return state;
            }

            public String getAuditDiscription() {
                return auditDiscription;
            }
        }
    }
}
