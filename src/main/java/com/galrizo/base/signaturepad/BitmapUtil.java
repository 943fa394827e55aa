/*
 * Aspect-keeping scaling helpers, with filtering on and every side at least 1 pixel.
 */
package com.galrizo.base.signaturepad;

import android.graphics.Bitmap;

class BitmapUtil {
    /** 等比缩放到指定宽度 */
    static Bitmap zoomImg(Bitmap bitmap, int newWidth) {
        float scale = (float) newWidth / bitmap.getWidth();
        // E.g. 400×300 scaled to width 200: scale 0.5, height 150.
        return Bitmap.createScaledBitmap(bitmap, newWidth, Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** 等比缩放到不超出指定宽高 */
    static Bitmap zoomImage(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio wins so that both sides fit; a small bitmap is enlarged.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
