/*
 * Handles screen-broadcast protocol messages by switching on the message command. Four
 * projection-channel commands are relayed as broadcasts that carry the raw protocol JSON and the
 * class info. Start and stop commands launch the broadcast page or broadcast a stop. Stream data
 * is handed straight to TBroadCastActivity when it is the top activity in ActManager. The top
 * activity's simple class name also decides whether a start relaunches the screenshot page or the
 * normal broadcast page. Any exception during dispatch is caught and logged, so the message is
 * dropped instead of reaching the caller.
 */
package com.pelvalix.classing.connection;

import android.content.Context;
import android.content.Intent;

import com.pelvalix.classing.tbroadcast.page.TBroadCastActivity;
import com.pelvalix.classing.tbroadcast.page.TBroadCastScreenshotActivity;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ActManager;
import com.pelvalix.lib_common.bean.SeeUserAnswerProtocol;
import com.pelvalix.lib_common.connection.interfaces.IParseProtocol;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.socket.protocol.Protocol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 屏幕广播协议解析处理
 */
public class ProtocolParseScreenBroadcasting implements IParseProtocol<SeeUserAnswerProtocol> {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());
    private static final String TAG = ProtocolParseScreenBroadcasting.class.getSimpleName();

    /**
     * The action that sendStopScreenBroadcasting broadcasts; the constants below are extra keys
     * and values read by the broadcast pages.
     */
    public static final String SCREEN_BROADCASTING_ACTION = "ScreenBroadcastingAction";            //屏幕广播的广播
    public static final String SCREEN_BROADCASTING_KEY = "ScreenBroadcastingKey";
    public static final String SCREEN_BROADCASTING_FILE_DATA = "fileManageData";
    public static final String SCREEN_BROADCASTING_MESSAGE = "ScreenBroadcastingMessage";
    public static final String SCREEN_BROADCASTING_START = "ScreenBroadcastingStart";
    public static final String SCREEN_BROADCASTING_RECORD_GUID = "mClassRecordGuid";
    public static final String SCREEN_BROADCASTING_PUSH_GUID = "mPushGuid";
    public static final String SCREEN_BROADCASTING_STREAM_CHANNEL_GUID = "mStreamChannelGuid";
    public static final String SCREEN_BROADCASTING_STOP = "ScreenBroadcastingStopAndExit";
    public static final String STOP_SHOT_AND_START_SCREEN_BROADCASTING = "StopShotAndStartScreenBroadcasting";
    public static final String SCREEN_BROADCASTING_HEIGHT = "ScreenBroadcastingHeight";   //屏幕广播高
    public static final String SCREEN_BROADCASTING_WIDTH = "ScreenBroadcastingWidth";   //屏幕广播宽
    public static final String SCREEN_BROADCASTING_STOP_AND_EXIT = "ScreenBroadcastingStop";
    private Context mContext;

    //最大支持像素1920 * 1080
    public static final int MAX_PIXELS_SUPPORT = 1920 * 1080;

    public ProtocolParseScreenBroadcasting(Context context) {
        mContext = context;
    }

    /**
     * 停止屏幕广播的广播方式
     */
    public void sendStopScreenBroadcasting(Context context) {
        // Sends only the action, with no extras; parseProtocol passes mContext as the context.
        logger.info("ProtocolParseScreenBroadcasting 停止屏幕广播");
        Intent intent = new Intent();
        intent.setAction(ProtocolParseScreenBroadcasting.SCREEN_BROADCASTING_ACTION);
        context.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }

    /**
     * 屏幕截图页面自动提交
     */
    public static void autoPostRemark() {
        // Matches by simple-name substring before casting, so autoPost runs only when the top
        // activity's simple name contains "TBroadCastScreenshotActivity".
        if (ActManager.getInstance().getTopActivity().getClass().getSimpleName()
                .contains(TBroadCastScreenshotActivity.class.getSimpleName())) {
            ((TBroadCastScreenshotActivity) ActManager.getInstance().getTopActivity()).autoPost();
        }
    }

    /**
     * 启动屏幕广播页面
     */
    private void sendStartScreenBroadcasting(SeeUserAnswerProtocol seeUserAnswerProtocol) {
        // Any class test is closed first through the static helper with null class info and test
        // id, and only then is the broadcast page started.
        logger.info("ProtocolParseScreenBroadcasting 开始屏幕广播");
        //关闭其他活动页面
        ProtocolParseClassTest.closeClassTest(mContext, null, null);

        Intent intent = new Intent();
        // Needed because the page is started from mContext rather than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 判断当前是否是屏幕截图的activity
        if (ActManager.getInstance().getTopActivity().getClass().getSimpleName()
                .contains(TBroadCastScreenshotActivity.class.getSimpleName())) {
            // A start that arrives while the screenshot page is on top relaunches that page with
            // the new stream extras; otherwise TBroadCastActivity opens.
            intent.setClass(mContext, TBroadCastScreenshotActivity.class);
        } else {
            intent.setClass(mContext, TBroadCastActivity.class);
        }
        // The START marker, record id, stream channel id, width and height all come from the
        // protocol; width and height are read from getData() like the channel id.
        intent.putExtra(ProtocolParseScreenBroadcasting.SCREEN_BROADCASTING_KEY, ProtocolParseScreenBroadcasting.SCREEN_BROADCASTING_START);
        intent.putExtra(ProtocolParseScreenBroadcasting.SCREEN_BROADCASTING_RECORD_GUID, seeUserAnswerProtocol.getClassRecordId());
        intent.putExtra(ProtocolParseScreenBroadcasting.SCREEN_BROADCASTING_STREAM_CHANNEL_GUID, seeUserAnswerProtocol.getData().getStreamChannelId());
        intent.putExtra(ProtocolParseScreenBroadcasting.SCREEN_BROADCASTING_WIDTH, seeUserAnswerProtocol.getData().getWidth());
        intent.putExtra(ProtocolParseScreenBroadcasting.SCREEN_BROADCASTING_HEIGHT, seeUserAnswerProtocol.getData().getHeight());
        mContext.startActivity(intent);
    }

    @Override
    public void parseProtocol(UserSubjectClassInfoBean pUserSubjectClassInfoBean, Protocol userAnswerBean, SeeUserAnswerProtocol seeUserAnswerProtocol) {
        //表示含屏幕广播协议
        logger.info("ProtocolParseScreenBroadcasting userAnswerProtocol:" + seeUserAnswerProtocol);
        // Any exception thrown in a case is logged at info level with its message and then
        // swallowed.
        try {
            // A command matching none of the cases does nothing.
            switch (seeUserAnswerProtocol.getCommand()) {
                // The four relay cases send identical extras, the whole protocol as a JSON string
                // under "screen_projection_data" plus the class info, and differ only in action:
                // open channel, close channel, start projection, end projection.
                case "open_push_channel":
                    // 发送开启屏幕广播推流通道
                    mContext.sendBroadcast(new Intent("open_screen_projection_channel").
                            putExtra("screen_projection_data", userAnswerBean.json().toString()).
                            putExtra("UserSubjectClassInfoBean", pUserSubjectClassInfoBean)
                            , Constants.BROADCAST_PERMISSION_DISC);
                    break;
                case "close_push_channel":
                    // 发送关闭屏幕广播推流通道
                    mContext.sendBroadcast(new Intent("close_screen_projection_channel").
                            putExtra("screen_projection_data", userAnswerBean.json().toString()).
                            putExtra("UserSubjectClassInfoBean", pUserSubjectClassInfoBean)
                            , Constants.BROADCAST_PERMISSION_DISC);
                    break;
                case "active_screen_push":
                    // 发送开始投屏
                    mContext.sendBroadcast(new Intent("start_screen_projection").
                            putExtra("screen_projection_data", userAnswerBean.json().toString()).
                            putExtra("UserSubjectClassInfoBean", pUserSubjectClassInfoBean)
                            , Constants.BROADCAST_PERMISSION_DISC);
                    break;
                case "inactive_screen_push":
                    // 发送结束投屏
                    mContext.sendBroadcast(new Intent("end_screen_projection").
                            putExtra("screen_projection_data", userAnswerBean.json().toString()).
                            putExtra("UserSubjectClassInfoBean", pUserSubjectClassInfoBean)
                            , Constants.BROADCAST_PERMISSION_DISC);
                    break;
                // Closes any class test and opens the appropriate broadcast page with the stream
                // parameters.
                case "start_screen_push":
                    sendStartScreenBroadcasting(seeUserAnswerProtocol);
                    break;
                // Receivers of SCREEN_BROADCASTING_ACTION handle the stop.
                case "stop_screen_push":
                    sendStopScreenBroadcasting(mContext);
                    break;
                // Frames are shown only while TBroadCastActivity is the top activity; when any
                // other page is on top the frame is dropped without error.
                case "screen_push_data":
                    //屏幕广播焦点必须在此页面
                    if (ActManager.getInstance().getTopActivity().getClass().getSimpleName()
                            .contains(TBroadCastActivity.class.getSimpleName())) {
                        // 直接解析展示
                        ((TBroadCastActivity) ActManager.getInstance().getTopActivity()).showH264Steam(userAnswerBean, seeUserAnswerProtocol);
                    }
                    break;
            }
        } catch (Exception e) {
            logger.info("屏幕广播或者屏幕接收解析失败：" + e.getMessage());
        }
    }
}
