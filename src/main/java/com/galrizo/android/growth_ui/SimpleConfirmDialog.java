/*
 * Inflates a fixed layout in the constructor and keeps four TextViews from it; the two button
 * listeners are set there too, so callers only supply texts and a callback. Each click calls the
 * callback first and dismisses after, so the callback runs while the dialog still shows. The
 * callback field is read on every click, so it can be set or replaced after show.
 */
package com.galrizo.android.growth_ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Confirm dialog with a title, a text and two buttons (left cancel, right confirm). Either button
 * reports to the callback, if one is set, and then closes the dialog.
 */
public class SimpleConfirmDialog extends Dialog {

    public interface CallbackResult {
        void onDetermine();

        void onCancel();
    }

    private final TextView titleView;
    private final TextView contentView;
    private final TextView cancelView;
    private final TextView confirmView;
    private CallbackResult callbackResult;

    public SimpleConfirmDialog(Context context) {
        this(context, 0);
    }

    public SimpleConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Must come before the findViewById calls, which search only the content installed here;
        // in the other order they return null.
        setContentView(R.layout.dialog_simple_confirm_and);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(v -> {
            if (callbackResult != null) {
                callbackResult.onCancel();
            }
            dismiss();
        });
        confirmView.setOnClickListener(v -> {
            if (callbackResult != null) {
                callbackResult.onDetermine();
            }
            dismiss();
        });
    }

    public void setCallbackResult(CallbackResult callbackResult) {
        this.callbackResult = callbackResult;
    }

    /**
     * An empty title hides the title line.
     */
    public void setTitle(String title) {
        // This String overload does not override Dialog.setTitle(CharSequence). A non-String
        // argument goes to Dialog and sets the window title instead of this view.
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * An empty text hides the button.
     */
    public void setLeftText(String text) {
        cancelView.setText(text);
        cancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setRightText(String text) {
        confirmView.setText(text);
        // With both buttons hidden, only a cancel or a dismiss from code can close the dialog, and
        // neither one calls the callback.
        confirmView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
