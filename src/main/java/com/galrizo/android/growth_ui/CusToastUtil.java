/*
 * Both methods show a LENGTH_SHORT toast through the application context of the one passed in.
 */
package com.galrizo.android.growth_ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the app's screens; a result toast marks success or failure.
 */
public class CusToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * isSuccess null shows the plain text.
     */
    public static void showResultToast(Context context, String msg, Boolean isSuccess) {
        // isSuccess is unboxed only when non-null. True prefixes a check mark and a space, false a
        // cross mark and a space.
        String text = isSuccess == null ? msg : (isSuccess ? "\u2714 " : "\u2716 ") + msg;
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
