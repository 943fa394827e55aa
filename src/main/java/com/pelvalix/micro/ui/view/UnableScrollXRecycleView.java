/*
 * XRecyclerView whose touch handling can be switched off by two flags. With scroll false, the view
 * consumes its own touches without scrolling. With isIntercept true, the view never intercepts
 * touches meant for its children.
 */
package com.pelvalix.micro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelvalix.lib_common.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class UnableScrollXRecycleView extends XRecyclerView {

    private boolean scroll = true;
    /**
     * Defaults to the value of Utils.isAndroid() when the view is created. setIntercept can change
     * it afterwards.
     */
    private boolean isIntercept = Utils.isAndroid();

    public UnableScrollXRecycleView(Context context) {
        super(context);
    }

    public UnableScrollXRecycleView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public UnableScrollXRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    public void setScroll(boolean scroll){
        this.scroll = scroll;
    }

    public void setIntercept(boolean intercept){
        this.isIntercept = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only when scrolling is off and isIntercept is false is the event swallowed: returning
        // true claims it, and skipping super means no scroll happens.
        if(!scroll && !isIntercept) {
            return true;
        }else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Normal interception happens only with scroll true and isIntercept false. In every other
        // case, touches are left for child views.
        if(scroll && !isIntercept){
            return super.onInterceptTouchEvent(e);
        }else {
            return false;
        }
    }

}
