/*
 * Serializable award message with its payload nested under data. Field names are snake_case, so
 * renaming one changes the key that any serializer mapping by field name reads or writes.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 老师发放徽章：data.user_ids 中的学生收到 badge_count 个积分
 */
public class BadgeBean implements Serializable {
    /**
     * Null until set; check it before reading the nested fields.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Ids of the students who receive the award; null when absent.
         */
        private List<Integer> user_ids;
        private String badge_reason;
        /**
         * Count given to each listed student; it is 0 if never set.
         */
        private int badge_count;

        public List<Integer> getUser_ids() {
            return user_ids;
        }

        public void setUser_ids(List<Integer> user_ids) {
            this.user_ids = user_ids;
        }

        public String getBadge_reason() {
            return badge_reason;
        }

        public void setBadge_reason(String badge_reason) {
            this.badge_reason = badge_reason;
        }

        public int getBadge_count() {
            return badge_count;
        }

        public void setBadge_count(int badge_count) {
            this.badge_count = badge_count;
        }
    }
}
