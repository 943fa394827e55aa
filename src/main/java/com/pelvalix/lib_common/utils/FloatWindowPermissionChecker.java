/*
 * Static helpers for the permission to draw over other apps. checkFloatWindowPermission reads the
 * current state, and askForFloatWindowPermission shows a dialog that sends the user to this app's
 * system setting.
 */
package com.pelvalix.lib_common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The permission to draw over other apps, which the class screens need.
 */
public final class FloatWindowPermissionChecker {

    public interface OnDeclineListener {
        void onDecline(boolean granted);
    }

    private FloatWindowPermissionChecker() {
    }

    public static boolean checkFloatWindowPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * Asks the user to grant the permission: confirm opens the system setting, cancel calls the
     * listener.
     */
    public static void askForFloatWindowPermission(Context context, String message, String cancel, String confirm, OnDeclineListener listener) {
        // Back or an outside touch can't dismiss the dialog, so one of the buttons always decides.
        // Cancel reports false to the listener. Confirm only opens the setting and never calls the
        // listener, so callers must recheck with checkFloatWindowPermission when the user returns.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(cancel, (dialog, which) -> listener.onDecline(false))
                .setPositiveButton(confirm, (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()))))
                .show();
    }
}
