package com.pelvalix.wdhb.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelvalix.lib_common.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * XRecyclerView whose touch handling is switched by two flags. scroll controls whether the list
 * reacts to gestures, and isIntercept, which starts from Utils.isAndroid, decides whether that
 * blocking applies at all. The two overrides read the same flags, so both should be set before
 * touches arrive.
 */
public class UnableScrollXRecycleView extends XRecyclerView {
    private boolean scroll = true;
    private boolean isIntercept = Utils.isAndroid();


    public UnableScrollXRecycleView(Context context) {
        super(context);
    }

    public UnableScrollXRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnableScrollXRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public void setIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only when scroll is false and isIntercept is false are events consumed here without
        // reaching super, so the list neither scrolls nor forwards them; every other combination
        // keeps normal handling.
        if(!scroll && !isIntercept)//不能点击
            return true;
        return super.onTouchEvent(ev);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        // The list intercepts only when scroll is true and isIntercept is false; in every other
        // case it never steals the gesture from its children.
        if(scroll && !isIntercept)
            result = super.onInterceptTouchEvent(ev);

        return result;
    }
}
