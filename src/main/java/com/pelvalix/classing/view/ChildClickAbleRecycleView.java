/*
 * Lets a RecyclerView take over touch gestures from its item views. When the flag is cleared,
 * every event after the initial down is intercepted, so children can start a press but never
 * complete a click.
 */
package com.pelvalix.classing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ChildClickAbleRecycleView extends RecyclerView {

    private boolean onChildClickAble = true;

    public ChildClickAbleRecycleView(Context context) {
        this(context,null);
    }

    public ChildClickAbleRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs,0);
    }

    public ChildClickAbleRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Down is always left to the normal logic so the list keeps its touch bookkeeping.
        // Returning true on a later event makes Android send the children a cancel.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            return super.onInterceptTouchEvent(event);
        }else {
            if(!onChildClickAble)return true;
            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * 设置全局的点击事件是否被拦截
     * true : 正常
     * false: 拦截
     * @param onChildClickAble
     */
    public void setOnChildClickAble(boolean onChildClickAble) {
        this.onChildClickAble = onChildClickAble;
    }
}
