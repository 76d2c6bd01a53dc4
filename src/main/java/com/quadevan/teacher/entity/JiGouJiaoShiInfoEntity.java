/*
 * Models a response that holds one teacher record, with its fields placed directly on DataBean
 * rather than in a nested map. Every field is a read-only String that stays null when absent.
 */
package com.quadevan.teacher.entity;

public class JiGouJiaoShiInfoEntity extends BaseEntity<JiGouJiaoShiInfoEntity.DataBean> {

    public static class DataBean {
        /**
         * These fields mirror the row in JiGouJiaoShiListEntity, but there is no id here, so the
         * record's id has to come from elsewhere.
         */
        private String headImg;
        private String teacherName;
        private String sex;
        /**
         * teachAge is text, so numeric use needs parsing.
         */
        private String teachAge;
        private String mainDirectionOne;
        private String mainDirectionTwo;
        private String honor;
        /**
         * idiograph appears only in this class, not in the list row.
         */
        private String idiograph;

        public String getHeadImg() {
            return headImg;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getSex() {
            return sex;
        }

        public String getTeachAge() {
            return teachAge;
        }

        public String getMainDirectionOne() {
            return mainDirectionOne;
        }

        public String getMainDirectionTwo() {
            return mainDirectionTwo;
        }

        public String getHonor() {
            return honor;
        }

        public String getIdiograph() {
            return idiograph;
        }
    }
}
