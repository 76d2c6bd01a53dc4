/*
 * Holds a teacher's teachInfo text and teacherTag string as the data of a BaseEntity response;
 * both fields are read-only.
 */
package com.quadevan.teacher.entity;

public class JiaoXueTeDianEntity extends BaseEntity<JiaoXueTeDianEntity.DataBean> {

    public static class DataBean {
        private String teachInfo;
        private String teacherTag;

        public String getTeachInfo() {
            return teachInfo;
        }

        public String getTeacherTag() {
            return teacherTag;
        }
    }
}
