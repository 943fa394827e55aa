/*
 * Static Android UI helpers that do not depend on each other and share no state. They colour the
 * first match of a keyword, size a view's layout params to a width:height ratio, read the display
 * size, set fixed dimensions, parse HTML text across API levels, and scale an image height to a
 * view width.
 */
package com.galrizo.assignment.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class BaseUiUtil {

    /**
     * 关键字高亮变色
     *
     * @param color   变化的色值
     * @param allText 文字
     * @param keyword 文字中的子串(需要高亮的部分)
     * @return 结果SpannableStringBuilder
     */
    public static SpannableStringBuilder highLightStr(String allText, String keyword, int color, boolean ignoreCase) {
        int index;
        if (ignoreCase) {
            // With ignoreCase, upper-cased copies of both strings are compared; in either mode
            // only the first occurrence is found.
            index = allText.toUpperCase().indexOf(keyword.toUpperCase());
        } else {
            index = allText.indexOf(keyword);
        }
        // No match returns null rather than an unstyled builder, so callers must check for null.
        // Example: "Hello" with "lo" gives index 3 and a span over [3, 5).
        if (index == -1) {
            return null;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(allText);
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the span does not
        // take the colour.
        spannable.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 通过按着宽度以比例形式, 设置宽高
     */
    public static void setRatioByWidth(View targetView, int itemWith, int singWidth, int singHeight) {
        // A non-positive width falls back to the view's current width, which stays 0 until the
        // view has been laid out.
        if (itemWith <= 0) {
            itemWith = targetView.getWidth();
        }
        // Integer math multiplies before dividing: width 300 at ratio 16:9 gives 300*9/16 = 168
        // after truncation. A singWidth of 0 throws ArithmeticException.
        int itemHeight = itemWith * singHeight / singWidth;
        //获取当前的View的LayoutParams
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        // When the view has no layout params yet, nothing is changed and nothing is reported.
        if (params != null) {
            params.height = itemHeight;
            params.width = itemWith;
            //把参数给到View
            targetView.setLayoutParams(params);
        }
    }

    /**
     * 通过按着高度以比例形式, 设置宽高
     */
    public static void setRatioByHeight(View targetView, int itemHeight, int singWidth, int singHeight) {
        if (itemHeight <= 0) {
            itemHeight = targetView.getHeight();
        }
        // Mirrors setRatioByWidth: height 200 at ratio 4:3 gives 200*4/3 = 266 after truncation.
        int itemWith = itemHeight * singWidth / singHeight;
        //获取当前的View的LayoutParams
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        if (params != null) {
            params.height = itemHeight;
            params.width = itemWith;
            //把参数给到View
            targetView.setLayoutParams(params);
        }
    }

    public static Point getScreenPoint(Activity context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getSize fills the point with the default display's width and height in pixels.
        wm.getDefaultDisplay().getSize(point);
        return point;
    }


    public static void setViewDem(View targetView, int width, int height) {
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        if (params != null) {
            params.height = height;
            params.width = width;
            targetView.setLayoutParams(params);
        }
    }


    /**
     * 将字符串转换成Html格式代码
     */
    public static CharSequence convertData2Html(String content) {
        CharSequence result;
        // API 24+ needs an explicit mode, and FROM_HTML_MODE_LEGACY keeps the parsing of the older
        // single-argument call used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(content);
        }
        return result;
    }

    /**
     * 根据宽度比获取自适应高度
     * @param imgWidth  图片宽
     * @param viewWidthPx 宽
     * @param imgHeight 图片高
     */
    public static int getHeightByWidthRatio(int imgWidth, int viewWidthPx, int imgHeight) {
        // The float result is rounded. Example: a 400x300 image shown 1080 px wide gives 1080 /
        // (400/300) = 810.
        float v = getHeightByWidthRatio((float)imgWidth, (float)viewWidthPx, (float)imgHeight);
        return Math.round(v);
    }


    public static float getHeightByWidthRatio(float imgWidth, float viewWidthPx, float imgHeight) {
        float realImgWidth = viewWidthPx;
        // Height is the view width divided by the image's aspect ratio, so the image keeps its
        // proportions at the new width.
        float realImgHeight = realImgWidth / (imgWidth / imgHeight);
        return realImgHeight;
    }
}
