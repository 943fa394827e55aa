/*
 * Drives a student's screen projection from broadcast actions. Channel broadcasts carry JSON that
 * sets the stream channel and class record ids; only the first channel id is kept, and later
 * broadcasts for other channels are ignored. When permission is granted, the view takes a
 * screenshot, and the resulting bytes register the projection with the server through
 * ScreenProjectionTasks. A start action builds a ScreenProjectionWrapper, whose encoded H.264
 * chunks come back through onEncodingH264RawCompeleted and are pushed with the current
 * mScreenSize. End, close, logout and teacher-state actions stop recording and tear down server
 * state through stopScreenRecord and reset.
 */
package com.pelvalix.classing.projection.presenter;

import android.content.Context;
import android.graphics.Point;

import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.ScreenProjectionBean;
import com.pelvalix.classing.projection.decode.EinkScreenProjectionWrapper;
import com.pelvalix.classing.projection.decode.EncoderStatus;
import com.pelvalix.classing.projection.decode.ScreenProjectionListerner;
import com.pelvalix.classing.projection.decode.ScreenProjectionWrapper;
import com.pelvalix.classing.projection.helper.ScreenProjectionTasks;
import com.pelvalix.classing.projection.listener.ScreenShotCallBack;
import com.pelvalix.classing.projection.presenter.interfaces.IScreenProjectionServicePresenter;
import com.pelvalix.classing.projection.view.interfaces.IScreenProjectionView;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.JsonUtils;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.bean.TeacherBean;
import com.pelvalix.lib_common.uploadlog.UploadLogUtil;
import com.pelvalix.lib_common.utils.CusToastUtilI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenProjectionServicePresenter implements IScreenProjectionServicePresenter, ScreenProjectionListerner, ScreenShotCallBack {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    private ScreenProjectionBean mScreenProjectionBean;
    private boolean mIsScreenRecording;
    /**
     * isAvailable gates the permission-granted path and is cleared by the close and end actions;
     * isUserCancel, set by reset, suppresses the next teacher-closed toast once.
     */
    private boolean mIsInScreenProjection = false, isAvailable = true,isUserCancel = false;
    private ScreenProjectionWrapper andRecorder;
    private EinkScreenProjectionWrapper einkRecorder;
    private FileOutputStream fileOutputStream;
    /**
     * mStreamChannelId is set by the first channel broadcast and cleared by reset unless the user
     * cancelled, and it filters later broadcasts; both ids go into every server call.
     */
    private UUID mClassRecordId, mStreamChannelId;
    private File tmpFile;
    private IScreenProjectionView mIScreenProjectionView;
    /**
     * Filled by the view when recording starts, and reoriented by onConfigurationChanged; its x
     * and y are sent with every pushed chunk.
     */
    private Point mScreenSize;

    public ScreenProjectionServicePresenter(IScreenProjectionView IScreenProjectionView) {
        this.mIScreenProjectionView = IScreenProjectionView;
        mScreenSize = new Point();
    }

    /**
     * Maps the action string to a position code and dispatches on it; unknown actions stay at -1
     * and are ignored. The four channel actions share one path that parses data and filters by
     * channel.
     */
    @Override
    public void onBroadcastReceive(String action, String data) {
        if (action == null) {
            return;
        }
        int position = -1;
        switch (action) {
            case "end_screen_projection":
                position = 5;
                break;
            case "open_screen_projection_channel":
                position = 2;
                break;
            case "close_screen_projection_channel":
                position = 3;
                break;
            case "android.intent.action.permission.state.denied":
                position = 1;
                break;
            case "android.intent.action.permission.state.granted":
                position = 0;
                break;
            case "start_screen_projection":
                position = 4;
                break;
            default:
                break;

        }
        switch (position) {
            case 0:
                handleSPPermissionAction();
                break;
            case 1:
                setScreenProjectionState(false);
                mIScreenProjectionView.visibleScreenProjectionBtn(true);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                mScreenProjectionBean = getScreenProjectionBean(data);
                if (mScreenProjectionBean == null) {
                    return;
                }
                // Only the first channel id is latched; with this check, a broadcast for another
                // channel returns without acting until reset clears the id.
                if (mStreamChannelId == null) {
                    mStreamChannelId = UUID.fromString(MyTools.getUUId(mScreenProjectionBean.getData().getStream_channel_id()));
                }
                // The class record id is replaced by every parsed channel broadcast, before the
                // channel filter below.
                mClassRecordId = UUID.fromString(MyTools.getUUId(mScreenProjectionBean.getClass_record_id()));
                UUID _StreamChannelId = UUID.fromString(MyTools.getUUId(mScreenProjectionBean.getData().getStream_channel_id()));

                // ignore broadcasts that belong to another stream channel
                if (mStreamChannelId != null && !mStreamChannelId.equals(_StreamChannelId)) {
                    return;
                }
                handleScreenProjectionAction(action);
                break;
            default:
                break;
        }
    }

    /**
     * Only the class-test action is handled; its flag is passed on as the isInScreenProjection
     * parameter of handleTeacherStateAction.
     */
    @Override
    public void onBroadcastReceive(String action, int state, boolean isInLiveClass, TeacherBean teacherBean) {
        int position = -1;
        switch (action) {
            case "have.class.test.action":
                position = 0;
                break;
            default:
                break;
        }
        switch (position) {
            case 0:
                handleTeacherStateAction(state, isInLiveClass, teacherBean);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBroadcastReceive(String action, boolean success) {
        int position = -1;
        switch (action) {
            case "student.login.out":
                position = 0;
                break;
            default:
                break;
        }
        switch (position) {
            case 0:
                // A logout resets without the user-cancel flag, so the button is hidden and the
                // server registration dropped.
                reset(false, false);
                break;
            default:
                break;
        }
    }


    /**
     * Sends the end-connection call only when asked. The encoder is quit and the button set to
     * state 1 only if it had reached kStarted, but the recording flag is always cleared.
     */
    @Override
    public void stopScreenRecord(boolean isStopServer) {
        if (isStopServer) {
            ScreenProjectionTasks.endScreenProjectionServerConnection(mStreamChannelId, 0, mClassRecordId);
        }
        if (andRecorder != null && andRecorder.getEncoderStatus() == EncoderStatus.kStarted) {
            andRecorder.quit();
            andRecorder = null;
            mIScreenProjectionView.refreshScreenProjectionBtnState(1);
        }
        mIsScreenRecording = false;
    }

    /**
     * Keeps x as the longer side in landscape and the shorter in portrait. For example, 1080x1920
     * turning landscape becomes 1920x1080. This changes only the size sent with later chunks; an
     * encoder already running is not rebuilt.
     */
    @Override
    public void onConfigurationChanged(boolean isScreenLandscape) {
        logger.info("---onConfigurationChanged start---");
        if (isScreenLandscape) {
            if (mScreenSize.x < mScreenSize.y) {
                int temp = mScreenSize.x;
                mScreenSize.x = mScreenSize.y;
                mScreenSize.y = temp;
            }
        } else {
            if (mScreenSize.x > mScreenSize.y) {
                int temp = mScreenSize.x;
                mScreenSize.x = mScreenSize.y;
                mScreenSize.y = temp;
            }
        }
        logger.info("---onConfigurationChanged finish---");
    }

    @Override
    public void onDestroy() {
        stopScreenRecord(false);
        mIScreenProjectionView.hideScreenProjectionBtn();
    }

    @Override
    public void onEncodingH264RawCompeleted(byte[] data) {
        // Each encoded chunk is pushed to the current channel with the current mScreenSize, so the
        // channel id must already be set.
        ScreenProjectionTasks.pushScreenData(mStreamChannelId, data, mScreenSize.x, mScreenSize.y);
    }

    /**
     * Reached through the view's screenshot after permission is granted. The bytes register this
     * channel and class record with the server, and the toString calls need both ids set by an
     * earlier channel broadcast.
     */
    @Override
    public void screenShotSuccess(byte[] data, boolean isEmpty) {
        logger.info("push screen shot to server");
        setScreenProjectionState(true);
        mIScreenProjectionView.visibleScreenProjectionBtn(true);
        mIScreenProjectionView.refreshScreenProjectionBtnState(1);
        ScreenProjectionTasks.registerScreenProjectionFromServer(mStreamChannelId, mClassRecordId, data);
        UploadLogUtil.upApplyScreenLog(mStreamChannelId.toString(), mClassRecordId.toString());

    }

    /**
     * File-path results are ignored, so only byte screenshots lead to registration.
     */
    @Override
    public void screenShotSuccess(String data, boolean isEmpty) {

    }

    @Override
    public <T> void screenShotFailure(T what) {
        // Shows the button again in state 0 after a failed capture, since handleSPPermissionAction
        // hid it.
        mIScreenProjectionView.visibleScreenProjectionBtn(true);
        mIScreenProjectionView.refreshScreenProjectionBtnState(0);
        mIScreenProjectionView.showScreenShotFailedToast();
    }

    public boolean isScreenRecording() {
        return mIsScreenRecording;
    }


    public void setScreenProjectionState(boolean screenProjectionState) {
        this.mIsInScreenProjection = screenProjectionState;
    }

    public boolean isInScreenProjection() {
        return mIsInScreenProjection;
    }

    /**
     * The recording flag is set before the permission check, so it stays true while permission is
     * being requested, and no recorder is created on that path.
     */
    public void startScreenRecord(boolean isSendProtocol) {
        mIsScreenRecording = true;

        mIScreenProjectionView.getScreenRecodeSize(mScreenSize);
        logger.info("push Screen width:" + mScreenSize.x + "push Screen height:" + mScreenSize.y);
        if (mIScreenProjectionView.getMediaProjection() == null) {
            mIScreenProjectionView.requestScreenRecordPermission();
        } else {
            if (isSendProtocol) {
                ScreenProjectionTasks.beginScreenProjectionServerConnection(mStreamChannelId, mScreenSize.x, mScreenSize.y, mClassRecordId);
            }
            // The third argument is x*y*5, for example 1280x720 gives 4,608,000. The projection
            // passed in comes from ClassingDelegate, not from the view checked above.
            andRecorder = new ScreenProjectionWrapper(mScreenSize.x, mScreenSize.y, mScreenSize.x * mScreenSize.y * 5, 1, ClassingDelegate.getInstance().getMediaProjection());
            andRecorder.setScreenProjectionListerner(this);
            andRecorder.start();
            mIScreenProjectionView.refreshScreenProjectionBtnState(2);
        }
    }

    /**
     * Only when the channel is available: the button is hidden until screenShotSuccess or
     * screenShotFailure shows it again.
     */
    public void handleSPPermissionAction() {
        if (isAvailable) {
            mIScreenProjectionView.visibleScreenProjectionBtn(false);
            mIScreenProjectionView.takeScreenShot();
        }
    }

    public void handleScreenProjectionAction(String action) {
        // Every channel action makes the channel available first; close and end then turn it off,
        // so a later permission grant is ignored until another channel action arrives.
        isAvailable = true;
        if ("open_screen_projection_channel".equals(action)) {
            mIScreenProjectionView.showScreenProjectionBtn();
            mIScreenProjectionView.refreshScreenProjectionBtnState(0);
        } else if ("close_screen_projection_channel".equals(action)) {
            isAvailable = false;
            reset(false, true);
        } else if ("start_screen_projection".equals(action)) {
            startScreenRecord(true);
        } else if ("end_screen_projection".equals(action)) {
            isAvailable = false;
            mIScreenProjectionView.dismissDialog();
            // Ends the server connection as well as the local encoder.
            stopScreenRecord(true);
            Context context = CommonApplication.getInstance();
            // After a user-cancel reset the teacher-closed toast is skipped once, and clearing the
            // flag lets the next end show it.
            if(!isUserCancel){
                CusToastUtilI.showToast(context, context.getString(R.string.str_teacher_close_screen_projection_channel));
            }
            else {
                isUserCancel=false;
            }
        }
    }

    /**
     * States 1 and 100 always reset; state 2 resets only when the flag is false; any other state
     * is ignored.
     */
    public void handleTeacherStateAction(int beanState, boolean isInScreenProjection, TeacherBean teacherBean) {
        if (beanState == 1) {
            reset(false, false);
        } else if (beanState == 2) {
            if (!isInScreenProjection) {
                reset(false, false);
            }
        } else if (beanState == 100) {
            reset(false, false);
        }
    }

    /**
     * Stops any recording, ends the server connection if projecting, and refreshes the button to
     * state 1. A user cancel keeps the channel id, registration and button. Any other reset hides
     * the button, unregisters and clears the channel id, so the next channel broadcast latches a
     * new one.
     */
    public void reset(boolean isUserCancel, boolean isShowCloseMsg) {

        this.isUserCancel=isUserCancel;
        if (mIsScreenRecording) {
            stopScreenRecord(true);
        }

        if (mIsInScreenProjection) {
            ScreenProjectionTasks.endScreenProjectionServerConnection(mStreamChannelId, 0, mClassRecordId);
        }

        if(!isUserCancel){
            mIScreenProjectionView.hideScreenProjectionBtn();
            ScreenProjectionTasks.unRegisterScreenProjectionFromServer(mStreamChannelId);
            mStreamChannelId = null;
            mIsInScreenProjection = false;
        }
        if (isShowCloseMsg) {
            mIScreenProjectionView.showCloseChanelToast();
        }
        mIScreenProjectionView.refreshScreenProjectionBtnState(1);
        mIsScreenRecording = false;
    }

    public ScreenProjectionBean getScreenProjectionBean(String data) {
        // JsonUtils does the parsing, and onBroadcastReceive returns when the result is null.
        return JsonUtils.parse(data, ScreenProjectionBean.class);
    }
}
