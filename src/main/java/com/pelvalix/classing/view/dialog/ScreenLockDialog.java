/*
 * Builds all its content in the constructor: one black, full-window TextView showing the locked
 * message. showDialog and dismissDialog act only when the state would change, so repeated lock or
 * unlock calls do nothing extra.
 */
package com.pelvalix.classing.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvalix.classing.R;
import com.pelvalix.lib_base.utils.ABDensityUtil;

/**
 * 老师锁屏时覆盖全屏的弹窗，不能取消，直到解锁时关闭
 */
public class ScreenLockDialog extends Dialog {

    public ScreenLockDialog(Context context) {
        super(context, R.style.UnusualTypeChooseDialog);
        Window window = getWindow();
        // A null result leaves the theme's window type. Otherwise the window takes the type
        // ABDensityUtil returns.
        Integer windowType = ABDensityUtil.getDialogWindowType();
        if (windowType != null) {
            window.setType(windowType);
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Back and outside touches can't close it, so only code closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView tip = new TextView(context);
        tip.setText(R.string.cls_screen_locked);
        tip.setTextColor(Color.WHITE);
        // The size is in sp, the default unit of setTextSize.
        tip.setTextSize(24);
        tip.setGravity(Gravity.CENTER);
        tip.setBackgroundColor(Color.BLACK);
        setContentView(tip);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
