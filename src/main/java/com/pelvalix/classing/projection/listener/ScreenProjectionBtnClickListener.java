/*
 * Callback for a click on the screen projection button.
 */
package com.pelvalix.classing.projection.listener;

public interface ScreenProjectionBtnClickListener {
    void onScreenBtnViewClick();
}
