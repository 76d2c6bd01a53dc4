/*
 * Models the response behind one screen. DataBean inherits paging from PageBean with ListMapBean
 * rows, and adds a list of AdvertisTopBean entries and one UserMapBean summary. The summary uses
 * primitive numbers, so missing values read as 0 or 0.0 rather than null. Rows are the only part
 * with setters, which lets callers change id and bay on a loaded row in place.
 */
package com.quadevan.teacher.entity;

import java.util.List;

public class HomeEntity extends BaseEntity<HomeEntity.DataBean> {

    public static class DataBean extends PageBean<DataBean.ListMapBean> {
        /**
         * Null when the key is absent, so callers check it before iterating.
         */
        private List<AdvertisTopBean> advertisTop;
        /**
         * Null when the response lacks userMap, so callers must check it before reading the
         * summary numbers.
         */
        private UserMapBean userMap;

        public List<AdvertisTopBean> getAdvertisTop() {
            return advertisTop;
        }

        public UserMapBean getUserMap() {
            return userMap;
        }

        public static class AdvertisTopBean {
            private String img;
            private String content;

            public String getImg() {
                return img;
            }

            public String getContent() {
                return content;
            }
        }

        public static class UserMapBean {
            private String headImg;
            private String nickname;
            /**
             * A double, so a missing score reads as 0.0 and cannot be told apart from a real 0.
             */
            private double avgScore;
            /**
             * The three course counts are ints that default to 0 when absent.
             */
            private int squadCourseNum;
            private int privateCourseNum;
            private int onlineCourseNum;
            /**
             * balance is a double here, unlike the String balance in ErJiFenXiaoEntity.
             */
            private double balance;

            public String getHeadImg() {
                return headImg;
            }

            public String getNickname() {
                return nickname;
            }

            public double getAvgScore() {
                return avgScore;
            }

            public int getSquadCourseNum() {
                return squadCourseNum;
            }

            public int getPrivateCourseNum() {
                return privateCourseNum;
            }

            public int getOnlineCourseNum() {
                return onlineCourseNum;
            }

            public double getBalance() {
                return balance;
            }
        }

        public static class ListMapBean {
            private String id;
            private String headImg;
            private String nickname;
            private String sex;
            private String gradeName;
            private String subjectName;
            private String lessionType;
            private String address;
            /**
             * bay is a primitive boolean, so it reads as false when the response omits it; setBay
             * can change it after loading.
             */
            private boolean bay;
            private String needUserId;

            public String getId() {
                return id;
            }

            /**
             * id can be replaced after loading, so a row's id is not guaranteed to match the
             * response it came from.
             */
            public void setId(String id) {
                this.id = id;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getNickname() {
                return nickname;
            }

            public String getSex() {
                return sex;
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

            public String getAddress() {
                return address;
            }

            public boolean isBay() {
                return bay;
            }

            public void setBay(boolean bay) {
                this.bay = bay;
            }

            public String getNeedUserId() {
                return needUserId;
            }
        }
    }
}
