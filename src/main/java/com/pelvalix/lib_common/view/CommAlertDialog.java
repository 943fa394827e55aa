/*
 * Dialog that inflates comm_dialog_custom_layout and exposes its title, message and two buttons
 * through setters. A button click goes only to the listener set here, which receives this dialog
 * and BUTTON_NEGATIVE or BUTTON_POSITIVE. Nothing here dismisses the dialog, so a listener must
 * call dismiss itself.
 */
package com.pelvalix.lib_common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvalix.lib_common.R;

/**
 * The app's alert: a title, a message, and a left (cancel) and right (confirm) button.
 */
public class CommAlertDialog extends Dialog {

    private final TextView title;
    private final TextView message;
    private final TextView left;
    private final TextView right;
    private final View line;

    public CommAlertDialog(Context context) {
        // Cancelable, with the window type left as the theme gives it.
        this(context, true, -1);
    }

    /**
     * windowType, when not -1, is the window type, for example an overlay type for a dialog shown
     * from a service.
     */
    public CommAlertDialog(Context context, boolean cancelable, int windowType) {
        super(context, R.style.UnusualTypeChooseDialog);
        if (windowType != -1 && getWindow() != null) {
            // The type is set in the constructor, before any show, because a window's type has to
            // be fixed before the window is added.
            getWindow().setType(windowType);
        }
        setCancelable(cancelable);
        // The layout is inflated with no parent, so the root's layout params from the XML are not
        // applied. setContentView then hands the view to the dialog window.
        View view = LayoutInflater.from(context).inflate(R.layout.comm_dialog_custom_layout, null);
        title = view.findViewById(R.id.title);
        message = view.findViewById(R.id.content);
        left = view.findViewById(R.id.left);
        right = view.findViewById(R.id.right);
        line = view.findViewById(R.id.line);
        setContentView(view);
    }

    @Override
    public void setTitle(CharSequence text) {
        // Overrides Dialog.setTitle so the text goes to the layout's title view rather than the
        // window title.
        title.setText(text);
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    public void setMessageGravity(int gravity) {
        message.setGravity(gravity);
    }

    public void setLeftText(CharSequence text) {
        left.setText(text);
    }

    public void setRightText(CharSequence text) {
        right.setText(text);
    }

    public void hideLeftBtn() {
        left.setVisibility(View.GONE);
        // The view named line is hidden together with the left button, leaving only the right
        // button.
        line.setVisibility(View.GONE);
    }

    public void setOnLeftListener(DialogInterface.OnClickListener listener) {
        left.setOnClickListener(v -> listener.onClick(this, DialogInterface.BUTTON_NEGATIVE));
    }

    public void setOnRightListener(DialogInterface.OnClickListener listener) {
        right.setOnClickListener(v -> listener.onClick(this, DialogInterface.BUTTON_POSITIVE));
    }
}
