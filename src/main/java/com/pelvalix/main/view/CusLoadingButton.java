/*
 * Wraps an inflated icon-and-label layout in a frame and switches it between a normal state and a
 * loading state with a spinning icon. Both labels come from styled attributes at construction.
 * setStatus is the only public entry and drives startAnimator or stop, which disable or re-enable
 * the button, dim or restore it, and swap the label text.
 */
package com.pelvalix.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalix.main.R;

public class CusLoadingButton extends FrameLayout {
    private View root;
    private ImageView loadingImg;
    private TextView loadingText;
    private String loadingString, normalString;
    private RotateAnimation mHAnimator;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_NORMAL = 2;

    public CusLoadingButton(Context context) {
        this(context, null);
    }

    public CusLoadingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusLoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CusLoadingButton,
                defStyleAttr, 0);
        loadingString = a.getString(R.styleable.CusLoadingButton_loading_text);
        normalString = a.getString(R.styleable.CusLoadingButton_normal_text);
        a.recycle();

        // Inflated without a parent and then added, so root becomes the frame's only child; the
        // label starts as normalString.
        root = inflate(context, R.layout.m_cus_loading_layout, null);
        loadingImg = root.findViewById(R.id.loading_img);
        loadingText = root.findViewById(R.id.loading_text);
        loadingText.setText(normalString);
        addView(root);
    }


    /**
     * Values other than STATUS_LOADING and STATUS_NORMAL are ignored, leaving the current state
     * unchanged.
     */
    public void setStatus(int status) {
        if (status == STATUS_LOADING) {
            startAnimator();
        } else if (status == STATUS_NORMAL) {
            stop();
        }
    }


    private void startAnimator() {
        setEnabled(false);
        setAlpha(0.7f);
        loadingText.setText(loadingString);
        loadingImg.setVisibility(VISIBLE);
        // One animation is created lazily and reused; a repeated loading call cancels it and
        // restarts it rather than building a second one.
        if (mHAnimator == null) {
            mHAnimator = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            mHAnimator.cancel();
        }
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        mHAnimator.setInterpolator(linearInterpolator);
        // One full turn every 800 ms about the icon's centre, repeated until stop clears it.
        mHAnimator.setDuration(800);
        mHAnimator.setRepeatCount(Animation.INFINITE);
        mHAnimator.setFillAfter(true);
        loadingImg.startAnimation(mHAnimator);
    }

    private void stop() {
        // Clears the infinite rotation started by startAnimator, then restores the enabled state,
        // full opacity and the normal label.
        loadingImg.clearAnimation();
        setEnabled(true);
        setAlpha(1f);
        loadingText.setText(normalString);
        loadingImg.setVisibility(GONE);
    }

}
