/*
 * A SimpleConfirmDialog whose cancel view is set to GONE as soon as the parent constructor has
 * built the layout, leaving only the confirm action.
 */
package com.pelvalix.folders.ui.view;

import android.content.Context;
import android.view.View;

import com.pelvalix.folders.R;
import com.galrizo.android.growth_ui.SimpleConfirmDialog;

/**
 * 只保留确认按钮的确认弹框
 */
public class ConfirmDialog extends SimpleConfirmDialog {

    public ConfirmDialog(Context context) {
        this(context, 0);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
    }
}
