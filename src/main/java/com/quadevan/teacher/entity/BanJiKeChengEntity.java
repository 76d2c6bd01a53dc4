/*
 * Models a response that holds one course record nested as data.courseMap. Every field of
 * CourseMapBean is a String that has only a getter, so values can arrive only by reflective
 * population and stay null when absent. Prices, counts, flags and coordinates are therefore text,
 * and any caller doing arithmetic or comparisons must parse them first and handle null or
 * non-numeric values.
 */
package com.quadevan.teacher.entity;

public class BanJiKeChengEntity extends BaseEntity<BanJiKeChengEntity.DataBean> {

    public static class DataBean {
        /**
         * Null when the data object lacks courseMap, so callers must check it before reading any
         * course field.
         */
        private CourseMapBean courseMap;

        public CourseMapBean getCourseMap() {
            return courseMap;
        }

        public static class CourseMapBean {
            private String couName;
            /**
             * size, courseTime and courseNum are text like the rest; treating them as numbers
             * needs parsing by the caller.
             */
            private String size;
            private String courseTime;
            private String courseNum;
            /**
             * historyPrice and price are both text, so comparing the two needs parsing first, and
             * a malformed value fails there rather than here.
             */
            private String historyPrice;
            private String price;
            private String startTime;
            private String endTime;
            private String address;
            private String intro;
            /**
             * isSee, isGroup and isAudition are flag-like strings; this class attaches no fixed
             * set of values to them.
             */
            private String isSee;
            private String isGroup;
            private String groupPrice;
            private String groupNum;
            private String isAudition;
            private String drumbeatingImg;
            /**
             * lon and lat are separate strings, so building a position means parsing both and
             * handling either being null.
             */
            private String lon;
            private String lat;
            private String schoolTeacherId;
            private String subjectId;
            /**
             * sonSubjectIds is a single string despite the plural name; any splitting into
             * separate ids happens outside this class.
             */
            private String sonSubjectIds;
            private String gradeId;
            /**
             * sonGradeId is paired with gradeId above, and both are kept as text.
             */
            private String sonGradeId;

            public String getCouName() {
                return couName;
            }

            public String getSize() {
                return size;
            }

            public String getCourseTime() {
                return courseTime;
            }

            public String getCourseNum() {
                return courseNum;
            }

            public String getHistoryPrice() {
                return historyPrice;
            }

            public String getPrice() {
                return price;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getAddress() {
                return address;
            }

            public String getIntro() {
                return intro;
            }

            public String getIsSee() {
                return isSee;
            }

            public String getIsGroup() {
                return isGroup;
            }

            public String getGroupPrice() {
                return groupPrice;
            }

            public String getGroupNum() {
                return groupNum;
            }

            public String getIsAudition() {
                return isAudition;
            }

            public String getDrumbeatingImg() {
                return drumbeatingImg;
            }

            public String getLon() {
                return lon;
            }

            public String getLat() {
                return lat;
            }

            public String getSchoolTeacherId() {
                return schoolTeacherId;
            }

            public String getSubjectId() {
                return subjectId;
            }

            public String getSonSubjectIds() {
                return sonSubjectIds;
            }

            public String getGradeId() {
                return gradeId;
            }

            public String getSonGradeId() {
                return sonGradeId;
            }
        }
    }
}
