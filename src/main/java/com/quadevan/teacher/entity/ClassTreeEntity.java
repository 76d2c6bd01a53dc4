/*
 * Models a tree that starts from data.subjects. Each SubjectsBean node refers back to the same
 * type through childrens, so the depth is set only by the response. Node fields are read-only
 * strings.
 */
package com.quadevan.teacher.entity;

import java.util.List;

public class ClassTreeEntity extends BaseEntity<ClassTreeEntity.DataBean> {

    public static class DataBean {
        private List<SubjectsBean> subjects;

        public List<SubjectsBean> getSubjects() {
            return subjects;
        }

        public static class SubjectsBean {
            private String id;
            private String gradeName;
            /**
             * A leaf may have a null or an empty childrens list, so a recursive walk must handle
             * both cases.
             */
            private List<SubjectsBean> childrens;

            public String getId() {
                return id;
            }

            public String getGradeName() {
                return gradeName;
            }

            public List<SubjectsBean> getChildrens() {
                return childrens;
            }
        }
    }
}
