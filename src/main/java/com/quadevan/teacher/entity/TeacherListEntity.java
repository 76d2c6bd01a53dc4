/*
 * Holds a plain teacher list whose rows carry id, headImg and teacherName. Unlike the paged
 * entities, its DataBean does not extend PageBean, so there is no totalPage.
 */
package com.quadevan.teacher.entity;

import java.util.List;

public class TeacherListEntity extends BaseEntity<TeacherListEntity.DataBean> {

    public static class DataBean {
        private List<ListMapBean> listMap;

        public List<ListMapBean> getListMap() {
            return listMap;
        }

        public static class ListMapBean {
            private String id;
            private String headImg;
            private String teacherName;

            public String getId() {
                return id;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getTeacherName() {
                return teacherName;
            }
        }
    }
}
