/*
 * Extends a class with the same simple name, which is why the superclass is written fully
 * qualified.
 */
package com.pelvalix.classing.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * The micro module's dialog template, plus a full-window layout.
 */
public abstract class BaseDialog extends com.pelvalix.micro.ui.dialog.BaseDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * For subclasses: makes the window fill the screen both ways, centred.
     */
    protected void windowMatchParent() {
        windowDeploy(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }
}
