/*
 * ExpandableListView whose touch scrolling can be turned off while it still scrolls from code.
 * scroll converts a group and child pair into a flat list index and smooth-scrolls there.
 */
package com.pelvalix.lib_common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.pelvalix.lib_common.utils.Utils;

public class UnableScrollExpandableListView extends ExpandableListView {


    public UnableScrollExpandableListView(Context context) {
        super(context);
    }

    public UnableScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnableScrollExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * With scroll off and intercept off, touches are consumed without scrolling; otherwise the
     * list handles them normally.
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
        // Returns false when scrolling is off or intercept is set, so child rows keep receiving
        // their touches.
        if (!scroll || isIntercept) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }


    // Flat list position: one row per group header plus the children of every expanded group before it
    public void scroll(int groupPosition, int childPosition) {
        // With group 0 expanded to 3 children and group 1 collapsed, a target of group 2 gives
        // 1+3+1 = 5, and the final +1 gives 6, the first child of group 2. This assumes the target
        // group is expanded.
        int currentPosition = 0;
        for (int k = 0; k < groupPosition; k++) {
            currentPosition += 1;
            if (isGroupExpanded(k))
                currentPosition += getExpandableListAdapter().getChildrenCount(k);
        }
        currentPosition += 1;
        super.smoothScrollToPosition(currentPosition + childPosition);
    }


}
