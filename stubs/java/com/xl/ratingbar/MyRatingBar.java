package com.xl.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the rating bar library (not served): draws five stars' places as dots, the first
 * "star" ones filled (half a dot for a half star). Only the members the app calls.
 */
public class MyRatingBar extends View {
    private static final int COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float star;

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(Float star) {
        this.star = Math.max(0f, Math.min(COUNT, star == null ? 0f : star));
        invalidate();
    }

    public void setStar(int star) {
        setStar((float) star);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * COUNT * 3 / 2, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) COUNT;
        float r = Math.min(cell, getHeight()) / 2f * 0.8f;
        for (int i = 0; i < COUNT; i++) {
            float cx = cell * i + cell / 2f, cy = getHeight() / 2f;
            paint.setColor(Color.LTGRAY);
            canvas.drawCircle(cx, cy, r, paint);
            float fill = Math.min(1f, star - i);
            if (fill > 0) {
                paint.setColor(Color.rgb(255, 170, 0));
                canvas.save();
                canvas.clipRect(cx - r, cy - r, cx - r + 2 * r * fill, cy + r);
                canvas.drawCircle(cx, cy, r, paint);
                canvas.restore();
            }
        }
    }
}
