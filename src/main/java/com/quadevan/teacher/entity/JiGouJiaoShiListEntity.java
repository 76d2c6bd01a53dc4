/*
 * Models a response that holds a page of teacher rows through PageBean, with ListMapBean as the
 * row type. Every row field is a read-only String that stays null when absent.
 */
package com.quadevan.teacher.entity;

public class JiGouJiaoShiListEntity extends BaseEntity<JiGouJiaoShiListEntity.DataBean> {

    public static class DataBean extends PageBean<DataBean.ListMapBean> {

        public static class ListMapBean {
            /**
             * id appears only on the list row, not on JiGouJiaoShiInfoEntity's DataBean, so a
             * caller has to keep it from the row to pair a row with its detail.
             */
            private String id;
            private String headImg;
            private String teacherName;
            private String sex;
            /**
             * teachAge is text here too, so sorting or filtering by it needs parsing.
             */
            private String teachAge;
            /**
             * mainDirectionOne and mainDirectionTwo are two fixed slots rather than a list.
             */
            private String mainDirectionOne;
            private String mainDirectionTwo;
            private String honor;

            public String getId() {
                return id;
            }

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
        }
    }
}
