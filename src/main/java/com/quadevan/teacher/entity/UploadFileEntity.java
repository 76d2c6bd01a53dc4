/*
 * Holds an unpaged list of file records, each with an id, filePath, titltImg and fristFrame
 * string.
 */
package com.quadevan.teacher.entity;

import java.util.List;

public class UploadFileEntity extends BaseEntity<UploadFileEntity.DataBean> {

    public static class DataBean {
        private List<ListMapBean> listMap;

        public List<ListMapBean> getListMap() {
            return listMap;
        }

        public static class ListMapBean {
            private String id;
            private String filePath;
            private String titltImg;
            private String fristFrame;

            public String getId() {
                return id;
            }

            public String getFilePath() {
                return filePath;
            }

            public String getTitltImg() {
                return titltImg;
            }

            public String getFristFrame() {
                return fristFrame;
            }
        }
    }
}
