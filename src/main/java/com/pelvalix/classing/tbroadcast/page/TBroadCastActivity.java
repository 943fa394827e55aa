/*
 * Shows a teacher's screen broadcast full screen. init reads the stream size and ids from the
 * launching intent and builds a fresh AutoScaleTextureView, and showH264Steam forwards incoming
 * protocol frames to that view. A loading dialog stays up until the view reports its first frame.
 * Tapping toggles a control bar that hides itself after three seconds, and its button saves the
 * current frame and opens TBroadCastScreenshotActivity. The back key is swallowed, so the page
 * closes only through the registered receiver's callbacks.
 */
package com.pelvalix.classing.tbroadcast.page;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.R;
import com.pelvalix.classing.tbroadcast.receiver.OnStopTBroadcastListener;
import com.pelvalix.classing.tbroadcast.receiver.StopTBroadcastReceiver;
import com.pelvalix.classing.tbroadcast.util.DeviceUtils;
import com.pelvalix.classing.tbroadcast.widget.AutoScaleTextureView;
import com.pelvalix.classing.tbroadcast.widget.TextureLifecycleListener;
import com.pelvalix.classing.util.CaptureScreenUtil;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.base.CommBaseActivity;
import com.pelvalix.lib_common.bean.SeeUserAnswerProtocol;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.socket.protocol.Protocol;
import com.pelvalix.lib_common.utils.AntiShakeUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class TBroadCastActivity extends CommBaseActivity implements OnStopTBroadcastListener {
    // 屏幕宽高参数
    static final int DEFAULT_WIDTH = 1920;
    /**
     * DEFAULT_WIDTH and DEFAULT_HEIGHT are the fallback stream size when the intent omits
     * ScreenBroadcastingWidth or ScreenBroadcastingHeight.
     */
    static final int DEFAULT_HEIGHT = 1080;

    private FrameLayout frameLayout;

    private TextView screenShotBtn;

    /**
     * Replaced on every init that passes the hardware-decoding check and null before the first
     * such call. showH264Steam drops frames while it is null.
     */
    private AutoScaleTextureView mSurfaceView;

    private View shadow;

    private StopTBroadcastReceiver receiver;

    private String mClassRecordGuid;

    private String mStreamChannelGuid;

    private int mWidth, mHeight;

    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/galrizo";

    private FrameLayout sc_layout;
    private LinearLayout bar_control;
    /**
     * Pending auto-hide timer for bar_control, and autoHideBar keeps only the newest one.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast);

        frameLayout = findViewById(R.id.surface_frame);
        screenShotBtn = findViewById(R.id.screen_shot);
        bar_control = findViewById(R.id.bar_control);
        sc_layout = findViewById(R.id.sc_layout);
        // Consumes every touch on sc_layout but toggles the bar only on ACTION_DOWN, so one tap
        // flips it once. Showing the bar also restarts the hide timer.
        sc_layout.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (bar_control.getVisibility() == View.VISIBLE) {
                    bar_control.setVisibility(View.GONE);
                } else {
                    bar_control.setVisibility(View.VISIBLE);
                    autoHideBar();
                }
            }
            return true;
        });
        shadow = findViewById(R.id.shadow);
        screenShotBtn.setOnClickListener(v -> {
            if (AntiShakeUtil.isPass(v)) { //防抖
                // No screenshot is taken while the loading dialog is up, which is before the first
                // frame arrives.
                if (mBaseLoadingDialog != null && mBaseLoadingDialog.isShowing()) {
                    return;
                }
                screenShot();
            }
        });
        init(getIntent());
        initReceiver();
    }

    private void autoHideBar() {
        // Removes the previous timer from rxManager before starting a new one, so repeated taps
        // keep a single three-second countdown from the latest tap.
        if (disposable != null && !disposable.isDisposed()) {
            rxManager.remove(disposable);
        }
        // delay emits on an RxJava background scheduler, hence runOnUiThread for the view change.
        disposable = Flowable.just(true).delay(3, TimeUnit.SECONDS).subscribe(read -> {
            runOnUiThread(() -> bar_control.setVisibility(View.GONE));

        });
        rxManager.add(disposable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        logger.info("--onSaveInstanceState--");
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        logger.info("--onRestoreInstanceState--");
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initReceiver() {
        receiver = new StopTBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ScreenBroadcastingAction");
        filter.addAction(Constants.SOCKET_STATUS_CHANGE_BROADCAST);
        // Only senders holding Constants.BROADCAST_PERMISSION_DISC can reach the receiver, which
        // gets this activity as its stop listener. It is unregistered in onDestroy.
        registerReceiver(receiver, filter, Constants.BROADCAST_PERMISSION_DISC, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeated launch reaching this instance rebuilds the surface with the new size and ids.
        init(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Called from onCreate and onNewIntent. For example, an intent without size extras yields
     * 1920x1080.
     */
    private void init(Intent intent) {
        CusToastUtilI.showToast(ClassingDelegate.getContext(), getString(R.string.mc_t_broadcast_start));
        mWidth = intent.getIntExtra("ScreenBroadcastingWidth", DEFAULT_WIDTH);
        mHeight = intent.getIntExtra("ScreenBroadcastingHeight", DEFAULT_HEIGHT);
        mClassRecordGuid = MyTools.getUUId(intent.getStringExtra("mClassRecordGuid"));
        mStreamChannelGuid = MyTools.getUUId(intent.getStringExtra("mStreamChannelGuid"));
        logger.info(" classRecordId:" + mClassRecordGuid + " streamChannelId:" + mStreamChannelGuid);
        initSurface(mWidth, mHeight);
    }

    private void initSurface(int width, int height) {
        logger.info(" initSurfaceView width:" + width + " height:" + height);

        showLoading("正在初始化，请稍候..", false, false);

        // Without hardware decoding it returns before building a view, leaving the loading dialog
        // shown and frameLayout unchanged.
        if (!DeviceUtils.supportHardwareDecoding()) {
            logger.info("设备不支持硬件解码");
            return;
        }

        // Clears the previous texture view so that a re-init does not stack views.
        frameLayout.removeAllViews();
        mSurfaceView = null;
        mSurfaceView = new AutoScaleTextureView(TBroadCastActivity.this);

        mSurfaceView.setTextureLifecycleListener(new TextureLifecycleListener() {
            @Override
            public void getFirstFrame() {
                // The first decoded frame hides the loading dialog and the shadow cover on the UI
                // thread.
                runOnUiThread(() -> {
                    dismissLoading();
                    shadow.setVisibility(View.GONE);
                });
            }

            @Override
            public void onInvisible() {
                shadow.setVisibility(View.VISIBLE);
            }
        });

        frameLayout.addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mSurfaceView.setSubHeight(MyTools.dp2px(60, this));
        // The view takes the stream's aspect ratio, for example 1920 by 1080 from the defaults.
        mSurfaceView.setAspectRatio(width, height);

    }

    private void screenShot() {
        Bitmap bitmap = mSurfaceView.getCurrentFrame();
        // The file is named by the stream channel id in the cache dir, so each screenshot of the
        // same channel overwrites the previous one.
        String filePath = getCacheDir() + "/" + mStreamChannelGuid + ".jpg";
        CaptureScreenUtil.saveBitmapFile(bitmap, filePath);
        MainRepository.getInstance().saveScreenShotFilePath(filePath);
        Intent mIntent = new Intent(TBroadCastActivity.this, TBroadCastScreenshotActivity.class);
        mIntent.putExtra("filePath", filePath);
        mIntent.putExtra("classRecordId", mClassRecordGuid);
        // The screenshot page gets the view's on-screen size, not the stream size.
        mIntent.putExtra("width", mSurfaceView.getWidth());
        mIntent.putExtra("height", mSurfaceView.getHeight());
        startActivity(mIntent);

        logger.info("screenShot  classRecordId --> " + mClassRecordGuid);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true for both down and up back events means the user cannot leave this page
        // with back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shared exit path, also reached from onTeacherOffline.
     */
    @Override
    public void onStopTBroadcast() {
        CusToastUtilI.showToast(this, getString(R.string.mc_t_broadcast_finish));
        dismissLoading();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onTeacherOffline(int destroyType) {
        // Every destroyType except 3 closes the page, while 3 leaves the broadcast open.
        if (destroyType != 3) {
            onStopTBroadcast();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-hides the navigation bar each time the window regains focus.
        if (hasFocus) {
            DeviceUtils.hideBottomNav(this);
        }

    }

    /**
     * Public entry for incoming broadcast frames, which are dropped while no texture view exists.
     */
    public void showH264Steam(Protocol protocol, SeeUserAnswerProtocol seeUserAnswerProtocol) {
        if (mSurfaceView != null) {
            mSurfaceView.onScreenBroadcastingEvent(protocol, seeUserAnswerProtocol);
        }

    }
}
