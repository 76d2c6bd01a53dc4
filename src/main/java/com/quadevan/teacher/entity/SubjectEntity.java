/*
 * Describes a subject tree. DataBean holds the top-level SubjectsBean list, and each SubjectsBean
 * holds its own childrens list of the same type, so the nesting can go to any depth.
 */
package com.quadevan.teacher.entity;

import java.util.List;

public class SubjectEntity extends BaseEntity<SubjectEntity.DataBean> {

    public static class DataBean {
        private List<SubjectsBean> subjects;

        public List<SubjectsBean> getSubjects() {
            return subjects;
        }

        public static class SubjectsBean {
            private String id;
            private String subjectName;
            /**
             * On a leaf node this list may be null or empty, depending on the JSON, so check both
             * before descending.
             */
            private List<SubjectsBean> childrens;

            public String getId() {
                return id;
            }

            public String getSubjectName() {
                return subjectName;
            }

            /** 选择器显示的文字 */
            public String getPickerViewText() {
                return subjectName;
            }

            public List<SubjectsBean> getChildrens() {
                return childrens;
            }
        }
    }
}
