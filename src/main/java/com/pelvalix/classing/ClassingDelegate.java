/*
 * Application-level hook for the classing module: on create it stores the context and instance in
 * static fields, starts the class-server connection, resets screen locking and registers with
 * EventBus and for the classroom broadcasts. The statics let other code reach the context and the
 * delegate without a reference. It also holds the current MediaProjection, which finishApp stops
 * before tearing down the projection button window, and it shows or hides that window as the app
 * moves between foreground and background.
 */
package com.pelvalix.classing;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjection;
import android.view.View;

import com.pelvalix.classing.connection.ClassServerConnectionServiceImpl;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.data.filecache.ClassingDataHandler;
import com.pelvalix.classing.projection.helper.ScreenProjectionWindowManager;
import com.pelvalix.classing.projection.view.ScreenProjectionService;
import com.pelvalix.classing.receiver.HaveClassTestReceiver;
import com.pelvalix.classing.receiver.LostConnReceiver;
import com.pelvalix.classing.receiver.ScreenLockReceiver;
import com.pelvalix.classing.receiver.VoteReceiver;
import com.pelvalix.lib_common.CommonApplicationDelegate;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.event.EventHomeResume;
import com.pelvalix.lib_common.event.EventLogout;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassingDelegate implements CommonApplicationDelegate {

    /**
     * Set in onCreate; stays null until the host application has called onCreate.
     */
    private static Context mContext;
    private static ClassingDelegate delegate;
    private MediaProjection mMediaProjection;

    public static Context getContext() {
        return mContext;
    }

    public static ClassingDelegate getInstance() {
        return delegate;
    }

    @Override
    public void onCreate(Context context) {
        // The statics are set first because the calls below, and the event handlers, may reach
        // them through getContext() or getInstance().
        mContext = context;
        delegate  = this;
        // Called only to create the connection singleton; the return value is ignored.
        ClassServerConnectionServiceImpl.getInstance();
        ClassingDataHandler.initData();
        ClassTestingDataProvide.getInstance().setScreenLocking(context, false);
        // Without this registration the two @Subscribe handlers below never receive events.
        EventBus.getDefault().register(this);
        BigImageViewer.initialize(GlideImageLoader.with(context));
        registerReceivers(context);
    }

    /**
     * The class receivers live as long as the process; the broadcasts they take carry no package,
     * so they are registered here rather than in the manifest.
     */
    private void registerReceivers(Context context) {
        // Some actions go to more than one receiver: CLASS_TEST_ACTION reaches
        // HaveClassTestReceiver and ScreenLockReceiver, SOCKET_STATUS_CHANGE_BROADCAST reaches
        // VoteReceiver and LostConnReceiver, and TEACHER_BE_OFFLINE_BROADCAST reaches VoteReceiver
        // and ScreenLockReceiver. Each receiver takes only broadcasts from senders holding the
        // given permission, and the null handler means they run on the main thread.
        IntentFilter classTest = new IntentFilter(Constants.CLASS_TEST_ACTION);
        context.registerReceiver(new HaveClassTestReceiver(), classTest, Constants.BROADCAST_PERMISSION_DISC, null);
        IntentFilter vote = new IntentFilter(Constants.GET_VOTE_BROADCAST);
        vote.addAction(Constants.CANCEL_VOTE_BROADCAST);
        vote.addAction(Constants.SOCKET_STATUS_CHANGE_BROADCAST);
        vote.addAction(Constants.TEACHER_BE_OFFLINE_BROADCAST);
        context.registerReceiver(new VoteReceiver(), vote, Constants.BROADCAST_PERMISSION_DISC, null);
        IntentFilter lock = new IntentFilter(Constants.CLASS_TEST_ACTION);
        lock.addAction(Constants.TEACHER_BE_OFFLINE_BROADCAST);
        lock.addAction(ScreenLockReceiver.SCREEN_LOCK_ACTION);
        context.registerReceiver(new ScreenLockReceiver(), lock, Constants.BROADCAST_PERMISSION_DISC, null);
        IntentFilter socket = new IntentFilter(Constants.SOCKET_STATUS_CHANGE_BROADCAST);
        context.registerReceiver(new LostConnReceiver(), socket, Constants.BROADCAST_PERMISSION_DISC, null);
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onTerminate() {

    }

    /**
     * isLogout is not used; teardown is the same for logout and a plain exit.
     */
    @Override
    public void finishApp(boolean isLogout) {
        if (mMediaProjection != null) {
            // The projection is stopped and its reference dropped, so a later finishApp call skips
            // this block.
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        // The button window is removed through the live instance before destroy() is called on the
        // manager.
        ScreenProjectionWindowManager.getInstance().removeScreenProjectionBtnWindow();
        ScreenProjectionWindowManager.destroy();
    }

    @Override
    public void runInBackground(boolean isBackground) {
        // screen states 0 and 1 are the ones whose projection view follows the app's foreground state
        if (isBackground) {
            // When going to the background the view is hidden only if the button is in the window;
            // when coming back it is made visible without that check.
            if (ScreenProjectionWindowManager.getInstance().isScreenProjectionBtnInWindow()) {
                if (ScreenProjectionWindowManager.getInstance().getScreenState() == 0
                         || ScreenProjectionWindowManager.getInstance().getScreenState() == 1) {
                    ScreenProjectionWindowManager.getInstance().setScreenProjectionViewVisible(View.GONE);
                }
            }
        } else {
            if(ScreenProjectionWindowManager.getInstance().getScreenState() == 0
                    || ScreenProjectionWindowManager.getInstance().getScreenState() == 1){
                ScreenProjectionWindowManager.getInstance().setScreenProjectionViewVisible(View.VISIBLE);
            }
        }
    }

    public MediaProjection getMediaProjection() {
        return mMediaProjection;
    }

    /**
     * Kept here so finishApp can stop the projection when the app finishes.
     */
    public void setMediaProjection(MediaProjection mediaProjection) {
        mMediaProjection = mediaProjection;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeResumeEvent(EventHomeResume eventHomeResume) {
        // Makes sure the connection singleton exists again, for example after a logout has shut it
        // down.
        ClassServerConnectionServiceImpl.getInstance();
        Intent intent = new Intent(ClassingDelegate.getContext(), ScreenProjectionService.class);
        // An explicit package keeps the start request inside this app.
        intent.setPackage(ClassingDelegate.getContext().getPackageName());
        getContext().startService(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(EventLogout eventLogout) {
        // Shuts the connection down on logout; the next home resume recreates it through
        // getInstance().
        ClassServerConnectionServiceImpl.getInstance().onDestroy();
    }
}
