/*
 * Watches one activity's content view through a global layout listener. After each layout pass it
 * compares the visible window frame with the root view's height and reports only changes between
 * open and closed.
 */
package com.pelvalix.lib_common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard of an activity opens or closes: the keyboard is taken to be open
 * when the visible part of the window is more than a quarter of the screen shorter than it.
 */
public class KeyboardChangeListener {

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View contentView;
    /**
     * Holds the last reported state and starts closed, so a keyboard that is already open at the
     * first layout is reported once.
     */
    private boolean showing;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            contentView.getWindowVisibleDisplayFrame(visible);
            int screenHeight = contentView.getRootView().getHeight();
            // For example, a root height of 1920 and a visible bottom of 1100 give 820. That is
            // above 1920 / 4 = 480, so the keyboard counts as open with height 820.
            int keyboardHeight = screenHeight - visible.bottom;
            boolean show = keyboardHeight > screenHeight / 4;
            if (show != showing) {
                showing = show;
                listener.onKeyboardChange(show, show ? keyboardHeight : 0);
            }
        });
    }
}
