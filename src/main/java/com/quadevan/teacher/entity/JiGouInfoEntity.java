/*
 * Models a response that holds one profile under data.user, plus two unread counters on DataBean
 * itself. The counters are ints that read as 0 when absent. All UserBean fields are read-only
 * strings that stay null when absent, including coordinates and times that need parsing before
 * use.
 */
package com.quadevan.teacher.entity;

public class JiGouInfoEntity extends BaseEntity<JiGouInfoEntity.DataBean> {

    public static class DataBean {
        private UserBean user;
        /**
         * unReadIndent and unReadComment default to 0, so a missing key looks the same as nothing
         * unread.
         */
        private int unReadIndent;
        private int unReadComment;

        /**
         * Null when the response lacks user, so callers check it before reading the profile.
         */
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
             * auditState is coded text; this class attaches no fixed set of values to it.
             */
            private String auditState;
            private String linkPhone;
            private String headImg;
            private String nickname;
            private String inviteCode;
            private String address;
            /**
             * lat and lon are separate strings, so building a position means parsing both.
             */
            private String lat;
            private String lon;
            /**
             * businessTime is one raw string; nothing here splits it into opening and closing
             * times.
             */
            private String businessTime;
            /**
             * sellAdvertis and sellAdvertisAddress come as a pair of strings, each null when
             * absent.
             */
            private String sellAdvertis;
            private String sellAdvertisAddress;
            private String traitService;

            public String getAuditState() {
                return auditState;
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

            public String getAddress() {
                return address;
            }

            public String getLat() {
                return lat;
            }

            public String getLon() {
                return lon;
            }

            public String getBusinessTime() {
                return businessTime;
            }

            public String getSellAdvertis() {
                return sellAdvertis;
            }

            public String getSellAdvertisAddress() {
                return sellAdvertisAddress;
            }

            public String getTraitService() {
                return traitService;
            }
        }
    }
}
