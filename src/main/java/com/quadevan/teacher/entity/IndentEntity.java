/*
 * Models a response that holds a page of ListMapBean rows through PageBean. Most row fields are
 * read-only strings that stay null when absent. state, isEvaluate and isBack are ints that default
 * to 0 when absent. state and isBack also have setters, so a loaded row can be updated in place
 * without reloading the page.
 */
package com.quadevan.teacher.entity;

public class IndentEntity extends BaseEntity<IndentEntity.DataBean> {

    public static class DataBean extends PageBean<DataBean.ListMapBean> {

        public static class ListMapBean {
            private String id;
            private String indentNum;
            private String headImg;
            private String courseName;
            private String orderType;
            /**
             * groupPrice, unitPrice and realTotalMoney are text, so any arithmetic needs parsing
             * first.
             */
            private String groupPrice;
            private String unitPrice;
            /**
             * totalTimes is a String here but an int in IndentInfoEntity, so the same name carries
             * different types across the two classes.
             */
            private String totalTimes;
            private String courseType;
            private String courseSize;
            private String grade;
            private String gradeSonName;
            /**
             * subject is paired with subjectSonNames and grade with gradeSonName; each pair is
             * kept as two separate strings.
             */
            private String subject;
            private String subjectSonNames;
            private String createTime;
            private String realTotalMoney;
            /**
             * An int that defaults to 0 when absent, so a missing state cannot be told apart from
             * state 0; setState overwrites it in place.
             */
            private int state;
            private String userId;
            /**
             * isEvaluate and isBack are numeric flags with the same default of 0; only isBack has
             * a setter.
             */
            private int isEvaluate;
            private int isBack;
            private String commentId;
            private String plan;

            public String getId() {
                return id;
            }

            public String getIndentNum() {
                return indentNum;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getOrderType() {
                return orderType;
            }

            public String getGroupPrice() {
                return groupPrice;
            }

            public String getUnitPrice() {
                return unitPrice;
            }

            public String getTotalTimes() {
                return totalTimes;
            }

            public String getCourseType() {
                return courseType;
            }

            public String getCourseSize() {
                return courseSize;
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

            public String getCreateTime() {
                return createTime;
            }

            public String getRealTotalMoney() {
                return realTotalMoney;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getUserId() {
                return userId;
            }

            public int getIsEvaluate() {
                return isEvaluate;
            }

            public int getIsBack() {
                return isBack;
            }

            public void setIsBack(int isBack) {
                this.isBack = isBack;
            }

            public String getCommentId() {
                return commentId;
            }

            public void setPlan(String plan) {
                this.plan = plan;
            }
        }
    }
}
