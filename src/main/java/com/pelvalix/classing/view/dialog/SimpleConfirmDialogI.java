/*
 * Subclasses the library confirm dialog without adding behaviour, passing both constructors, with
 * or without a theme resource, to the parent.
 */
package com.pelvalix.classing.view.dialog;

import android.content.Context;

import com.galrizo.android.growth_ui.SimpleConfirmDialog;

public class SimpleConfirmDialogI extends SimpleConfirmDialog {

    public SimpleConfirmDialogI(Context context) {
        super(context);
    }

    public SimpleConfirmDialogI(Context context, int themeResId) {
        super(context, themeResId);
    }
}
