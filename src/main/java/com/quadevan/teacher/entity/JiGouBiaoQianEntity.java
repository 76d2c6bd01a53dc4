/*
 * Response whose data holds two read-only strings, intro and schoolTag, each null when absent.
 */
package com.quadevan.teacher.entity;

public class JiGouBiaoQianEntity extends BaseEntity<JiGouBiaoQianEntity.DataBean> {

    public static class DataBean {
        private String intro;
        private String schoolTag;

        public String getIntro() {
            return intro;
        }

        public String getSchoolTag() {
            return schoolTag;
        }
    }
}
