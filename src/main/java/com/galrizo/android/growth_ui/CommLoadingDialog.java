/*
 * Builds its content in code, without a layout resource: a centered vertical LinearLayout with a
 * default ProgressBar above a TextView, whose text setLoadingText replaces.
 */
package com.galrizo.android.growth_ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner and a line of text.
 */
public class CommLoadingDialog extends Dialog {
    private final TextView loadingText;

    public CommLoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels. The cast truncates, so density 2.0 gives 48, and density 1.33
        // gives 31.92, cut to 31.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        layout.addView(loadingText);
        setContentView(layout);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }
}
