/*
 * Describes a paged list whose rows have an id, buyTimes, giveTimes and useObj, all Strings;
 * totalPage and listMap come from PageBean.
 */
package com.quadevan.teacher.entity;

public class YouHuiEntity extends BaseEntity<YouHuiEntity.DataBean> {

    public static class DataBean extends PageBean<DataBean.ListMapBean> {

        public static class ListMapBean {
            private String id;
            /**
             * buyTimes and giveTimes are Strings, so any arithmetic on them needs parsing.
             */
            private String buyTimes;
            private String giveTimes;
            private String useObj;

            public String getId() {
                return id;
            }

            public String getBuyTimes() {
                return buyTimes;
            }

            public String getGiveTimes() {
                return giveTimes;
            }

            public String getUseObj() {
                return useObj;
            }
        }
    }
}
