/*
 * Handles the teacher's screen-push message. parseProtocol dismisses the teacher-online dialog
 * through EventBus and caches the message with ClassTestData. Only when the info has content does
 * it show a toast and route to the screen share page with the interactive id as "testId". The
 * class also exposes static broadcasts that close screen share and micro lesson, which
 * ProtocolParseClassTest sends before starting a test.
 */
package com.pelvalix.classing.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvalix.classing.bean.ClassTestInfo;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.Utils;
import com.pelvalix.lib_common.connection.interfaces.IParseProtocol;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.event.EventCloseTeacherOnlineDialog;
import com.pelvalix.lib_common.socket.protocol.Protocol;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.RouterUtil;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProtocolParseScreenShare implements IParseProtocol<ClassTestInfo> {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());

    public static final String PROTOCOL_BUFFER_KEY = "ProtocolKey-buffer";
    public static final String PROTOCOL_JSON_KEY = "ProtocolKey-json";
    public static final String CLASS_RECORD_ID_KEY = "class_record_id";
    public static final String INTERACTIVE_ID_KEY = "interactive_id";
    private static final String TAG = "ProtocolParseScreenShare";
    private final Context mContext;
    private final int mUserId;

    public static final String SCREENSHOTS_SUFFIX_KEY = "screenshots_suffix";
    private static final String SCREENSHOTS_BUFFER_ID = "screenshots_buffer_id";

    /**
     * mUserId is stored but not read by any method shown here.
     */
    public ProtocolParseScreenShare(Context context, int userId) {
        mContext = context;
        mUserId = userId;
    }

    private static void sendProtocolNotify(Context context, String msg) {
        CusToastUtilI.showToast(context, msg);
    }

    /**
     * 发送关闭屏幕分享的广播
     */
    public static void closeScreenShare(Context context) {
        // Receivers of "class_screen_share_action" get the boolean extra
        // "class_screen_share_close" set to true.
        logger.info("ProtocolParseScreenShare sendClassScreenShareClose");
        Intent intent = new Intent();
        intent.setAction("class_screen_share_action");
        intent.putExtra("class_screen_share_close", true);
        context.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }

    /**
     * 发送关闭微课的广播
     */
    public static void closeMicroLesson(Context context) {
        // Same pattern as closeScreenShare, using its own action and close flag.
        logger.info("ProtocolParseScreenShare closeMicroLesson");
        Intent intent = new Intent();
        intent.setAction("class_micro_lesson_action");
        intent.putExtra("class_micro_lesson_close", true);
        context.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }


    private void startScreenShareActivity(String testId) {
        Bundle bundle = new Bundle();
        bundle.putString("testId", testId);

        // Routes by path through RouterUtil using Utils.getContext() rather than mContext, with
        // FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start it.
        RouterUtil.navigation(Utils.getContext(), "/classing/ClassingScreenShareActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void parseProtocol(UserSubjectClassInfoBean pUserSubjectClassInfoBean, Protocol commonBean, ClassTestInfo questionInfo) {
        //通知教师在线对话框消失
        EventBus.getDefault().post(new EventCloseTeacherOnlineDialog());

        // The message is cached before the content check, so it stays cached even when no page
        // opens.
        ClassTestData.setProtocolData(commonBean, questionInfo);
        String testId = questionInfo.getInteractiveId();

        // Null content means only the log line below runs: no toast and no page.
        if (questionInfo.getTestInfoContent() != null) {
            sendProtocolNotify(mContext, "老师推屏");
            startScreenShareActivity(testId);
        } else {
            logger.info("数据为空，不打开界面");
        }
    }
}
