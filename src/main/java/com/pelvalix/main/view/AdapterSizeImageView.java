/*
 * Sizes an image view so one side follows its measure spec and the other follows the drawable's
 * intrinsic aspect ratio. The adapterXY attribute, read once at construction, chooses which side;
 * without a drawable, normal measuring applies.
 */
package com.pelvalix.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelvalix.main.R;

public class AdapterSizeImageView extends ImageView {
    /**
     * Mode from the adapterXY attribute: 0 derives width from height, 1 derives height from width,
     * and -1 (the default) or any other value leaves measuring to ImageView.
     */
    private int adapterXY = -1;

    public AdapterSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdapterSizeImageView);
        adapterXY = a.getInt(R.styleable.AdapterSizeImageView_adapterXY, -1);
        a.recycle();
    }

    public AdapterSizeImageView(Context context) {
        this(context, null);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            if (adapterXY == 0) {// adapter x
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // For example, a spec height of 300 and a 200x100 drawable give ceil(300 * 200 /
                // 100) = 600; ceil rounds any fractional width up.
                int width = (int) Math.ceil((float) height * d.getIntrinsicWidth() / d.getIntrinsicHeight());
                setMeasuredDimension(width, height);
            } else if (adapterXY == 1) {// adapter y
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
                setMeasuredDimension(width, height);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
