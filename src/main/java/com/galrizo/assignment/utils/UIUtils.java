/*
 * Small UI helpers: apply a colour resource to a TextView, build a deadline label from a date
 * string, and read a string resource while tolerating a null Context.
 */
package com.galrizo.assignment.utils;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.galrizo.base.utils.TimeUtils;
import com.galrizo.base.utils.Utils;

public class UIUtils {

    public static void setTextViewColor(Context context, TextView textView, @ColorRes int color) {
        textView.setTextColor(ContextCompat.getColor(context, color));
    }

    public static String getDeadlineTime(Context c, String deadline) throws Exception {
        // Parses the deadline with Utils.DateFromString, formats its epoch milliseconds with
        // TimeUtils.sFormatG, and puts the escaped literal in front. Any parse exception goes to
        // the caller.
        String deadLineTime = "\u622a\u6b62" + TimeUtils.timeFormat(Utils.DateFromString(deadline).getTime(), TimeUtils.sFormatG);
        return deadLineTime;
    }

    public static String getString(Context context, int resId) {
        // A null Context returns null instead of throwing.
        if (context == null) {
            return null;
        }
        return context.getString(resId);
    }
}
