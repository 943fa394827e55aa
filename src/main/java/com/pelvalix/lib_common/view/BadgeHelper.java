/*
 * Custom view that draws a badge and can attach itself over another view through bindToTargetView.
 * The style setters store a value and redraw. setBadgeNumber also re-measures, because onMeasure
 * sizes the badge from the type and from the text that text() builds out of the number and the
 * overlap flag.
 */
package com.pelvalix.lib_common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An unread badge: a red dot (type 0) or a red circle with the count (type 1); hidden at 0.
 */
public class BadgeHelper extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int type;
    private boolean overlap;
    private int badgeColor = Color.RED;
    private int number;

    public BadgeHelper(Context context) {
        this(context, null);
    }

    public BadgeHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size is 10 sp converted by the scaled density, so it follows the user's font
        // scale.
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public BadgeHelper setBadgeType(int type) {
        this.type = type;
        invalidate();
        return this;
    }

    /**
     * With overlap, a count above 99 shows as "99+" instead of in full.
     */
    public BadgeHelper setBadgeOverlap(boolean overlap) {
        this.overlap = overlap;
        invalidate();
        return this;
    }

    public BadgeHelper setBadgeColor(int color) {
        badgeColor = color;
        invalidate();
        return this;
    }

    public void setBadgeNumber(int number) {
        this.number = number;
        // INVISIBLE rather than GONE keeps the badge's space in the layout, so a count of 0 or
        // less hides it without moving neighbouring views.
        setVisibility(number > 0 ? VISIBLE : INVISIBLE);
        requestLayout();
        invalidate();
    }

    /**
     * Puts the badge at the top right corner of the view, wrapping both in a frame in the view's
     * place.
     */
    public void bindToTargetView(View target) {
        // A view can have only one parent, so the badge leaves any earlier frame before it joins
        // the new one.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The frame takes the target's index and layout params, so it sits exactly where the
        // target was. The target itself is re-added inside the frame with WRAP_CONTENT.
        parent.addView(frame, index, params);
    }

    private String text() {
        return overlap && number > 99 ? "99+" : String.valueOf(number);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2, type 0 measures 16 × 16 px. Any other type is 32 px high, and its width is
        // the larger of 32 px and the text width plus 16 px, so "99+" makes it wider.
        int height = (int) ((type == 0 ? 8 : 16) * density);
        int width = type == 0 ? height : Math.max(height, (int) (paint.measureText(text()) + 8 * density));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        paint.setColor(badgeColor);
        // The corner radius is half the height, so a square badge draws as a circle and a wider
        // one as a pill.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        if (type != 0) {
            paint.setColor(Color.WHITE);
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // by half the glyph height. This centres the text vertically.
            canvas.drawText(text(), getWidth() / 2f, r - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
