/*
 * Parsed shape of a response whose data holds summary fields for one indentId plus two lists,
 * indentList and listMap. BaseEntity supplies the result state and message, and DataBean and its
 * nested beans are filled by name from the JSON. Fields absent from the JSON keep Java defaults: 0
 * for the int counts and states, and null for strings and for both lists. Callers should therefore
 * check each list before iterating it.
 */
package com.quadevan.teacher.layout.my.entity;

import com.quadevan.teacher.entity.BaseEntity;
import java.util.List;

public class JiaoXueJiHuaListEntity extends BaseEntity<JiaoXueJiHuaListEntity.DataBean> {

    /**
     * The top-level values sit beside the lists. needTimes, unitTimes, extraTimes, courseNum and
     * indentState are ints, so a missing value reads as 0, not null.
     */
    public static class DataBean {
        private List<IndentListBean> indentList;
        private List<ListMapBean> listMap;
        private int needTimes;
        private String courseName;
        private int courseNum;
        private int extraTimes;
        private String indentId;
        private String indentNum;
        private int unitTimes;
        private int indentState;

        public List<IndentListBean> getIndentList() {
            return indentList;
        }

        public List<ListMapBean> getListMap() {
            return listMap;
        }

        public int getNeedTimes() {
            return needTimes;
        }

        public String getCourseName() {
            return courseName;
        }

        public int getCourseNum() {
            return courseNum;
        }

        public int getExtraTimes() {
            return extraTimes;
        }

        public String getIndentId() {
            return indentId;
        }

        public String getIndentNum() {
            return indentNum;
        }

        public int getUnitTimes() {
            return unitTimes;
        }

        public int getIndentState() {
            return indentState;
        }

        /**
         * One entry of indentList. Unlike DataBean, each field except indentState has a setter, so
         * entries can be edited in place after parsing; indentState is set only by parsing.
         */
        public static class IndentListBean {
            private String indentId;
            private String indentNum;
            private String courseName;
            private int courseNum;
            private int unitTimes;
            private int extraTimes;
            private int indentState;

            public String getIndentId() {
                return indentId;
            }

            public void setIndentId(String indentId) {
                this.indentId = indentId;
            }

            public String getIndentNum() {
                return indentNum;
            }

            public void setIndentNum(String indentNum) {
                this.indentNum = indentNum;
            }

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public int getCourseNum() {
                return courseNum;
            }

            public void setCourseNum(int courseNum) {
                this.courseNum = courseNum;
            }

            public int getUnitTimes() {
                return unitTimes;
            }

            public void setUnitTimes(int unitTimes) {
                this.unitTimes = unitTimes;
            }

            public int getExtraTimes() {
                return extraTimes;
            }

            public void setExtraTimes(int extraTimes) {
                this.extraTimes = extraTimes;
            }

            public int getIndentState() {
                return indentState;
            }
        }

        /**
         * One entry of listMap. state is the only field with a setter, so it is the only value
         * callers can change after parsing; list is a String, not a collection.
         */
        public static class ListMapBean {
            private String id;
            private String list;
            private int timeNum;
            private int state;
            private String content;

            public String getId() {
                return id;
            }

            public String getList() {
                return list;
            }

            public int getTimeNum() {
                return timeNum;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
