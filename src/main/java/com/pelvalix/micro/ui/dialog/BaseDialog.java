/*
 * Base for dialogs that are assembled in onCreate. It drops the title bar, sets the subclass
 * layout, and then calls initWindow, initView and initData in that order. Window sizing through
 * windowDeploy therefore runs once content exists, and data loads after the views are found. The
 * dialog is itself the click listener: a subclass passes `this` to setOnClickListener and handles
 * the clicks in onViewClick.
 */
package com.pelvalix.micro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Dialog built on its first show: the layout from initLayoutId, then the window, the views and the
 * data; clicks on views registered with this dialog go to onViewClick.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because Android throws when a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(initLayoutId());
        initWindow();
        initView();
        initData();
    }

    protected abstract int initLayoutId();

    protected abstract void initWindow();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void onViewClick(View view);

    /**
     * Sets the window's width, height (pixels or a LayoutParams constant) and gravity.
     */
    protected void windowDeploy(float width, int height, int gravity) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // The float width is truncated, so 320.7 becomes 320.
        params.width = (int) width;
        params.height = height;
        params.gravity = gravity;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }
}
