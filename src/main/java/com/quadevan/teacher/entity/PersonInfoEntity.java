/*
 * Describes a user profile response. DataBean holds a nested UserBean plus two unread counters,
 * unReadIndent and unReadComment. UserBean fields are read-only; sex is an int and reads 0 when
 * absent, while the String fields read null.
 */
package com.quadevan.teacher.entity;

public class PersonInfoEntity extends BaseEntity<PersonInfoEntity.DataBean> {

    public static class DataBean {
        private UserBean user;
        /**
         * Both counters are ints and default to 0 when their key is missing.
         */
        private int unReadIndent;
        private int unReadComment;

        public UserBean getUser() {
            return user;
        }

        public int getUnReadIndent() {
            return unReadIndent;
        }

        public int getUnReadComment() {
            return unReadComment;
        }

        public static class UserBean {
            /**
             * authState is a String here, while RengzhengGuanLiEntity stores its state as an int;
             * compare each with the matching type.
             */
            private String authState;
            private String subject;
            private String subjectId;
            private String linkPhone;
            private String headImg;
            private String nickname;
            private String inviteCode;
            private int sex;
            /**
             * teachAge is a String, so numeric checks need parsing.
             */
            private String teachAge;

            public String getAuthState() {
                return authState;
            }

            public String getSubject() {
                return subject;
            }

            public String getSubjectId() {
                return subjectId;
            }

            public String getLinkPhone() {
                return linkPhone;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getNickname() {
                return nickname;
            }

            public String getInviteCode() {
                return inviteCode;
            }

            public int getSex() {
                return sex;
            }

            public String getTeachAge() {
                return teachAge;
            }
        }
    }
}
