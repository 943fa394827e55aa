/*
 * ListView that can swallow move events to stop scrolling, and that cancels a row press when the
 * finger lifts over a different row than the one it went down on.
 */
package com.pelvalix.lib_common.view.chose_file;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollListView extends ListView {
    private boolean mIsScroll = true;
    /**
     * Row under the finger at the last down event, compared on up.
     */
    private int mPosition;

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollEnable(boolean enable) {
        mIsScroll = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int actionMasked = ev.getActionMasked() & MotionEvent.ACTION_MASK;
        if (actionMasked == MotionEvent.ACTION_MOVE && !mIsScroll){
            // Consuming moves while scrolling is disabled keeps them from the list, so it cannot
            // scroll; taps still get through.
            return true;
        }
        if (actionMasked == MotionEvent.ACTION_DOWN){
            mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            return super.dispatchTouchEvent(ev);
        }
        if (actionMasked == MotionEvent.ACTION_UP) {
            int curPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            // A lift at a different position than the down, where a gap gives INVALID_POSITION,
            // clears the pressed state and consumes the up so no item click fires. For example,
            // down on row 2 and up on row 4 returns true here.
            if (curPosition != mPosition) {
                setPressed(false);
                invalidate();
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
