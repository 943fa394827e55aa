/*
 * ScrollView with switchable touch scrolling, like UnableScrollRecycleView. It reports each scroll
 * offset to an OnScrollListener and answers isInTop and isInBottom for RecycleScrollControlView.
 * addChild replaces the single content view and then notifies AndViewCallback.
 */
package com.pelvalix.lib_common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.pelvalix.lib_common.utils.Utils;

public class UnableScrollView extends ScrollView {


    public UnableScrollView(Context context) {
        super(context);
    }

    public UnableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean scroll = true;
    private boolean isIntercept = Utils.isAndroid();// 是否拦截 onTouchEvent事件

    /**
     * isInTop stays true until the first scroll change moves the offset off 0.
     */
    private boolean isInTop = true;
    private boolean isInBottom = false;

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scroll || isIntercept) {
            return super.onTouchEvent(ev);
        } else {
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scroll || isIntercept) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * ScrollView holds one child, so existing content is removed before the new view is added.
     */
    public void addChild(View v) {
        this.removeAllViews();
        super.addView(v);
        if (mAndViewCallback != null) {
            mAndViewCallback.addChildCallback();
        }
    }

    private AndViewCallback mAndViewCallback;

    public void setAndViewCallback(AndViewCallback mAndViewCallback) {
        this.mAndViewCallback = mAndViewCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Refreshed on every scroll change from the current offset.
        if (getScrollY() == 0) {
            isInTop = true;
        } else {
            isInTop = false;
        }

        View contentView = getChildAt(0);
        if (contentView != null && contentView.getMeasuredHeight() == getScrollY() + getHeight()) {
            isInBottom = true;
        } else {
            isInBottom = false;
        }
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Passes t, the new vertical offset, not the distance moved.
            onScrollListener.onScroll(t);
        }
    }

    private OnScrollListener onScrollListener;

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {

        void onScroll(int top);
    }


    public boolean isInTop() {
        return isInTop;
    }

    public boolean isInBottom() {

        // Computed live on each call. With a range of 2000 and a height of 800, it is true from
        // offset 1200.
        return getScrollY() + getHeight() >= computeVerticalScrollRange();
    }

    public interface AndViewCallback {

        void addChildCallback();
    }
}
