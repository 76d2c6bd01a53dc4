/*
 * Wraps one CourseMapBean describing a course setup: addressType and address, price, gradeId with
 * sonGradeId, lon and lat, and teachType. Every field is a String with no setter, so the values
 * come only from the parsed JSON.
 */
package com.quadevan.teacher.entity;

public class ZaiXianKeChengEntity extends BaseEntity<ZaiXianKeChengEntity.DataBean> {

    public static class DataBean {
        private CourseMapBean courseMap;

        public CourseMapBean getCourseMap() {
            return courseMap;
        }

        public static class CourseMapBean {
            private String addressType;
            private String address;
            private String price;
            private String gradeId;
            private String sonGradeId;
            /**
             * Here lon comes before lat, while KeChengListEntity declares ...Lat before ...Lon;
             * pass each one by name, not by position.
             */
            private String lon;
            private String lat;
            private String teachType;

            public String getAddressType() {
                return addressType;
            }

            public String getAddress() {
                return address;
            }

            public String getPrice() {
                return price;
            }

            public String getGradeId() {
                return gradeId;
            }

            public String getSonGradeId() {
                return sonGradeId;
            }

            public String getLon() {
                return lon;
            }

            public String getLat() {
                return lat;
            }

            public String getTeachType() {
                return teachType;
            }
        }
    }
}
