/*
 * Parsed shape of a response whose data wraps one indentMap with author and content fields;
 * BaseEntity supplies the result state and message.
 */
package com.quadevan.teacher.layout.my.entity;

import com.quadevan.teacher.entity.BaseEntity;

public class PingLunInfoEntity extends BaseEntity<PingLunInfoEntity.DataBean> {

    public static class DataBean {
        private IndentMapBean indentMap;

        public IndentMapBean getIndentMap() {
            return indentMap;
        }

        /**
         * All fields are Strings, score and createTime included, so any number or time formatting
         * is left to the caller; imgs is a single string, not a list.
         */
        public static class IndentMapBean {
            private String headImg;
            private String nickname;
            private String score;
            private String createTime;
            private String content;
            private String imgs;

            public String getHeadImg() {
                return headImg;
            }

            public String getNickname() {
                return nickname;
            }

            public String getScore() {
                return score;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getContent() {
                return content;
            }

            public String getImgs() {
                return imgs;
            }
        }
    }
}
