/*
 * Converts dp to pixels and reads screen sizes and system bar heights, either from the app's
 * resource metrics or from the real display metrics; hasNavBar compares the two. It also picks the
 * overlay window type by SDK level, fits a screen-recording size to encoder limits, and derives a
 * stable id string from device properties. Every method is a stateless static call.
 */
package com.pelvalix.lib_base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Screen sizes, density and the device id.
 */
public final class ABDensityUtil {

    /** The longer side of a screen recording, in pixels. */
    private static final int MAX_RECORD_SIDE = 1280;

    private ABDensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28. Negative results still truncate toward zero.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The whole screen's height, system bars included.
     */
    public static int getAbsoluteDeviceHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        getScreenMetrics(context, metrics);
        return metrics.heightPixels;
    }

    /**
     * Fills metrics with the whole screen's size and density.
     */
    public static void getScreenMetrics(Context context, DisplayMetrics metrics) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full display without subtracting system decorations, unlike
        // the resource metrics that getDeviceHeight reads.
        manager.getDefaultDisplay().getRealMetrics(metrics);
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    /**
     * Whether part of the screen is taken by a navigation bar.
     */
    public static boolean hasNavBar(Context context) {
        // True whenever the real display height exceeds the height the resources report, so any
        // area the resource metrics leave out counts here.
        return getAbsoluteDeviceHeight(context) > getDeviceHeight(context);
    }

    private static int getSystemDimen(Context context, String name) {
        // getIdentifier returns 0 when the platform has no such dimen, so a missing resource gives
        // a height of 0 rather than an exception.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The window type of dialogs shown over other apps.
     */
    @SuppressWarnings("deprecation")
    public static int getDialogWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Sets size to width x height scaled so the longer side is at most MAX_RECORD_SIDE, each side
     * rounded down to a multiple of 16 as video encoders need.
     */
    public static void updateScreenRecordSize(Point size, int width, int height) {
        // Math.min caps the scale at 1, so smaller screens are never enlarged. For 800 x 600 the
        // scale stays 1, 800 stays 800, and 600 becomes 37 * 16 = 592.
        float scale = Math.min(1f, (float) MAX_RECORD_SIDE / Math.max(width, height));
        size.x = ((int) (width * scale)) / 16 * 16;
        size.y = ((int) (height * scale)) / 16 * 16;
    }

    /**
     * An id that stays the same for this device: a name-based UUID of the Android id, the
     * model and the board.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + Build.MODEL + Build.BOARD + Build.MANUFACTURER;
        // The same seed always gives the same name-based (MD5) UUID string. A null Android id
        // enters the seed as the text null, and the manufacturer is part of the seed too.
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
