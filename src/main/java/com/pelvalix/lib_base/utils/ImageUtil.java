/*
 * Encodes bitmaps to PNG bytes, to size-bounded JPEG, or to NV21 frames at a given size. Each
 * method works on its own buffers and shares no state.
 */
package com.pelvalix.lib_base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * The bitmap as PNG bytes.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The bitmap as JPEG at the highest quality, stepping down by 10 until it fits in maxKb
     * kilobytes (or quality 10 is reached), decoded back.
     */
    public static Bitmap compressImage(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // size / 1024 rounds down, so 2,047 bytes count as 1 KB and pass a maxKb of 1. Quality
        // tries 100, 90 and so on down to 10, and the last result is kept however large it is.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The bitmap scaled to width x height as NV21 (YUV 4:2:0: the Y plane, then interleaved V and
     * U of each 2x2 block), the input of the screen encoder.
     */
    public static byte[] bitmapToNv21(Bitmap src, int width, int height) {
        Bitmap bitmap = src.getWidth() == width && src.getHeight() == height ? src : Bitmap.createScaledBitmap(src, width, height, true);
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] yuv = new byte[width * height * 3 / 2];
        int uvIndex = width * height;
        for (int j = 0, index = 0; j < height; j++) {
            for (int i = 0; i < width; i++, index++) {
                int r = (argb[index] >> 16) & 0xff;
                int g = (argb[index] >> 8) & 0xff;
                int b = argb[index] & 0xff;
                // Integer fixed-point conversion: the weights are scaled by 256, +128 rounds and
                // >> 8 divides. White (255, 255, 255) gives 56,228 >> 8 = 219, plus 16 = 235, with
                // U = V = 128.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[index] = (byte) Math.max(0, Math.min(255, y));
                // One V,U pair comes from the top-left pixel of each 2x2 block. The length check
                // guards odd sizes: at 3 x 3 the array has 13 bytes, so only the first two of the
                // four pairs fit.
                if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < yuv.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    yuv[uvIndex++] = (byte) Math.max(0, Math.min(255, v));
                    yuv[uvIndex++] = (byte) Math.max(0, Math.min(255, u));
                }
            }
        }
        return yuv;
    }
}
