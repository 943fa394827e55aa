/*
 * Static helpers for a full-screen video player. Each bar helper first resolves the hosting
 * Activity through scanForActivity and then changes that activity's window. The status bar is
 * toggled with FLAG_FULLSCREEN, and the status and navigation bars together with decor-view system
 * UI flags. stringForTime formats playback positions for display.
 */
package com.pelvalix.micro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Helpers of the full-screen player: the activity behind a context, showing and hiding the status
 * bar and system bars, and time text.
 */
public class JZUtils {

    /**
     * The activity a context belongs to, unwrapping context wrappers; null when there is none.
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // A wrapper is unwrapped one level per recursive call until an Activity or a non-wrapper
        // context is reached.
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static void hideStatusBar(Context context) {
        scanForActivity(context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(Context context) {
        scanForActivity(context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideSystemUI(Context context) {
        // In sticky immersive mode a swipe shows the bars only briefly; they hide again without
        // these flags being set again.
        scanForActivity(context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showSystemUI(Context context) {
        // Setting VISIBLE replaces every earlier flag, which brings back both the status and
        // navigation bars.
        scanForActivity(context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from an hour on; a negative time gives "00:00".
     */
    public static String stringForTime(long timeMs) {
        if (timeMs <= 0) {
            return "00:00";
        }
        // Traced: 3725000 ms is 3725 s, which gives 5 s, 2 min and 1 h, so "1:02:05"; 65000 ms
        // gives "01:05". Zero also returns "00:00".
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
