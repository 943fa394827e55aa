/*
 * Throttles repeated actions: each tag remembers when it last passed, and a later call with that
 * tag passes only when more than the delay has elapsed. Views, ints and strings all reduce to one
 * string tag, so isPass(5) and isPass("5") share an entry.
 */
package com.pelvalix.lib_common.utils;

import android.view.View;

import java.util.ArrayList;

/**
 * Description    防抖动，防短时间内多次点击
 */
public final class AntiShakeUtil {

    private final static int CLICK_DELAY_TIME = 1000;

    private static final AntiShakeUtil instance = new AntiShakeUtil();

    /**
     * Holds at most ten tags; when a new tag arrives and the list is full, the oldest one added is
     * evicted, so its timer starts over.
     */
    private final ArrayList<ClickEvent> list = new ArrayList<>();

    private AntiShakeUtil() {
    }

    /**
     * The view id becomes the tag; views without an id all report View.NO_ID and so share one tag.
     */
    public static boolean isPass(View v) {
        return isPass(v.getId(), CLICK_DELAY_TIME);
    }

    public static boolean isPass(View v, int delayTime) {
        return isPass(v.getId(), delayTime);
    }

    public static boolean isPass(int flag) {
        return isPass(String.valueOf(flag), CLICK_DELAY_TIME);
    }

    public static boolean isPass(int flag, int delayTime) {
        return isPass(String.valueOf(flag), delayTime);
    }

    public static boolean isPass(String tag, int delayTime) {
        int i = 0;
        int size = instance.list.size();
        while (i < size) {
            ClickEvent ce = instance.list.get(i);
            if (ce.getTag().equals(tag)) {
                return ce.check(delayTime);
            }
            i++;
        }
        if (instance.list.size() >= 10) {
            instance.list.remove(0);
        }
        ClickEvent ce = new ClickEvent(tag);
        instance.list.add(ce);
        return ce.check(delayTime);
    }

    public static boolean isPass(String flag) {
        return isPass(flag, CLICK_DELAY_TIME);
    }

    private static class ClickEvent {
        private String tag;
        private long lastClickTime = 0;

        private ClickEvent(String tag) {
            this.tag = tag;
        }

        private String getTag() {
            return tag;
        }

        private boolean check() {
            return check(CLICK_DELAY_TIME);
        }

        /**
         * 通过时间戳判断是否重复点击
         *
         * @return true 表示可以进行点击事件
         */
        private boolean check(int delayTime) {
            long currentTime = System.currentTimeMillis();
            // Rejected calls leave the timestamp alone, so with a 1000 ms delay clicks at t, t+600
            // and t+1100 ms give true, false, true; a new event starts at 0 and passes at once.
            if (currentTime - lastClickTime > delayTime) {
                lastClickTime = currentTime;
                return true;
            }
            return false;
        }
    }
}
