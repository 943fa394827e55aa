/*
 * Zero-size or off-screen views give 0. Long math keeps 100 × area from overflowing; e.g. a
 * 200×100 view with 200×50 visible gives 50.
 */
package com.galrizo.base.signaturepad;

import android.graphics.Rect;
import android.view.View;

class VisibilityCheckUtil {
    /**
     * @return view 在屏幕上可见面积的百分比，0 为完全不可见
     */
    static int checkVisibility(View view) {
        Rect rect = new Rect();
        if (view.getWidth() <= 0 || view.getHeight() <= 0 || !view.getGlobalVisibleRect(rect)) {
            return 0;
        }
        return (int) (100L * rect.width() * rect.height() / ((long) view.getWidth() * view.getHeight()));
    }
}
