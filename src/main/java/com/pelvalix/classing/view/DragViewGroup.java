/*
 * Floating container that can be dragged with one finger, clamped vertically between the screen
 * top and the screen height less the status bar. On release, a short movement is treated as a tap.
 * Otherwise the view animates with an overshoot to the nearer side edge. The screen size is
 * refreshed on every layout.
 */
package com.pelvalix.classing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.pelvalix.lib_base.utils.ABDensityUtil;

public class DragViewGroup extends LinearLayout {

    //屏幕宽度
    private int screenWidth;
    //屏幕高度
    private int screenHeight;
    //手指按下的点为(downX,downY)
    int downX, downY;
    //拖动图标的坐标
    private int lastX, lastY;

    public DragViewGroup(Context context) {
        this(context,null);
    }

    public DragViewGroup(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DragViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //获取屏幕宽度和高度
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                //记录按下点的坐标，只是为了记录点击坐标，不用于拖动
                downX = lastX;
                downY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动的距离
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                // 距离上左右下位置
                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;
                // 限制在屏幕上下边界内
                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }
                int statusBarHeight= ABDensityUtil.getStatusBarHeight(getContext());
                // For example, with screenHeight 1920 and a 60 px status bar, bottom is capped at
                // 1860.
                if (bottom > screenHeight- statusBarHeight) {
                    bottom = screenHeight - statusBarHeight;
                    top = bottom - getHeight();
                }
                // The view is moved by setting its bounds directly, not by changing its layout
                // params.
                layout(left, top, right, bottom);
                // These are updated after each move so the next delta is measured from this event.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // 按下和抬起的距离都小于12时按点击处理，否则贴边
                int offsetX = 12;
                float upX = event.getRawX();
                float upY = event.getRawY();
                // Movement under 12 px on both axes counts as a tap, and the event falls through
                // to super so a click can fire. For example, down at (100,200) and up at (108,205)
                // is a tap.
                if(Math.abs(downX-upX) < offsetX && Math.abs(downY-upY) < offsetX){
                    break;
                }

                // 临界值
                int TOUCHJUDGEVALUE = screenWidth / 2;
                if ( lastX <= TOUCHJUDGEVALUE) {
                    // x(0) puts the view flush left, while the right snap leaves a 6 dp gap.
                    this.animate().setInterpolator(new OvershootInterpolator()).setDuration(500)
                            .x(0).start();
                } else if ( lastX > TOUCHJUDGEVALUE) {
                    this.animate().setInterpolator(new OvershootInterpolator()).setDuration(500)
                            .x(screenWidth - this.getWidth() - ABDensityUtil.dip2px(getContext(),6) ).start();
                }
                // The release of a drag is consumed, so no click is performed.
                return true;
        }
        return super.onTouchEvent(event);
    }

}
