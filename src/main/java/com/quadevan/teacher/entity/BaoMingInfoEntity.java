/*
 * Models a response that holds one record's detail, nested as data.map. Every field of MapBean is
 * a read-only String that stays null when the key is absent, so callers must guard each field
 * before displaying or parsing it. Several field names match the row type in BaoMingEntity, but
 * the two classes are unrelated and share no code.
 */
package com.quadevan.teacher.entity;

public class BaoMingInfoEntity extends BaseEntity<BaoMingInfoEntity.DataBean> {

    public static class DataBean {
        /**
         * Null when the response lacks map, so callers check it before reading the detail fields.
         */
        private MapBean map;

        public MapBean getMap() {
            return map;
        }

        public static class MapBean {
            private String needUserId;
            /**
             * requireType, lessionType and sex are coded or labelled text; this class defines no
             * allowed set for them.
             */
            private String requireType;
            private String gradeName;
            private String subjectName;
            private String lessionType;
            /**
             * teachAge is text here, as in the list row, so numeric use needs parsing.
             */
            private String teachAge;
            private String sex;
            private String linkMan;
            private String linkPhone;
            private String address;
            /**
             * description is free text and the last field; no length limit or trimming is applied
             * here.
             */
            private String description;

            public String getNeedUserId() {
                return needUserId;
            }

            public String getRequireType() {
                return requireType;
            }

            public String getGradeName() {
                return gradeName;
            }

            public String getSubjectName() {
                return subjectName;
            }

            public String getLessionType() {
                return lessionType;
            }

            public String getTeachAge() {
                return teachAge;
            }

            public String getSex() {
                return sex;
            }

            public String getLinkMan() {
                return linkMan;
            }

            public String getLinkPhone() {
                return linkPhone;
            }

            public String getAddress() {
                return address;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
