/*
 * Throttles clicks for each target by remembering the time of its last accepted click.
 */
package com.galrizo.base.utils;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 防抖：同一目标（View 或 {@link Tag}）在间隔内的再次点击无效
 */
public class AntiShakeUtils {
    private static final long DEFAULT_INTERVAL = 1000L;
    /**
     * Weak keys let views and tags be collected while they are still in the map; all access goes
     * through the synchronized method.
     */
    private static final Map<Object, Long> LAST_CLICK = new WeakHashMap<>();

    /** 无 View 的点击目标 */
    public static class Tag {
    }

    public static boolean isInvalidClick(View view) {
        return isInvalidClick((Object) view, DEFAULT_INTERVAL);
    }

    public static boolean isInvalidClick(View view, long interval) {
        return isInvalidClick((Object) view, interval);
    }

    public static boolean isInvalidClick(Tag tag) {
        return isInvalidClick(tag, DEFAULT_INTERVAL);
    }

    private static synchronized boolean isInvalidClick(Object target, long interval) {
        long now = System.currentTimeMillis();
        Long last = LAST_CLICK.get(target);
        // A rejected click keeps the old time, so with 1000 ms, clicks at 0, 500 and 1000 are
        // accepted, rejected and accepted.
        if (last != null && now - last < interval) {
            return true;
        }
        LAST_CLICK.put(target, now);
        return false;
    }
}
