/*
 * Static helpers shared across modules. init stores the application context for getContext, and
 * the other methods cover the build flavour, the version name, hiding the keyboard, posting to the
 * main thread and the Wi-Fi switch.
 */
package com.pelvalix.lib_common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelvalix.lib_common.BuildConfig;

/**
 * App-wide helpers of the common module; init must run at start.
 */
public final class Utils {

    /**
     * Null until init runs. Keeping the application context rather than the caller's means no
     * activity is held alive here.
     */
    private static Context sContext;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private Utils() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * True for the tablet build ("and" flavour), false for the e-ink one.
     */
    public static boolean isAndroid() {
        return "and".equals(BuildConfig.FLAVOR);
    }

    /**
     * The installed version name, or an empty string when it can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null in the package info, so both that case and a missing package
            // give an empty string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void hideKeyboard(Activity activity) {
        // With a null activity or no focused view the keyboard is left alone, because hiding it
        // needs a window token.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; on any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // This always posts, even from the main thread, so the runnable never runs before this
        // call returns.
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    public static boolean wifiIsOpen(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service reads as off.
        return manager != null && manager.isWifiEnabled();
    }
}
