/*
 * Parsed shape of a response whose data holds a subjects list; each entry is an id and subjectName
 * string pair.
 */
package com.quadevan.teacher.layout.my.entity;

import com.quadevan.teacher.entity.BaseEntity;
import java.util.List;

public class TeacherSubjectEntity extends BaseEntity<TeacherSubjectEntity.DataBean> {

    public static class DataBean {
        /**
         * Null when the JSON has no subjects key, so check it before iterating.
         */
        private List<SubjectsBean> subjects;

        public List<SubjectsBean> getSubjects() {
            return subjects;
        }

        public static class SubjectsBean {
            private String id;
            private String subjectName;

            public String getId() {
                return id;
            }

            public String getSubjectName() {
                return subjectName;
            }
        }
    }
}
