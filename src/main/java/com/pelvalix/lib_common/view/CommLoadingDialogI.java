/*
 * Loading dialog whose text can be set before or after it is shown. setLoadingText always stores
 * the text in pendingText, and once onCreate has found the text view it also writes the text
 * straight to that view.
 */
package com.pelvalix.lib_common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.pelvalix.lib_common.R;

/**
 * The app's loading dialog: a spinner and a line of text.
 */
public class CommLoadingDialogI extends Dialog {

    private TextView loadingText;
    private CharSequence pendingText;

    public CommLoadingDialogI(Context context) {
        super(context, R.style.UnusualTypeChooseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_fragment_dialog_loading);
        loadingText = findViewById(R.id.base_loading_text);
        // onCreate runs on the first show, so text set before that point is applied here.
        if (pendingText != null) {
            loadingText.setText(pendingText);
        }
    }

    public void setLoadingText(CharSequence text) {
        pendingText = text;
        if (loadingText != null) {
            loadingText.setText(text);
        }
    }
}
