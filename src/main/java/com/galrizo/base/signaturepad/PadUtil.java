/*
 * Small pad helpers: color text without alpha, and a blank 1×1 bitmap.
 */
package com.galrizo.base.signaturepad;

import android.graphics.Bitmap;

class PadUtil {
    /** 颜色值转为 #RRGGBB */
    static String colorToHex(int color) {
        // E.g. 0xFF336699 gives #336699.
        return String.format("#%06X", color & 0xFFFFFF);
    }

    static Bitmap build1PxBitmap() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
