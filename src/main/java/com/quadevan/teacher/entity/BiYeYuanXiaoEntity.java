/*
 * Models a response that holds one school record, nested as data.teacherSchool. Each
 * TeacherSchoolBean field is a read-only String that stays null when the response lacks it.
 */
package com.quadevan.teacher.entity;

public class BiYeYuanXiaoEntity extends BaseEntity<BiYeYuanXiaoEntity.DataBean> {

    public static class DataBean {
        /**
         * Null when the response has no teacherSchool, so callers must check it before reading the
         * fields.
         */
        private TeacherSchoolBean teacherSchool;

        public TeacherSchoolBean getTeacherSchool() {
            return teacherSchool;
        }

        public static class TeacherSchoolBean {
            private String schoolName;
            /**
             * startTime and endTime are raw strings; any ordering or range check needs parsing by
             * the caller.
             */
            private String startTime;
            private String endTime;
            private String education;
            private String profession;

            public String getSchoolName() {
                return schoolName;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getEducation() {
                return education;
            }

            public String getProfession() {
                return profession;
            }
        }
    }
}
