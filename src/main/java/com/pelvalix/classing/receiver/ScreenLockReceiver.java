/*
 * Locks or unlocks the student screen in response to class broadcasts. The constructor picks one
 * IScreenLock implementation once. onReceive stores the context and makes sure the shared lock
 * dialog exists. doReceive maps each action to updateLockState, which sets the stored locking flag
 * and the dialog before telling the lock implementation.
 */
package com.pelvalix.classing.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.data.ClassTestingDataProvide;
import com.pelvalix.classing.screenlock.EinkLockUtil;
import com.pelvalix.classing.screenlock.IScreenLock;
import com.pelvalix.classing.screenlock.LinsPrirerLock;
import com.pelvalix.classing.screenlock.ScreenLockUtil;
import com.pelvalix.classing.view.dialog.ScreenLockDialog;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ActManager;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.bean.SeeUserAnswerProtocol;
import com.pelvalix.lib_common.bean.TeacherBean;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.utils.EinkRefreshUiUtil;
import com.pelvalix.lib_common.utils.FloatWindowPermissionChecker;
import com.pelvalix.lib_common.utils.Utils;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenLockReceiver extends BroadcastReceiver {

    /**
     * Static, so all receiver instances share one dialog; onReceive creates it before doReceive
     * can use it.
     */
    private static ScreenLockDialog lockDialog;
    public static final String SCREEN_LOCK_ACTION = "android.intent.screen.lock.action";
    public static final String SCREEN_LOCK_VALUE = "android.intent.screen.lock.value";
    private final IScreenLock mLockUtil;
    /**
     * Set on every onReceive and read by updateLockState, so updateLockState depends on onReceive
     * having run first.
     */
    private Context context;
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    public ScreenLockReceiver(){
        ScreenLockUtil screenLockUtil = new ScreenLockUtil();
        LinsPrirerLock linsPrirerLock = new LinsPrirerLock();
        EinkLockUtil einkLockUtil = new EinkLockUtil();
        IScreenLock lockUtil = null;
        String manageUtilName = "";
        // The first implementation that reports support wins, checked in this order; the string is
        // only a log label.
        if (einkLockUtil.isSupportScreenLock()) {
            lockUtil = einkLockUtil;
            manageUtilName = "国文管控";
        } else if (screenLockUtil.isSupportScreenLock()) {
            lockUtil = screenLockUtil;
            manageUtilName = "加赛管控";
        } else if (linsPrirerLock.isSupportScreenLock()) {
            lockUtil = linsPrirerLock;
            manageUtilName = "领创管控";
        } else {
            manageUtilName = "没有管控";
        }
        // Stays null when no implementation is supported, and doReceive then ignores every
        // broadcast.
        mLockUtil = lockUtil;
        logger.info("manageUtilName：" + manageUtilName);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (lockDialog == null) {
            lockDialog = new ScreenLockDialog(ClassingDelegate.getContext());
        }
        doReceive(intent, mLockUtil);
    }

    protected void doReceive(Intent intent, IScreenLock lock) {
        if (lock == null) {
            logger.info("mLockUtil is null");
            return;
        }
        String action = intent.getAction();
        if ("have.class.test.action".equals(action)) {
            logger.info("课中协议");
            // A student_state of false, or a teacher bean marked offline, unlocks; a true state,
            // an online teacher, or neither extra leaves the lock as it is.
            if (intent.hasExtra("student_state")){
                boolean state = intent.getBooleanExtra("student_state", false);
                logger.info("课中协议 学生状态 state："+ state);
                if (!state){
                    updateLockState(lock, true);
                }
            }else {
                if (intent.hasExtra("teacher")){
                    TeacherBean teacherBean = (TeacherBean) intent.getSerializableExtra("teacher");
                    logger.info("课中协议 老师状态 teacherBean："+ teacherBean);
                    if (teacherBean != null){
                        boolean userOnline = teacherBean.isUserOnline();
                        if (!userOnline){
                            updateLockState(lock, true);
                        }
                    }
                }
            }
        } else if (Constants.TEACHER_BE_OFFLINE_BROADCAST.equals(action)){
            //老师下线，关闭锁屏弹窗
            lockDialog.dismissDialog();
            //恢复锁屏状态
            updateLockState(lock, true);
        } else if (Objects.equals(SCREEN_LOCK_ACTION, action)){
            SeeUserAnswerProtocol seeUserAnswerProtocol =
                    (SeeUserAnswerProtocol) intent.getSerializableExtra(ScreenLockReceiver.SCREEN_LOCK_VALUE);
            if (seeUserAnswerProtocol != null){
                // The protocol's locked flag is inverted: locked true passes enableClickLock
                // false, which takes the lock path.
                boolean isEnable = !seeUserAnswerProtocol.getData().isLocked();
                updateLockState(lock, isEnable);
            }
        }
    }


    /**
     * enableClickLock true means unlock, which clears the stored locking flag and hides the
     * dialog; false means lock, which sets the flag and shows the dialog. Both paths end by
     * passing the same value to setEnableClickLock.
     */
    public void updateLockState(IScreenLock lock, boolean enableClickLock) {
        logger.info("updateLockState enableClick:" + enableClickLock);
        if (enableClickLock) {
            ClassTestingDataProvide.getInstance().setScreenLocking(context, false);
            lockDialog.dismissDialog();
        } else {
            // Above API 24 without the overlay permission, a lock request returns here, so the
            // flag, the dialog and the lock implementation all stay unchanged.
            if(Build.VERSION.SDK_INT > 24 && !FloatWindowPermissionChecker.checkFloatWindowPermission(CommonApplication.getInstance())) {
                return;
            }
            ClassTestingDataProvide.getInstance().setScreenLocking(context, true);
            lockDialog.showDialog();
        }
        //调用锁屏
        lock.setEnableClickLock(enableClickLock);
    }

    /**
     * Acts only when unlocking and Utils.isAndroid() is false; it then redraws the top activity's
     * window on the UI thread 600 ms later.
     */
    private void refreshEinkUi(boolean enableClickLock) {
        if (enableClickLock && !Utils.isAndroid()){
            Utils.runOnUiThreadDelayed(() -> {
                Activity topActivity = ActManager.getInstance().getTopActivity();
                if (null != topActivity){
                     EinkRefreshUiUtil.refreshWindowUi(topActivity.getWindow(), true);
                }
            }, 600L);
        }
    }
}
