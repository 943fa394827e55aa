/*
 * Holds a floating screen projection button view behind a lazily created singleton. The view and
 * its click listener are static fields, so they survive destroy(), which only clears the instance
 * reference. showScreenPushWindow builds the view once and afterwards only makes it visible again.
 * The other methods act only when the view exists; without it they do nothing, or return false or
 * -1. The listener must be set before the first show, because it is handed to the view only at
 * creation.
 */
package com.pelvalix.classing.projection.helper;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.pelvalix.classing.projection.listener.ScreenProjectionBtnClickListener;
import com.pelvalix.classing.projection.widget.ScreenProjectionBtnView;
import com.pelvalix.lib_base.LoggerConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenProjectionWindowManager {
    private static ScreenProjectionWindowManager mScreenProjectionWindowManager;
    private static ScreenProjectionBtnClickListener mScreenProjectionBtnClickListener;
    private static ScreenProjectionBtnView mScreenProjectionBtnView;
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    private ScreenProjectionWindowManager() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized ScreenProjectionWindowManager getInstance() {
        if (mScreenProjectionWindowManager == null) {
            mScreenProjectionWindowManager = new ScreenProjectionWindowManager();
        }
        return mScreenProjectionWindowManager;
    }

    /**
     * Leaves the static view and listener in place, so a later getInstance() still sees the
     * existing view.
     */
    public static void destroy() {
        if (mScreenProjectionWindowManager != null) {
            mScreenProjectionWindowManager = null;
        }
    }

    /**
     * 返回系统的WindowManager。
     *
     * @param context 用于获取系统服务的Context.
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager createWindowManager(Context context) {
        WindowManager windowManager = null;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        return windowManager;
    }

    public void showScreenPushWindow(Context context) {
        //若需要，创建FloatWindow
        if (mScreenProjectionBtnView == null) {
            // The listener is copied to the view only here; setting a new listener later does not
            // reach an existing view.
            mScreenProjectionBtnView = new ScreenProjectionBtnView(context);
            mScreenProjectionBtnView.setmScreenProjectionBtnClickListener(mScreenProjectionBtnClickListener);
        } else {
            // An existing view is reused, and the passed context is ignored.
            mScreenProjectionBtnView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isScreenProjectionBtnInWindow() {
        return (mScreenProjectionBtnView != null && mScreenProjectionBtnView.getVisibility() == View.VISIBLE);
    }

    public int getScreenState() {
        // -1 means no view exists.
        int state = -1;
        if (mScreenProjectionBtnView != null) {
            state = mScreenProjectionBtnView.getState();
        }
        return state;
    }

    public void removeScreenProjectionBtnWindow() {
        if (mScreenProjectionBtnView != null) {
            mScreenProjectionBtnView.destroy();
            // Clearing the field makes the next showScreenPushWindow build a new view.
            mScreenProjectionBtnView = null;
        }
    }

    public void setScreenProjectionViewVisible(int visibilty) {
        if (mScreenProjectionBtnView != null) {
            mScreenProjectionBtnView.setVisibility(visibilty);
        }
    }

    public void refreshScreenBtnState(int state) {

        if (mScreenProjectionBtnView != null) {
            // State 2 forces the view visible before refreshing; other states leave visibility
            // unchanged.
            if (state == 2)
                mScreenProjectionBtnView.setVisibility(View.VISIBLE);
            mScreenProjectionBtnView.refreshScreenPushBtnState(state);
        }
    }

    public ScreenProjectionBtnClickListener getmScreenProjectionBtnClickListener() {
        return mScreenProjectionBtnClickListener;
    }

    public void setmScreenProjectionBtnClickListener(ScreenProjectionBtnClickListener mScreenProjectionBtnClickListener) {
        // Assigned through the class name because the parameter shadows the static field.
        ScreenProjectionWindowManager.mScreenProjectionBtnClickListener = mScreenProjectionBtnClickListener;
    }

}
