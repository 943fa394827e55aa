/*
 * Builds a white bitmap the size of the board with horizontal ruled lines spaced 89 px apart, the
 * first at y=88, each inset 16 px from both sides.
 */
package com.pelvalix.classing.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pelvalix.classing.R;
import com.pelvalix.lib_common.CommonApplication;

public class LineBgBitmapUtils {

    public static Bitmap getLineBgBitmap(int boardWidth,int boardHeight){
        int drawMaxWidth = boardWidth;
        int drawMaxHeight = boardHeight;
        // Bitmap.createBitmap throws IllegalArgumentException for a zero or negative size.
        Bitmap bg = Bitmap.createBitmap(drawMaxWidth,drawMaxHeight,Bitmap.Config.ARGB_8888);
        Canvas bgCanvas = new Canvas(bg);
        bgCanvas.drawColor(CommonApplication.getInstance().getResources().getColor(R.color.white));

        int startX = 16;
        int startY = 88;
        int endX = drawMaxWidth - 16;
        int mediumDistance = 89;
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(CommonApplication.getInstance().getResources().getColor(R.color.cl_white_board_bg_line));
        // 每隔mediumDistance画一条横线，直到剩余高度不足
        while (drawMaxHeight >= mediumDistance){
            bgCanvas.drawLine(startX,startY,endX,startY+1,linePaint);
            drawMaxHeight -= mediumDistance;
            startY += mediumDistance;
        }
        return bg;
    }
}
