/*
 * Wraps one broadcast object holding a content string, read through
 * getData().getBroadcast().getContent(); broadcast is null when the JSON has no such key.
 */
package com.quadevan.teacher.entity;

public class MessageEntity extends BaseEntity<MessageEntity.DataBean> {

    public static class DataBean {
        private BroadcastBean broadcast;

        public BroadcastBean getBroadcast() {
            return broadcast;
        }

        public static class BroadcastBean {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
