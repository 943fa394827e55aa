/*
 * Asks the owner to scroll to a list position; it is handed over through
 * OptionsAnswerCallback.setScreenshotCallback.
 */
package com.pelvalix.classing.interfaces;

public interface ScreenshotCallback {
    void scrollToPosition(int position);
}
