/*
 * Models a response that holds one record's detail under data.listMap, which is a single object
 * despite the name. Fields mix types: state, isBack, isEvaluate, totalTimes and extraTimes are
 * ints that read as 0 when absent, and everything else is a String that stays null when absent. No
 * field has a setter, so unlike IndentEntity's rows this detail cannot be changed in place. Money
 * and several counts stay text and need parsing before use.
 */
package com.quadevan.teacher.entity;

public class IndentInfoEntity extends BaseEntity<IndentInfoEntity.DataBean> {

    public static class DataBean {
        /**
         * A single ListMapBean, not a list; null when the response lacks the key.
         */
        private ListMapBean listMap;

        public ListMapBean getListMap() {
            return listMap;
        }

        public static class ListMapBean {
            /**
             * objUserId and userId are two separate ids on the same record, each kept as text.
             */
            private String objUserId;
            /**
             * state, isBack and isEvaluate are ints, so a missing value reads as 0 and cannot be
             * told apart from an explicit 0.
             */
            private int state;
            private int isBack;
            private int isEvaluate;
            private String userId;
            /**
             * plan is readable here, while IndentEntity's row declares plan with only a setter.
             */
            private String plan;
            private String userPhone;
            private String commentId;
            /**
             * totalTimes is an int here but a String in IndentEntity; code that moves values
             * between the two must convert.
             */
            private int totalTimes;
            private String headImg;
            private String courseName;
            private String nickname;
            private String orderType;
            private String grade;
            private String gradeSonName;
            private String subject;
            private String subjectSonNames;
            /**
             * teachType, courseType and courseSize are coded text; this class defines no allowed
             * set for them.
             */
            private String teachType;
            private String courseType;
            private String courseSize;
            private String address;
            private String indentNum;
            /**
             * groupPrice, unitPrice and realTotalMoney are text, so computing a total needs
             * parsing and a null check for each.
             */
            private String groupPrice;
            private String unitPrice;
            /**
             * courseNum and unitTimes are Strings even though totalTimes and extraTimes are ints,
             * so counts on one record come in mixed types.
             */
            private String courseNum;
            private String unitTimes;
            private String realTotalMoney;
            /**
             * extraTimes defaults to 0 when absent, like the other int fields.
             */
            private int extraTimes;
            /**
             * payWay is raw text with no allowed set defined here.
             */
            private String payWay;
            private String createTime;
            /**
             * startTime and endTime are unparsed strings, as is createTime.
             */
            private String startTime;
            private String endTime;

            public String getObjUserId() {
                return objUserId;
            }

            public int getState() {
                return state;
            }

            public int getIsBack() {
                return isBack;
            }

            public int getIsEvaluate() {
                return isEvaluate;
            }

            public String getUserId() {
                return userId;
            }

            public String getPlan() {
                return plan;
            }

            public String getUserPhone() {
                return userPhone;
            }

            public String getCommentId() {
                return commentId;
            }

            public int getTotalTimes() {
                return totalTimes;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getNickname() {
                return nickname;
            }

            public String getOrderType() {
                return orderType;
            }

            public String getGrade() {
                return grade;
            }

            public String getGradeSonName() {
                return gradeSonName;
            }

            public String getSubject() {
                return subject;
            }

            public String getSubjectSonNames() {
                return subjectSonNames;
            }

            public String getTeachType() {
                return teachType;
            }

            public String getCourseType() {
                return courseType;
            }

            public String getCourseSize() {
                return courseSize;
            }

            public String getAddress() {
                return address;
            }

            public String getIndentNum() {
                return indentNum;
            }

            public String getGroupPrice() {
                return groupPrice;
            }

            public String getUnitPrice() {
                return unitPrice;
            }

            public String getCourseNum() {
                return courseNum;
            }

            public String getUnitTimes() {
                return unitTimes;
            }

            public String getRealTotalMoney() {
                return realTotalMoney;
            }

            public int getExtraTimes() {
                return extraTimes;
            }

            public String getPayWay() {
                return payWay;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }
        }
    }
}
