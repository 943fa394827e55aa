/*
 * Holds the application Context in a static field and initialises MMKV storage on init, printing
 * the root directory MMKV returns; getContext returns null until init has run.
 */
package com.pelvalix.lib_dataprovide;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class DataProvide {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;

        initMMKV(context);
    }

    private static void initMMKV(Context context) {
        String root = MMKV.initialize(context);
        System.out.println("mmkv root: " + root);
    }

    public static Context getContext() {
        return mContext;
    }

}
