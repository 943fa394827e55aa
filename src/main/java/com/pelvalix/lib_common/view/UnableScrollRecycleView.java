/*
 * RecyclerView whose touch scrolling can be switched off with setScroll(false) while scrollBy from
 * code still works. The isIntercept flag starts from Utils.isAndroid().
 */
package com.pelvalix.lib_common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalix.lib_common.utils.Utils;

public class UnableScrollRecycleView extends RecyclerView {


    public UnableScrollRecycleView(Context context) {
        super(context);
    }

    public UnableScrollRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnableScrollRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean scroll = true;
    private boolean isIntercept = Utils.isAndroid();// 是否拦截 onTouchEvent事件

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public void setIntercept(boolean intercept) {
        isIntercept = intercept;
    }

    /**
     * Touches go to RecyclerView when scroll or isIntercept is set; otherwise they are swallowed.
     */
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
        // Never steals touches from children while scrolling is off or isIntercept is set.
        if (!scroll || isIntercept) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
