/*
 * Response whose data holds two read-only strings, listinAd and groupSd, each null when absent.
 */
package com.quadevan.teacher.entity;

public class GuangGaoEntity extends BaseEntity<GuangGaoEntity.DataBean> {

    public static class DataBean {
        private String listinAd;
        private String groupSd;

        public String getListinAd() {
            return listinAd;
        }

        public String getGroupSd() {
            return groupSd;
        }
    }
}
