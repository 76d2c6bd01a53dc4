/*
 * Carries two unread counts, each wrapped in its own object: sysMap.sysMessage and
 * broadcastMap.broadcastMessage. MessageActivity passes both to setCount.
 */
package com.quadevan.teacher.entity;

public class MessageManageEntity extends BaseEntity<MessageManageEntity.DataBean> {

    public static class DataBean {
        private BroadcastMapBean broadcastMap;
        private SysMapBean sysMap;

        public BroadcastMapBean getBroadcastMap() {
            return broadcastMap;
        }

        public SysMapBean getSysMap() {
            return sysMap;
        }

        public static class BroadcastMapBean {
            /**
             * This is an int, so a missing key leaves 0 under Gson, and MessageActivity then hides
             * the badge.
             */
            private int broadcastMessage;

            public int getBroadcastMessage() {
                return broadcastMessage;
            }
        }

        public static class SysMapBean {
            private int sysMessage;

            public int getSysMessage() {
                return sysMessage;
            }
        }
    }
}
