/*
 * Describes a paged course list plus the private-course location. DataBean adds address, latitude
 * and longitude strings to PageBean's totalPage and listMap, and each ListMapBean is one course
 * row. Row fields are read-only except isSee, which has a setter so a row can be changed in memory
 * after parsing.
 */
package com.quadevan.teacher.entity;

public class KeChengListEntity extends BaseEntity<KeChengListEntity.DataBean> {

    public static class DataBean extends PageBean<DataBean.ListMapBean> {
        private String privateCourseAddress;
        /**
         * Latitude and longitude are Strings, so map code must parse them to numbers before use.
         */
        private String privateCourseLat;
        private String privateCourseLon;

        public String getPrivateCourseAddress() {
            return privateCourseAddress;
        }

        public String getPrivateCourseLat() {
            return privateCourseLat;
        }

        public String getPrivateCourseLon() {
            return privateCourseLon;
        }

        public static class ListMapBean {
            private String courseId;
            private String couName;
            private String gradeNameOne;
            private String gradeNameTwo;
            private String subjectName;
            /**
             * price is a String; parse it before any numeric use.
             */
            private String price;
            private String teachType;
            private String isSee;
            private String type;

            public String getCourseId() {
                return courseId;
            }

            public String getCouName() {
                return couName;
            }

            public String getGradeNameOne() {
                return gradeNameOne;
            }

            public String getGradeNameTwo() {
                return gradeNameTwo;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public String getPrice() {
                return price;
            }

            public String getTeachType() {
                return teachType;
            }

            public String getIsSee() {
                return isSee;
            }

            /**
             * This is the only setter in the file; it changes the parsed row in place and sends
             * nothing back to the server.
             */
            public void setIsSee(String isSee) {
                this.isSee = isSee;
            }

            public String getType() {
                return type;
            }
        }
    }
}
