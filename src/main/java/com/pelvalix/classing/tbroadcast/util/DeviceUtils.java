/*
 * Static helpers for the broadcast screen: a check for a hardware AVC decoder, immersive hiding of
 * the navigation bar, and two readings of the display size.
 */
package com.pelvalix.classing.tbroadcast.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class DeviceUtils {

    /**
     * 是否有 H.264 硬件解码器（谷歌软件解码器不算）
     */
    public static boolean supportHardwareDecoding() {
        // REGULAR_CODECS lists the codecs meant for regular decoding and encoding, not every codec
        // on the device.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            String name = info.getName();
            // Encoders and the platform software codecs, named with the OMX.google. or c2.android.
            // prefix, are skipped. Any other AVC decoder therefore counts as hardware.
            if (info.isEncoder() || name.startsWith("OMX.google.") || name.startsWith("c2.android.")) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // MIME types are compared without regard to case.
                if ("video/avc".equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void hideBottomNav(Activity activity) {
        // With IMMERSIVE_STICKY, a swipe shows the bar only briefly before it hides again.
        // LAYOUT_HIDE_NAVIGATION lays content out under where the bar was.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * 屏幕真实尺寸（含导航栏）
     */
    public static Point getRealSize(Context context) {
        // Includes system decorations such as the navigation bar, so it can be larger than
        // getDeviceSize.
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * 应用可用的显示尺寸
     */
    public static Point getDeviceSize(Context context) {
        // Resource metrics give the area the app can use, which can be smaller than getRealSize.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
