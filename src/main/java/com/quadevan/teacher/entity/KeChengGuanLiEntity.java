/*
 * Carries three course strings, onlineCourse, privateCourse and squadCourse, as the data of a
 * BaseEntity response; there are no setters, so the values come only from parsing.
 */
package com.quadevan.teacher.entity;

public class KeChengGuanLiEntity extends BaseEntity<KeChengGuanLiEntity.DataBean> {

    public static class DataBean {
        private String onlineCourse;
        private String privateCourse;
        private String squadCourse;

        public String getOnlineCourse() {
            return onlineCourse;
        }

        public String getPrivateCourse() {
            return privateCourse;
        }

        public String getSquadCourse() {
            return squadCourse;
        }
    }
}
