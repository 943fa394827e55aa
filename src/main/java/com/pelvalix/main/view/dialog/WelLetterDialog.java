/*
 * Full-screen, non-cancelable dialog that shows a letter image with a close button placed beside
 * it once layout is known. All window setup and listeners are done in the constructor, so the
 * dialog is ready before showDialog is called. onStart reapplies immersive flags that hide the
 * status and navigation bars. The close button notifies the optional Callback, then dismisses the
 * dialog.
 */
package com.pelvalix.main.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.main.R;

public class WelLetterDialog extends Dialog {

    private Callback mCallBack;
    private Context mContext;

    public WelLetterDialog(Context context) {
        // The window type comes from ABDensityUtil; a null result leaves the default type in
        // place.
        this(context, ABDensityUtil.getDialogWindowType());
    }

    private WelLetterDialog(Context context, Integer windowsType) {
        super(context, R.style.UnusualTypeChooseDialog);
        if (windowsType != null) {
            // This is set in the constructor so the type is in place before the window is first
            // shown.
            getWindow().setType(windowsType);
        }
        this.mContext = context;
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs in onStart, the flags are set again each time the dialog starts.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        );
    }

    private void init() {
        Window dialogWindow = getWindow();
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A dim amount of zero leaves the content behind unshaded, even though the window fills
        // the screen.
        dialogWindow.setDimAmount(0);


        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.getDecorView().setBackgroundResource(android.R.color.transparent);
        // Clearing the padding lets the layout reach the window edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);

        setContentView(R.layout.m_dialog_wel_letter);
        setCanceledOnTouchOutside(false);
        // Back key and outside touches are ignored, so closing depends on closeView's click handler.
        setCancelable(false);

        View letterView = findViewById(R.id.iv_wel_letter);
        View closeView = findViewById(R.id.iv_close);
        // Posted so letterView has been laid out; before layout getX() is still 0. With x = 100px and
        // 24dp = 48px, the right margin is 148px.
        letterView.post(() -> {
            float x = letterView.getX();
            int padding = MyTools.dp2px(24, mContext);
            int marginTop = MyTools.dp2px(42, mContext);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
            layoutParams.setMargins(0, marginTop, (int) (x + padding), 0);
            closeView.setLayoutParams(layoutParams);
        });
        closeView.setOnClickListener(v -> {
            // The callback runs before dismissal, and only from this button, not from other
            // dismiss calls.
            if (mCallBack != null) {
                mCallBack.close();
            }
            dismissDialog();
        });
    }

    public void showDialog() {
        // Skips show when the dialog is already showing; dismissDialog below has the matching
        // guard for the hidden case.
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }


    public void setCallBack(Callback callBack) {
        mCallBack = callBack;
    }

    public interface Callback {

        void close();
    }
}
