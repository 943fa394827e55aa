package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu's usage statistics service (the only served version, mtj-sdk 4.0.7.6, lacks
 * autoTrace): statistics are not collected here.
 */
public final class StatService {

    private StatService() {
    }

    /**
     * Would trace every page and click of the app for the statistics service; does nothing here.
     */
    public static void autoTrace(Context context) {
    }
}
