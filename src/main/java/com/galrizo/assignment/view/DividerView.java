/*
 * Custom View that draws one dashed line through its centre, either horizontally or vertically.
 * Dash length, gap, thickness, colour and orientation come from XML attributes, with defaults of
 * 5, 5 and 3 pixels, black, and horizontal. The Paint is built once in the constructor and reused
 * by onDraw, and setBgColor recolours that same Paint and redraws.
 */
package com.galrizo.assignment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galrizo.assignment.R;

public class DividerView extends View {

    private Paint mPaint;

    private int orientation;

    /**
     * These are compared against the divider_orientation attribute value; onDraw treats any value
     * other than 0 as vertical.
     */
    public static int ORIENTATION_HORIZONTAL = 0;
    public static int ORIENTATION_VERTICAL = 1;

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are resolved through the theme, and the TypedArray is recycled in finally
        // even if a lookup throws.
        TypedArray ta =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.DividerView, 0, 0);
        int dashLength, dashGap, dashThick, dashBgColor;
        try {
            // The fallbacks are returned as raw pixels, not dp, when the attribute is absent.
            dashGap = ta.getDimensionPixelSize(R.styleable.DividerView_dashGap, 5);
            dashLength = ta.getDimensionPixelSize(R.styleable.DividerView_dashLength, 5);
            dashThick = ta.getDimensionPixelSize(R.styleable.DividerView_dashThickness, 3);
            dashBgColor = ta.getColor(R.styleable.DividerView_divider_line_color, Color.BLACK);
            orientation = ta.getInt(R.styleable.DividerView_divider_orientation, ORIENTATION_HORIZONTAL);
        } finally {
            ta.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(dashBgColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dashThick);
        // DashPathEffect reads the array as {drawn, skipped}, so dashLength sets the painted
        // segment and dashGap the space between segments.
        mPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));

        // A software layer is used so the dash effect renders on drawLine; hardware-accelerated
        // canvases on older Android versions do not apply DashPathEffect to lines.
        setLayerType(LAYER_TYPE_SOFTWARE, mPaint);
    }

    /**
     * Change the color of the dashed line
     * @param dashColor the color you want to replace
     */
    public void setBgColor(int dashColor) {
        mPaint.setColor(dashColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (orientation == ORIENTATION_HORIZONTAL) {
            // The line is drawn at half the height so the stroke is centred; a 3 px stroke in a 3
            // px tall view fills it.
            float y = 0.5f * getHeight();
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        } else {
            float x = 0.5f * getWidth();
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
    }
}
