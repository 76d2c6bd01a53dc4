/*
 * Response whose data.listMap holds rows that carry only a name string. The list is null, not
 * empty, when the key is absent, so callers iterating it must check for null first.
 */
package com.quadevan.teacher.entity;

import java.util.List;

public class ChangLiangEntity extends BaseEntity<ChangLiangEntity.DataBean> {

    public static class DataBean {
        private List<ListMapBean> listMap;

        public List<ListMapBean> getListMap() {
            return listMap;
        }

        public static class ListMapBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
