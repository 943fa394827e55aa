/*
 * Floating button that lives in its own window, can be dragged, and drives screen projection. The
 * constructor builds the text view, measures it into window layout params and attaches itself to
 * the WindowManager. onTouchEvent moves the window on drags and passes taps to the click listener.
 * refreshScreenPushBtnState switches the text, background and icon among the three states. destroy
 * removes the window that the constructor added.
 */
package com.pelvalix.classing.projection.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.projection.listener.ScreenProjectionBtnClickListener;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABDensityUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 投屏按钮
 */

public class ScreenProjectionBtnView extends LinearLayout {
    /**
     * 未申请
     */
    public static final int STATE_NOT_APPLY = 0;
    /**
     * 已申请
     */
    public static final int STATE_APPLIED = 1;
    /**
     * 投影中
     */
    public static final int STATE_PROJECTING = 2;

    private TextView textView;
    /**
     * 投屏按钮的状态
     */
    private int state = 0;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;
    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;
    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;
    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;
    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;
    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;

    private          WindowManager                mWindowManager;
    private          WindowManager.LayoutParams   mParams;
    private          ScreenProjectionBtnClickListener mScreenProjectionBtnClickListener;
    private static final Logger                          logger        = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    /**
     * Static, so the 1500 ms tap debounce is shared by every instance and not kept per button.
     */
    private static       long                            timestamp     = 0L;

