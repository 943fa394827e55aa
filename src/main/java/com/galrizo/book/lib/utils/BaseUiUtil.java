/*
 * Gathers static UI helpers: aspect-ratio sizing of views through their layout params, screen size
 * queries, color-to-hex and millisecond-to-clock formatting, bitmap background and transparency
 * handling, and HTML parsing across SDK versions. None of them keep state. The view helpers only
 * take effect when the view already has layout params.
 */
package com.galrizo.book.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.math.BigDecimal;

/**
 * UI utils
 */
public class BaseUiUtil {
    // Returns the ratio of height
    public static float getHeightByWidthRatio(float width, float height, float ratio) {
        // Equals height * ratio / width; width 200, height 100 and ratio 4 give 2.0.
        return height / (width / ratio);
    }

    public static int getHeightByWidthRatio(int width, int height, int ratio) {
        // Computes in float and then rounds, so width 3, height 2 and ratio 1 give 0.667, which
        // rounds to 1.
        return Math.round(getHeightByWidthRatio((float) width, (float) height, (float) ratio));
    }

    public static void setRatioByWidth(View view, int width, int rb, int rh) {
        // A non-positive width falls back to the view's current width, which is 0 before the view
        // has been laid out.
        if (width <= 0) {
            width = view.getWidth();
        }
        // Integer division truncates: width 1080 with rb 16 and rh 9 gives 607. An rb of 0 throws
        // ArithmeticException.
        int height = width * rh / rb;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }

    public static void setRatioByHeight(View view, int height, int rb, int rh) {
        if (height <= 0) {
            height = view.getHeight();
        }
        // Mirror of setRatioByWidth: height 900 with rb 16 and rh 9 gives width 1600. An rh of 0
        // throws ArithmeticException.
        int width = height * rb / rh;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }

    }

    public static Point getScreenPoint(Activity context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point;
    }

    public static Size getScreenSize(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return new Size(width, height);
    }

    public static void setViewDem(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            // Only positive sizes are applied, so MATCH_PARENT and WRAP_CONTENT, which are
            // negative, cannot be set through this method.
            if (height > 0) {
                layoutParams.height = height;
            }
            if (width > 0) {
                layoutParams.width = width;
            }
            view.setLayoutParams(layoutParams);

        }
    }

    // Color value integer converted to HTML encoded hexadecimal
    public static String toHexEncoding(Context context, int resId) {
        // The alpha channel is dropped and each channel is padded to two lowercase hex digits, so
        // red 10, green 255 and blue 0 give "#0aff00".
        int color = BookUIUtils.getColor(context, resId);
        StringBuffer sb = new StringBuffer();
        String R = Integer.toHexString(Color.red(color));
        String G = Integer.toHexString(Color.green(color));
        String B = Integer.toHexString(Color.blue(color));
        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;
        sb.append("#");
        sb.append(R);
        sb.append(G);
        sb.append(B);
        return sb.toString();
    }

    // Millisecond to minute and second string
    public static String generateTime(long time) {
        double value = time / 1000.0;
        BigDecimal bigDecimal = new BigDecimal(value);
        // Rounds to whole seconds, half up, so 1500 ms becomes 2 seconds and 1499 ms becomes 1.
        value = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        int totalSeconds = (int) (value);
        int seconds = totalSeconds % 60;
        // Minutes are taken modulo 60 and hours are not printed, so 65,400 ms gives "01:05" and
        // 3,725,000 ms gives "02:05".
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (minutes > 99) {
            return String.format("%03d:%02d", minutes, seconds);
        }

        return minutes > 0 ? String.format("%02d:%02d", minutes, seconds)
                : String.format("00:%02d", seconds);
    }

    // Get Transparent Background Picture
    public static Bitmap getAlphaBitmap(Bitmap resWatermarkBitmap, int bgcolor) {
        // A new ARGB_8888 bitmap starts fully transparent. Pixels exactly equal to bgcolor stay
        // transparent, and every other pixel is copied one by one.
        Bitmap bitmap = Bitmap.createBitmap(resWatermarkBitmap.getWidth(), resWatermarkBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();
        for (int i = 0; i < mHeight; i++) {
            for (int j = 0; j < mWidth; j++) {
                int mColor = resWatermarkBitmap.getPixel(j, i);
                if (mColor != bgcolor) {
                    bitmap.setPixel(j, i, mColor);
                }


            }
        }
        return bitmap;
    }

    /**
     * Fills the source's bounds with the color and then draws the source over it, so its
     * transparent areas show the color.
     */
    public static Bitmap drawBitmapBg(int colorPrimary20, Bitmap mWatermarkBitmap) {
        Paint paint = new Paint();
        paint.setColor(colorPrimary20);
        Bitmap bworkingBitmap = Bitmap.createBitmap(mWatermarkBitmap.getWidth(), mWatermarkBitmap.getHeight(), mWatermarkBitmap.getConfig()); // creates an empty bitmap with the source's size and configuration
        Bitmap bmpWaterMark = bworkingBitmap;
        Canvas canvas = new Canvas(bmpWaterMark);

        canvas.drawRect(0, 0, mWatermarkBitmap.getWidth(), mWatermarkBitmap.getHeight(), paint); // fill the background color
        canvas.drawBitmap(mWatermarkBitmap, 0, 0, paint);

        return bmpWaterMark;
    }

    public static CharSequence convertData2Html(String content) {
        Spanned source;
        // FROM_HTML_MODE_LEGACY is only available from API 24; older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            source = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            source = Html.fromHtml(content);
        }
        return source;
    }
}
