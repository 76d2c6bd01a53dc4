/*
 * Describes a paged comment list. Each ListMapBean row combines a comment (score, content, imgs,
 * createTime) with its order details (indentNum, totalMoney, courseSize, totalTimes, endTime) and
 * the isBack and backComment pair. Every field except isBack is a String, and none has a setter.
 */
package com.quadevan.teacher.entity;

public class PingLungListEntity extends BaseEntity<PingLungListEntity.DataBean> {

    public static class DataBean extends PageBean<DataBean.ListMapBean> {

        public static class ListMapBean {
            private String id;
            private String indentId;
            private String headImg;
            private String nickname;
            /**
             * score is a String; parse it before any numeric use.
             */
            private String score;
            private String content;
            private String createTime;
            private String indentNum;
            private String totalMoney;
            private String courseSize;
            private String totalTimes;
            private String endTime;
            /**
             * isBack is the only int in the row, so an omitted key reads 0 rather than null.
             */
            private int isBack;
            private String backComment;
            /**
             * imgs is a single String, not a list; any splitting into several images is up to the
             * caller.
             */
            private String imgs;

            public String getId() {
                return id;
            }

            public String getIndentId() {
                return indentId;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getNickname() {
                return nickname;
            }

            public String getScore() {
                return score;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getIndentNum() {
                return indentNum;
            }

            public String getTotalMoney() {
                return totalMoney;
            }

            public String getCourseSize() {
                return courseSize;
            }

            public String getTotalTimes() {
                return totalTimes;
            }

            public String getEndTime() {
                return endTime;
            }

            public int getIsBack() {
                return isBack;
            }

            public String getBackComment() {
                return backComment;
            }

            public String getImgs() {
                return imgs;
            }
        }
    }
}
