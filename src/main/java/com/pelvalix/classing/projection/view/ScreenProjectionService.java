/*
 * Runs a background Android service that drives screen projection through a floating button and
 * broadcasts, handing decisions to a presenter and acting as that presenter's view. onCreate
 * builds the presenter and then registers six permission-guarded receivers whose actions and
 * extras are forwarded to presenter overloads; onDestroy undoes both. The floating button toggles
 * projection: with no MediaProjection it opens the permission activity, otherwise it takes a
 * screenshot, and stopping asks for confirmation in an overlay dialog. An orientation change stops
 * recording, and a virtual-display release event on EventBus restarts it.
 */
package com.pelvalix.classing.projection.view;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.projection.MediaProjection;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.ScreenProjectionBean;
import com.pelvalix.classing.projection.helper.ScreenProjectionWindowManager;
import com.pelvalix.classing.projection.helper.ScreenShotHelper;
import com.pelvalix.classing.projection.listener.ScreenProjectionBtnClickListener;
import com.pelvalix.classing.projection.presenter.ScreenProjectionServicePresenter;
import com.pelvalix.classing.projection.receiver.ConnChangeListener;
import com.pelvalix.classing.projection.receiver.ConnChangeReceiver;
import com.pelvalix.classing.projection.view.activity.ScreenProjectionPermissionActivity;
import com.pelvalix.classing.projection.view.interfaces.IScreenProjectionView;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.bean.TeacherBean;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.event.EventVirtualReleaseSuc;
import com.pelvalix.lib_common.receiver.TeacherOfflineReceiver;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.view.CommAlertDialog;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenProjectionService extends Service implements ScreenProjectionBtnClickListener,
        IScreenProjectionView, TeacherOfflineReceiver.OnTeacherOfflineListener, ConnChangeListener {

    public static final String TAG = "ScreenProjectionService";

    /**
     * Shared by all instances; the logger name comes from LoggerConfig.CLASS_TEST rather than from
     * this class.
     */
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    private CompositeDisposable compositeDisposable;

    /**
     * Decides what each broadcast and button click means; this service carries out its requests as
     * IScreenProjectionView.
     */
    private ScreenProjectionServicePresenter mServicePresenterImpl;

    /**
     * Non-null only while shown; stopScreenProjection checks it to avoid opening a second
     * confirmation.
     */
    private CommAlertDialog mAlertDialog;
    private TeacherOfflineReceiver teacherOfflineReceiver;
    private ConnChangeReceiver connChangeReceiver;


    /**
     * Parsed by the presenter from the data of the last command broadcast that also carried a
     * UserSubjectClassInfoBean extra.
     */
    private ScreenProjectionBean mScreenProjectionBean;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must stay paired with the unregister in onDestroy, or EventBus keeps a reference to the
        // destroyed service.
        EventBus.getDefault().register(this);
        compositeDisposable = new CompositeDisposable();
        mServicePresenterImpl = new ScreenProjectionServicePresenter(this);
        // Runs after the presenter exists because every receiver forwards into it.
        registerReceiver();
    }

    /**
     * Last class info received with a command broadcast; kept until the next such broadcast
     * replaces it.
     */
    private UserSubjectClassInfoBean mUserSubjectClassInfoBean;

    private BroadcastReceiver mScreenPushCommandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Null when the sender attaches no data; it is passed on unchanged.
            String data = intent.getStringExtra("screen_projection_data");
            // Only broadcasts that include the class info extra refresh the stored bean and the
            // parsed projection bean; others leave both unchanged, yet every action still reaches
            // the presenter below.
            if (intent.hasExtra("UserSubjectClassInfoBean")) {
                mUserSubjectClassInfoBean =
                        (UserSubjectClassInfoBean) intent.getSerializableExtra("UserSubjectClassInfoBean");
                mScreenProjectionBean = mServicePresenterImpl.getScreenProjectionBean(data);

            }
            mServicePresenterImpl.onBroadcastReceive(action, data);
        }
    };

    private BroadcastReceiver mPermissionStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The cast picks the String-data overload; permission results carry no payload, so
                // only the granted or denied action matters.
                mServicePresenterImpl.onBroadcastReceive(action, (String) null);
            }
        }
    };

    private BroadcastReceiver mClassTestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Missing extras fall back to 0, false and a null teacher, so the presenter
                // receives those defaults.
                int info_type = intent.getIntExtra("info_type", 0);
                boolean studentState = intent.getBooleanExtra("student_state", false);
                TeacherBean teacherBean = (TeacherBean) intent.getSerializableExtra("teacher");
                mServicePresenterImpl.onBroadcastReceive(action, info_type,studentState, teacherBean);
            }
        }
    };

    private BroadcastReceiver mStudentLoginStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Defaults to false when the extra is absent.
                boolean studentLoginOut = intent.getBooleanExtra("student.login.out", false);
                mServicePresenterImpl.onBroadcastReceive(action, studentLoginOut);
            }
        }
    };

    // Set when recording was stopped for an orientation change, so it restarts once the virtual display is released
    private boolean beforeChangeIsScreening = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The presenter is told of every orientation change, even when nothing is recording.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        mServicePresenterImpl.onConfigurationChanged(isLandscape);
        if (!mServicePresenterImpl.isScreenRecording()) return;
        // Set before the stop so that the release event following it finds the flag true.
        beforeChangeIsScreening = true;
        mServicePresenterImpl.stopScreenRecord(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReleaseComplete(EventVirtualReleaseSuc suc) {
        // Without the flag, release events from ordinary stops would restart recording; clearing
        // it after the restart keeps later releases from doing so again. Both this and
        // onConfigurationChanged run on the main thread, so the flag is not raced.
        if (beforeChangeIsScreening) {
            mServicePresenterImpl.startScreenRecord(false);
            beforeChangeIsScreening = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses any bind; commands arrive through broadcasts and the floating
        // button instead.
        return null;
    }

    @Override
    public void onScreenBtnViewClick() {
        // The presenter's state decides the toggle: an active projection asks for confirmation, an
        // idle one starts.
        if (mServicePresenterImpl.isInScreenProjection()) {
            stopScreenProjection();
        } else {
            startScreenProjection();
        }
    }

    @Override
    public void onDestroy() {
        logger.info("Service OnDestroy Method Called");

        // Event and broadcast delivery stop first so nothing calls into the presenter after its
        // onDestroy. Unregistering a receiver that was never registered throws, so this relies on
        // onCreate having run registerReceiver.
        EventBus.getDefault().unregister(this);
        compositeDisposable.clear();
        unregisterReceiver();
        mServicePresenterImpl.onDestroy();
        dismissDialog();
        super.onDestroy();

    }

    @Override
    public void showScreenProjectionBtn() {
        // The listener is set before the window is shown so the first tap already reaches
        // onScreenBtnViewClick.
        ScreenProjectionWindowManager.getInstance().setmScreenProjectionBtnClickListener(this);
        ScreenProjectionWindowManager.getInstance().showScreenPushWindow(this);
    }

    @Override
    public boolean isSPBtnShowing() {
        return ScreenProjectionWindowManager.getInstance().isScreenProjectionBtnInWindow();
    }

    @Override
    public void visibleScreenProjectionBtn(boolean b) {
        // INVISIBLE keeps the button's space, unlike the GONE used in
        // refreshScreenProjectionBtnState.
        if (b) ScreenProjectionWindowManager.getInstance().setScreenProjectionViewVisible(View.VISIBLE);
        else ScreenProjectionWindowManager.getInstance().setScreenProjectionViewVisible(View.INVISIBLE);
    }

    @Override
    public void refreshScreenProjectionBtnState(int state) {
        ScreenProjectionWindowManager.getInstance().refreshScreenBtnState(state);
        // With state 1 while the app is in the background, the button is removed from layout
        // entirely rather than merely hidden; other states leave visibility alone.
        if (state == 1 && CommonApplication.getInstance().isAppInBackground()) {
            ScreenProjectionWindowManager.getInstance().setScreenProjectionViewVisible(View.GONE);
        }
    }

    @Override
    public void hideScreenProjectionBtn() {
        ScreenProjectionWindowManager.getInstance().removeScreenProjectionBtnWindow();
    }

    @Override
    public void getScreenRecodeSize(Point mScreenRecordSize) {
        // Fills the caller's Point in place: getRealSize reports the full display including system
        // bars, and ABDensityUtil updates the record size from that width and height.
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        manager.getDefaultDisplay().getRealSize(size);
        ABDensityUtil.updateScreenRecordSize(mScreenRecordSize, size.x, size.y);
    }

    @Override
    public MediaProjection getMediaProjection() {
        // startScreenProjection treats a null result as meaning the permission activity must be
        // shown.
        return ClassingDelegate.getInstance().getMediaProjection();
    }

    @Override
    public void requestScreenRecordPermission() {
        // FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start into.
        Intent intent = new Intent(this, ScreenProjectionPermissionActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void takeScreenShot() {
        ClassingDelegate delegate = ClassingDelegate.getInstance();
        // A fresh helper per shot, handed the current projection and the presenter.
        new ScreenShotHelper(this, delegate.getMediaProjection())
                .takeScreenShot(false, mServicePresenterImpl);
    }

    @Override
    public void showScreenShotFailedToast() {
        Toast.makeText(this, "take screen shot error", Toast.LENGTH_SHORT).show();
    }

    public void startScreenProjection() {
        logger.info("Request start screen push permission Method Called");
        // Without a projection the user is sent to the permission activity; any granted or denied
        // broadcast then reaches the presenter through mPermissionStateReceiver.
        if (ClassingDelegate.getInstance().getMediaProjection() == null) {
            Intent intent = new Intent(this, ScreenProjectionPermissionActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // The floating button is made invisible before the capture begins.
            visibleScreenProjectionBtn(false);
            takeScreenShot();
        }
    }

    public void stopScreenProjection() {
        logger.info("Stop screen push Method Called");
        // A second tap while the dialog is open does nothing, so dialogs never stack.
        if (mAlertDialog != null && mAlertDialog.isShowing()) return;
        // A service has no activity window, so the dialog gets the delegate's context and an
        // explicit window type from ABDensityUtil.
        mAlertDialog = new CommAlertDialog(ClassingDelegate.getContext(), false, ABDensityUtil.getDialogWindowType());
        mAlertDialog.setLeftText(getString(R.string.str_cancel));
        mAlertDialog.setRightText(getString(R.string.str_ok));
        mAlertDialog.setTitle(getString(R.string.str_remind));
        mAlertDialog.setMessage(getString(R.string.str_stop_screen_projection));
        mAlertDialog.setOnRightListener((dialog, which) -> {
            // Screen state 2 adds a toast before the reset; any other state resets silently.
            if (ScreenProjectionWindowManager.getInstance().getScreenState() == 2) {
                CusToastUtilI.showToast(ScreenProjectionService.this,
                        getString(R.string.str_you_close_screen_projection_channel));
            }
            // reset(true, false) here differs from the reset(false, false) used when the teacher
            // goes offline.
            mServicePresenterImpl.reset(true, false);
            mAlertDialog.dismiss();
            // Clearing the field lets the next stop request build a new dialog.
            mAlertDialog = null;
        });

        mAlertDialog.setOnLeftListener((dialog, which) -> {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        });

        mAlertDialog.show();

    }

   public void registerReceiver() {
       teacherOfflineReceiver = new TeacherOfflineReceiver();
       teacherOfflineReceiver.setOnTeacherOfflineListener(this);
       // Every receiver is registered with Constants.BROADCAST_PERMISSION_DISC, so only senders
       // holding that permission are delivered; the null handler means onReceive runs on the main
       // thread.
       registerReceiver(teacherOfflineReceiver, new IntentFilter(Constants.TEACHER_BE_OFFLINE_BROADCAST),
               Constants.BROADCAST_PERMISSION_DISC, null);

       connChangeReceiver = new ConnChangeReceiver();
       connChangeReceiver.setListener(this);
       registerReceiver(connChangeReceiver, new IntentFilter(Constants.SOCKET_STATUS_CHANGE_BROADCAST),
               Constants.BROADCAST_PERMISSION_DISC, null);

        // Granted and denied outcomes share one receiver, which forwards only the action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.permission.state.granted");
        intentFilter.addAction("android.intent.action.permission.state.denied");
        registerReceiver(mPermissionStateReceiver, intentFilter,
                Constants.BROADCAST_PERMISSION_DISC, null);

        IntentFilter studentLoginFilter = new IntentFilter();
        studentLoginFilter.addAction("student.login.state");
        registerReceiver(mStudentLoginStateReceiver, studentLoginFilter,
                Constants.BROADCAST_PERMISSION_DISC, null);

        IntentFilter classTestFilter = new IntentFilter();
        classTestFilter.addAction("have.class.test.action");
        registerReceiver(mClassTestReceiver, classTestFilter,
                Constants.BROADCAST_PERMISSION_DISC, null);

        // All six command actions share one receiver so each passes through the class-info
        // handling in mScreenPushCommandReceiver.
        IntentFilter funcFilter = new IntentFilter();
        funcFilter.addAction("open_screen_projection_channel");
        funcFilter.addAction("close_screen_projection_channel");
        funcFilter.addAction("start_screen_projection");
        funcFilter.addAction("end_screen_projection");
        funcFilter.addAction("teacher_disconnected_action");
        funcFilter.addAction("student_disconnected_action");
        registerReceiver(mScreenPushCommandReceiver, funcFilter,
                Constants.BROADCAST_PERMISSION_DISC, null);
    }

    public void unregisterReceiver() {
        // Each of the six receivers registered in registerReceiver is removed here; a receiver
        // added there without a removal here would outlive the service.
        unregisterReceiver(mScreenPushCommandReceiver);
        unregisterReceiver(mClassTestReceiver);
        unregisterReceiver(mStudentLoginStateReceiver);
        unregisterReceiver(mPermissionStateReceiver);
        unregisterReceiver(teacherOfflineReceiver);
        unregisterReceiver(connChangeReceiver);
    }

    @Override
    public void dismissDialog() {
        // Does nothing when no dialog is open; otherwise dismisses it and clears the field so
        // stopScreenProjection can open a new one.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    @Override
    public void onTeacherOffline(int teacherId) {
        // The teacher id is ignored; any offline notice resets the presenter with both flags
        // false.
        mServicePresenterImpl.reset(false, false);
    }

    @Override
    public void onLostConn() {
        // Only the presenter is torn down; the service and its receivers stay registered until the
        // service itself is destroyed.
        mServicePresenterImpl.onDestroy();
    }


    @Override
    public void showCloseChanelToast() {
        CusToastUtilI.showToast(this, getString(R.string.str_teacher_close_screen_channel));
    }
}
