/*
 * Dispatches class-test commands from the socket layer. parseProtocol first maps the command
 * string to an integer key, then runs that key's fixed sequence of steps: EventBus posts, cached
 * question data, toasts, and broadcasts or an activity start whose integer info_type extra tells
 * the receiver which step happened. Starting a test closes screen share, micro lesson and team
 * through their static helpers. It then caches the question with ClassTestData before
 * broadcasting. Collecting papers launches ClassingTestActivity, or broadcasts to it if it is
 * already in the foreground. closeClassTest is static so ProtocolParseScreenBroadcasting can close
 * a test without an instance.
 */
package com.pelvalix.classing.connection;

import android.content.Context;
import android.content.Intent;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.ClassTestInfo;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.classing.ui.BigImageActivity;
import com.pelvalix.classing.ui.activity.ClassingTestActivity;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ActManager;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.connection.interfaces.IParseProtocol;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.event.EventCloseTeacherOnlineDialog;
import com.pelvalix.lib_common.socket.protocol.Protocol;
import com.pelvalix.lib_common.utils.CusToastUtilI;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProtocolParseClassTest implements IParseProtocol<ClassTestInfo> {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());

    private static final String TAG = "ProtocolParseClassTest";
    private final Context mContext;
    private final int mUserId;

    //开始答题
    private static final String COMMAND_START_EXERCISE = "start_exercise";
    //取消答题
    private static final String COMMAND_CANCEL_EXERCISE = "cancel_exercise";
    //完成解析
    private static final String COMMAND_FINISH_EXERCISE = "finish_explain";
    //结束答题
    private static final String COMMAND_STOP_EXERCISE = "finish_exercise";
    //暂无习题
    private static final String COMMAND_NO_EXERCISE = "no_exercise";

    /**
     * Alias for the "finish_exercise" value, which parseProtocol maps to key 3, the collect-papers
     * path.
     */
    public static final String COMMAND_WINDING = COMMAND_STOP_EXERCISE;

    /**
     * mContext is used for every broadcast, activity start and string lookup below.
     */
    ProtocolParseClassTest(Context context, int userId) {
        mContext = context;
        mUserId = userId;
    }


    private static void sendProtocolNotify(Context context, String msg) {
        CusToastUtilI.showToast(context, msg);
    }

    /**
     * 发送关闭测试的广播
     */
    public static void closeClassTest(Context context, UserSubjectClassInfoBean pUserSubjectClassInfoBean, String pTestId) {
        // Takes its own Context because it is static; ProtocolParseScreenBroadcasting calls it
        // with null for both the class info and the test id, so receivers must accept missing
        // extras with info_type 19.
        logger.info("ProtocolParseClassTest sendClassTestClose");
        Intent intent = new Intent();
        intent.setAction("classing_test_action");
        intent.putExtra("testId", pTestId);
        intent.putExtra("UserSubjectClassInfoBean", pUserSubjectClassInfoBean);
        intent.putExtra("info_type", 19);
        // Only receivers holding Constants.BROADCAST_PERMISSION_DISC get this; info_type 19
        // separates it from the other "classing_test_action" values used here (16, 5, 14, 22).
        context.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }

    /**
     * Reached from key 1 ("finish_explain") after the toast; sends info_type 16 with the test id
     * and class info.
     */
    private void closeClassTestActivity(UserSubjectClassInfoBean pUserSubjectClassInfoBean, String pTestId) {
        logger.info("ProtocolParseClassTest 结束讲评: startClassTestActivity");
        Intent intent = new Intent();
        intent.setAction("classing_test_action");
        intent.putExtra("testId", pTestId);
        intent.putExtra("UserSubjectClassInfoBean", pUserSubjectClassInfoBean);
        intent.putExtra("info_type", 16);
        mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }

    /**
     * Reached from key 2 ("cancel_exercise"); any BigImageActivity is finished before the
     * info_type 5 broadcast goes out.
     */
    private void endClassTestActivity(UserSubjectClassInfoBean pUserSubjectClassInfoBean, String pTestId) {
                //关闭图片类的Activity
                ActManager.getInstance().finishActivity(BigImageActivity.class);
        logger.info("ProtocolParseClassTest 取消测试: startClassTestActivity");
        Intent intent = new Intent();
        intent.setAction("classing_test_action");
        intent.putExtra("testId", pTestId);
        intent.putExtra("UserSubjectClassInfoBean", pUserSubjectClassInfoBean);
        intent.putExtra("info_type", 5);
        mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }

    /**
     * Reached from key 4 ("no_exercise"); carries only info_type 22, with no test id or class
     * info.
     */
    private void withoutClassTestActivity() {
        logger.info("ProtocolParseClassTest 当前无测试: startClassTestActivity");
        Intent intent = new Intent();
        intent.setAction("classing_test_action");
        intent.putExtra("info_type", 22);
        mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }

    /**
     * Reached from key 3 ("finish_exercise"); it closes BigImageActivity, then either starts or
     * notifies ClassingTestActivity depending on whether it is in the foreground.
     */
    private void startClassTestActivity(UserSubjectClassInfoBean pUserSubjectClassInfoBean, String pTestId) {
        logger.info("ProtocolParseClassTest 老师收卷: startClassTestActivity");
                //关闭图片类的Activity
                ActManager.getInstance().finishActivity(BigImageActivity.class);
        boolean foreground = MyTools.isForeground(mContext, ClassingTestActivity.class.getName());
        // Both branches carry the same extras with info_type 14, so the page gets identical data
        // whether it is newly launched or already showing.
        if (!foreground) {
            //start
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an Activity
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("testId", pTestId);
            intent.putExtra("UserSubjectClassInfoBean", pUserSubjectClassInfoBean);
            intent.putExtra("info_type", 14);
            intent.setClass(mContext, ClassingTestActivity.class);
            mContext.startActivity(intent);
        } else {
            //send
            Intent intent = new Intent();
            intent.setAction("classing_test_action");
            intent.putExtra("testId", pTestId);
            intent.putExtra("UserSubjectClassInfoBean", pUserSubjectClassInfoBean);
            intent.putExtra("info_type", 14);
            mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
        }
    }

    /**
     * Uses the separate action "class_testing_action" with info_type 12 and no other extras.
     */
    private void sendClassTestStopAnswer() {
        logger.info("ProtocolParseClassTest sendClassScreenShareClose");
        Intent intent = new Intent();
        intent.setAction("class_testing_action");
        intent.putExtra("info_type", 12);
        mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }

    /**
     * 保存题目信息
     */
    private void saveQuestionInfo(Protocol commonBean, ClassTestInfo questionInfo) {
        // ClassTestData keeps both the raw protocol and the parsed info.
        ClassTestData.setProtocolData(commonBean, questionInfo);
    }

    /**
     * Reached from key 0; it uses the action "have.class.test.action" with info_type 3.
     */
    private void startClassTest(UserSubjectClassInfoBean pUserSubjectClassInfoBean, String pTestId) {
        logger.info("ProtocolParseClassTest startClassTest");
        Intent intent = new Intent();
        intent.setAction("have.class.test.action");
        intent.putExtra("testId", pTestId);
        intent.putExtra("UserSubjectClassInfoBean", pUserSubjectClassInfoBean);
        intent.putExtra("info_type", 3);
        // Unlike the other broadcasts here, setPackage limits delivery to this app's own package
        // as well as to holders of the permission.
        intent.setPackage(CommonApplication.getInstance().getPackageName());
        mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }

    /**
     * Sends info_type 5 on "class_testing_action", the same number endClassTestActivity uses on a
     * different action.
     */
    private void cancelTest() {
        logger.info("ProtocolParseClassTest cancelTest");
        Intent intent = new Intent();
        intent.setAction("class_testing_action");
        intent.putExtra("info_type", 5);
        mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }

    @Override
    public void parseProtocol(UserSubjectClassInfoBean pUserSubjectClassInfoBean, Protocol commonBean, ClassTestInfo testInfo) {
        final String command = testInfo.getCommand();
        logger.info("ProtocolParseClassTest parse 老师发题 command: " + command);
        // An unknown command leaves the key at -1, so the second switch matches no case and only
        // the log line has an effect; for example "cancel_exercise" becomes 2 and runs
        // endClassTestActivity.
        int parseKey = -1;
        switch (command) {
            case COMMAND_STOP_EXERCISE:
                parseKey = 3;
                break;
            case COMMAND_START_EXERCISE:
                parseKey = 0;
                break;
            case COMMAND_CANCEL_EXERCISE:
                parseKey = 2;
                break;
            case COMMAND_NO_EXERCISE:
                parseKey = 4;
                break;
            case COMMAND_FINISH_EXERCISE:
                parseKey = 1;
                break;
        }
        switch (parseKey) {
            case 0://开始答题协议
                // Order in this case: dismiss the teacher-online dialog, close screen share, micro
                // lesson and team, cache the question, then broadcast the start, so the cached
                // data is in place before the broadcast leaves.
                logger.info("ProtocolParseClassTest parse 老师发题: ");
                //通知教师在线对话框消失
                EventBus.getDefault().post(new EventCloseTeacherOnlineDialog());

                //先关闭屏幕分享
                ProtocolParseScreenShare.closeScreenShare(mContext);
                //先关闭微课
                ProtocolParseScreenShare.closeMicroLesson(mContext);
                //先关闭小组
                ProtocolParseTeam.closeTeam(mContext);

                //保存题目
                saveQuestionInfo(commonBean, testInfo);
                //启动教室测试
                startClassTest(pUserSubjectClassInfoBean, testInfo.getInteractiveId());

                break;
            case 1://结束测试协议
                logger.info("ProtocolParseClassTest parse 老师结束测试协议");
                // Chooses the toast text by source: question_source 30 shows finish_screen_share
                // and any other value shows test_finished; both then send the info_type 16 close.
                if (testInfo.getQuestion_source() == 30) {
                    sendProtocolNotify(mContext, mContext.getResources().getString(R.string.finish_screen_share));
                } else {
                    sendProtocolNotify(mContext, mContext.getResources().getString(R.string.test_finished));
                }

                closeClassTestActivity(pUserSubjectClassInfoBean, testInfo.getInteractiveId());

                break;
            case 2://取消答题
                logger.info("ProtocolParseClassTest parse 老师取消测试协议");
                endClassTestActivity(pUserSubjectClassInfoBean, testInfo.getInteractiveId());
                break;
            case 3://收卷
                // Dismisses the dialog and caches the question like key 0, but leaves screen
                // share, micro lesson and team open before showing the test page.
                logger.info("ProtocolParseClassTest parse 老师收卷协议");
                //通知教师在线对话框消失
                EventBus.getDefault().post(new EventCloseTeacherOnlineDialog());
                //保存题目
                saveQuestionInfo(commonBean, testInfo);
                //老师收卷触发
                startClassTestActivity(pUserSubjectClassInfoBean, testInfo.getInteractiveId());
                break;
            // The "no_exercise" key: it only tells receivers that no test is running.
            case 4:
                //当前无测试
                withoutClassTestActivity();
                break;

        }
    }
}