    public ScreenProjectionBtnView(Context context) {
        super(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The text view must exist before initParams, because initParams measures this layout to
        // place the window.
        initTextView();
        initParams();
        // Attaches the view as a separate window, which stays until destroy removes it.
        mWindowManager.addView(this, mParams);
    }

    private void initTextView() {
        textView = new TextView(getContext());
        // dip2px keeps the 120 by 50 dp button the same physical size at any screen density.
        textView.setWidth(ABDensityUtil.dip2px(getContext(), 120));
        textView.setHeight(ABDensityUtil.dip2px(getContext(), 50));
        textView.setTextSize(15);
        textView.setText(R.string.mc_apply_projection);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getContext().getResources().getColor(R.color.white));
        textView.setCompoundDrawablePadding(ABDensityUtil.dip2px(getContext(),4));
        textView.setElevation(ABDensityUtil.dip2px(getContext(),5));
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = ABDensityUtil.dip2px(getContext(), 24);
        params.setMargins(margin, margin, margin, margin);
        addView(textView, params);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据
                xInView = event.getX();
                yInView = event.getY();
                // getX/getY are relative to this view, while getRawX/getRawY are screen
                // coordinates; the screen pair from DOWN is compared with UP to tell taps from
                // drags.
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                // dx and dy are the largest offsets from the screen centre that keep the button
                // fully on screen; for example, a 1080 px wide screen and a 300 px wide button
                // give dx = 540 - 150 = 390.
                int dx = ABDensityUtil.getDeviceWidth(getContext()) / 2 - getMeasuredWidth() / 2;
                int dy = ABDensityUtil.getDeviceHeight(getContext()) / 2 - getMeasuredHeight() / 2;
                // The cast happens before the division, so a drag of 31.7 px within the view moves
                // the window (int) 31.7 / 3 = 10 px; dividing by three damps the motion.
                mParams.x += (int) (event.getX() - xInView) / 3;
                mParams.y += (int) (event.getY() - yInView) / 3;
                // Clamps x into [-dx, dx]; with dx 390, an x of 420 becomes 390 and -500 becomes
                // -390.
                if (Math.abs(mParams.x) > dx) {
                    if (mParams.x > 0) {
                        mParams.x = dx;
                    } else {
                        mParams.x = -dx;
                    }
                }
                if (Math.abs(mParams.y) > dy) {
                    if (mParams.y > 0) {
                        mParams.y = dy;
                    } else {
                        mParams.y = -dy;
                    }
                }
                // Reapplies the changed params so that the window actually moves.
                mWindowManager.updateViewLayout(this, mParams);
                break;
            case MotionEvent.ACTION_UP:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                // 如果手指离开屏幕时与按下时位置相同，说明是点击事件
                if (Math.abs(xDownInScreen - xInScreen) < 5 && Math.abs(yDownInScreen - yInScreen) < 5) {
                    // A tap fires the listener only when the button is not in STATE_APPLIED and
                    // more than 1500 ms have passed since the last tap that fired; for example, a
                    // tap 1200 ms after the previous one is ignored.
                    if (state != STATE_APPLIED  && System.currentTimeMillis() - timestamp > 1500) {
                        logger.info(System.currentTimeMillis() + "开始点击");
                        mScreenProjectionBtnClickListener.onScreenBtnViewClick();
                        timestamp = System.currentTimeMillis();
                    }
                    break;
                }
                break;
            default:
                break;
        }
        // Returning true for every action consumes the gesture, so this view keeps receiving the
        // MOVE and UP events that follow DOWN.
        return true;
    }

    public ScreenProjectionBtnClickListener getmScreenProjectionBtnClickListener() {
        return mScreenProjectionBtnClickListener;
    }

    public void setmScreenProjectionBtnClickListener(ScreenProjectionBtnClickListener mScreenProjectionBtnClickListener) {
        this.mScreenProjectionBtnClickListener = mScreenProjectionBtnClickListener;
    }

    public void initParams() {
        int deviceWidth = ABDensityUtil.getDeviceWidth(getContext());
        mParams = new WindowManager.LayoutParams();
        mParams.type = ABDensityUtil.getDialogWindowType();
        mParams.width = LayoutParams.WRAP_CONTENT;
        mParams.height = LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch modal, so key input goes to the window below and touches
        // outside the button reach other windows.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // measure(0, 0) measures with UNSPECIFIED specs, so getMeasuredWidth is valid before any
        // layout pass.
        measure(0, 0);
        // x starts at the same positive limit that the drag code clamps to, and y starts at 0.
        mParams.x = deviceWidth / 2 - getMeasuredWidth() / 2;
        mParams.y = 0;
    }

    /**
     * 更新投屏按钮的状态
     *
     * @param state 取如下三个值之一：
     *              {@link #STATE_NOT_APPLY}, {@link #STATE_APPLIED}, {@link #STATE_PROJECTING}
     */
    public void refreshScreenPushBtnState(int state) {
        // The state is stored before the checks, so a value outside the three constants is kept
        // while the display stays as it was.
        this.state = state;
        if (state == STATE_NOT_APPLY) {
            textView.setText(getContext().getResources().getString(R.string.mc_apply_projection));
            textView.setBackground(getResources().getDrawable(R.drawable.screen_projection_bg));
            textView.setCompoundDrawables(null, null, null, null);
        } else if (state == STATE_APPLIED) {
            textView.setText(getContext().getResources().getString(R.string.mc_applyed_projection));
            textView.setBackground(getResources().getDrawable(R.drawable.screen_projection_bg));
            textView.setCompoundDrawables(null, null, null, null);
        } else if (state == STATE_PROJECTING) {
            textView.setText(getContext().getResources().getString(R.string.mc_finish_projection));
            textView.setBackground(getResources().getDrawable(R.drawable.screen_projection_bg_red));
            Drawable drawable = getResources().getDrawable(R.drawable.mc_finish_projection);
            // Offsets the icon so that it, four characters of text and the 4 dp padding sit
            // centred; for example, width 360, text size 45, icon 40 and padding 12 give (360 -
            // 180 - 40 - 12) / 2 = 64.
            int left = (int) ((textView.getMeasuredWidth() - textView.getTextSize() * 4 - drawable.getIntrinsicWidth() - ABDensityUtil.dip2px(getContext(), 4)) / 2);
            // setCompoundDrawables draws with the bounds the drawable already has, so they are set
            // first.
            drawable.setBounds(left, 0, left + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void destroy() {
        mWindowManager.removeView(this);
    }

    public int getState(){
        return state;
    }
}
