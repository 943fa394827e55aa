/*
 * Handles the teacher's "classroomp2p" messages for a student device. It parses the message into a
 * SeeUserAnswerProtocol and first hands screen-push and screen-lock commands to a
 * screen-broadcasting parser or a lock broadcast. Any other command is turned into an in-app
 * broadcast or an activity launch: real-time answer collection, hands-up, vote, the screen-push
 * viewer, or a badge award. The broadcasts carry an "info_type" code that tells receivers sharing
 * one action which event they got, and they are sent with Constants.BROADCAST_PERMISSION_DISC. Any
 * exception raised while handling a message is logged and swallowed in parseProtocol.
 */
package com.pelvalix.classing.connection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.bean.BadgeBean;
import com.pelvalix.classing.bean.HandUpBean;
import com.pelvalix.classing.bean.VoteBean;
import com.pelvalix.classing.ui.activity.BadgeDialogActivity;
import com.pelvalix.classing.ui.activity.ScreenPushActivity;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.JsonUtils;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.bean.SeeUserAnswerProtocol;
import com.pelvalix.lib_common.connection.interfaces.IParseProtocol;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.socket.protocol.Protocol;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ProtocolParseClassRoomP2P implements IParseProtocol<SeeUserAnswerProtocol> {

    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());

    private static final String TAG = "ProtocolParseClassRoomP2P";
    private final static String STOP_REAL_TIME_ANSWER = "stop_realtime_answer";
    private final static String CHECK_REAL_TIME_ANSWER = "check_realtime_answer";
    private static final String START_HANDS_UP = "start_hands_up";
    private static final String STOP_HANDS_UP = "stop_hands_up";
    private static final String START_VOTE = "start_vote";
    private static final String STOP_VOTE = "stop_vote";
    /**
     * Built once in the constructor with the same context; every screen-push command from
     * screenPushProcess goes to this object.
     */
    private IParseProtocol<SeeUserAnswerProtocol> mParseScreenBroadcasting;
    private Context mContext;

    ProtocolParseClassRoomP2P(Context context) {
        this.mContext = context;
        this.mParseScreenBroadcasting = new ProtocolParseScreenBroadcasting(context);
    }
    private final static String START_VIEW_SCREENPUSH = "start_view_screenpush";
    private final static String END_VIEW_SCREENPUSH = "end_view_screenpush";
    private final static String SEND_BADGE = "send_badge";

    @Override
    public void parseProtocol(UserSubjectClassInfoBean data, Protocol message, SeeUserAnswerProtocol p) {
        String protocolInfo = message.json().toString();
        logger.info(TAG + " parse 老师查看学生协议 data:" + protocolInfo);

        try {
            // The bean passed in as p is ignored and the message is parsed again here. A null
            // result means the message is skipped.
            SeeUserAnswerProtocol btmClassRoom = JsonUtils.parse(protocolInfo, SeeUserAnswerProtocol.class);
            if (btmClassRoom != null) {
                String command = btmClassRoom.getCommand();
                // Screen-push and lock commands are consumed before the command log and the
                // dispatch chain, so they never reach the branches below.
                if (screenPushProcess(data, message, btmClassRoom)) {
                    return;
                }

                logger.info(TAG + " parse 收到老师发起的协议 command= " + command);
                // The two answer branches compare the command exactly, and the badge branch
                // ignores case. The hands-up, vote and screen-push-view branches search the whole
                // JSON text. Because of that, the START checks run before their STOP partners, and
                // a message containing both "start_vote" and "stop_vote" is treated as a start.
                if (STOP_REAL_TIME_ANSWER.equals(command)) {
                    sendEndSeeUserAnswer(btmClassRoom);
                } else if (CHECK_REAL_TIME_ANSWER.equals(command)) {
                    logger.info(TAG + " parse 开始获取学生答案，发送给老师");
                    sendGetUserAnswer(btmClassRoom);
                } else if (protocolInfo.contains(START_HANDS_UP)) {
                    logger.info(TAG + " parse 开始抢答协议");
                    sendShowHandAnswer(data, protocolInfo);
                } else if (protocolInfo.contains(STOP_HANDS_UP)) {
                    logger.info(TAG + " parse 结束抢答协议");
                    sendHiddenHandAnswer();
                } else if (protocolInfo.contains(START_VOTE)) {
                    logger.info(TAG + " parse 开始学情调查协议");
                    sendShowVoteAnswer(data, protocolInfo);
                } else if (protocolInfo.contains(STOP_VOTE)) {
                    logger.info(TAG + " parse 结束学情调查协议");
                    sendHiddenVoteAnswer();
                } else if (protocolInfo.contains(START_VIEW_SCREENPUSH)) {
                    // If the message has no data object, this throws, the catch below logs it, and
                    // no viewer is opened.
                    String interactiveId = btmClassRoom.getData().getInteractiveId();
                    startScreenPush(MyTools.getUUId(interactiveId));
                } else if (protocolInfo.contains(END_VIEW_SCREENPUSH)) {
                    stopScreenPush();
                } else if (SEND_BADGE.equalsIgnoreCase(command)) {
                    logger.info(TAG + " parse 积分激励协议");
                    sendBadge(protocolInfo);
                }
            }
        } catch (Exception e) {
            logger.info(TAG + " parse Exception 解析查看学生协议错误: " + Log.getStackTraceString(e));
        }
    }

    // Handles screen push and screen lock commands; returns true if the command was consumed.
    private boolean screenPushProcess(UserSubjectClassInfoBean data, Protocol message, SeeUserAnswerProtocol btmClassRoom) {
        // A switch on a String throws when the command is null; the catch in parseProtocol logs it
        // and drops the message.
        switch (btmClassRoom.getCommand()) {
            case "open_push_channel":
            case "close_push_channel":
            case "register_screen_push":
            case "unregister_screen_push":
            case "active_screen_push":
            case "inactive_screen_push":
            case "start_screen_push":
            case "stop_screen_push":
            case "screen_push_data":
                mParseScreenBroadcasting.parseProtocol(data, message, btmClassRoom);
                return true;
            case "screen_lock":
                // The whole protocol bean travels as the lock extra. Unlike the other broadcasts
                // here, no target package is set, so only the permission limits the receivers.
                mContext.sendBroadcast(new Intent("android.intent.screen.lock.action").
                        putExtra("android.intent.screen.lock.value", btmClassRoom), Constants.BROADCAST_PERMISSION_DISC);
                return true;
            default:
                return false;
        }
    }

    /**
     * info_type 15 on "classing_test_action" asks the receiver to collect this student's answers.
     * The interactive id is sent as "testId" so the receiver knows which test they belong to.
     */
    private void sendGetUserAnswer(SeeUserAnswerProtocol btmClassRoom) {
        Intent intent = new Intent();
        intent.setAction("classing_test_action");
        intent.putExtra("info_type", 15);
        intent.putExtra("start_user_answer_protocol", btmClassRoom);
        intent.putExtra("testId", btmClassRoom.getInteractiveId());
        mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);

    }


    /**
     * Uses "class_testing_action" with info_type 12, a different action string from the one
     * sendGetUserAnswer uses. A receiver must listen for both to see the start and the end of
     * answer viewing.
     */
    private void sendEndSeeUserAnswer(SeeUserAnswerProtocol btmClassRoom) {
        logger.info(TAG + " sendEndSeeUserAnswer");
        Intent intent = new Intent();
        intent.setAction("class_testing_action");
        intent.putExtra("info_type", 12);
        intent.putExtra("start_user_answer_protocol", btmClassRoom);
        mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }


    private void sendShowHandAnswer(UserSubjectClassInfoBean data, String protocolInfo) {
        logger.info(TAG + " 发送抢答广播 sendShowHandAnswer");
        try {
            // If parsing fails, the error is logged and no broadcast goes out, so the hands-up
            // screen is not shown.
            HandUpBean handUp = JsonUtils.parse(protocolInfo, HandUpBean.class);
            Intent intent = new Intent();
            intent.setAction("have.class.test.action");
            intent.putExtra("start_hands_up", handUp);
            intent.putExtra("UserSubjectClassInfoBean", data);
            intent.putExtra("info_type", 7);
            // Setting the package keeps the broadcast inside this app. Receivers on
            // "have.class.test.action" tell showing (7) from hiding (8) by info_type.
            intent.setPackage(ClassingDelegate.getContext().getPackageName());
            mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
        } catch (Exception e) {
            logger.info(TAG + " 解析抢答协议出错: " + Log.getStackTraceString(e));
        }

    }

    /**
     * Carries no payload; info_type 8 alone tells the receiver to close the hands-up screen.
     */
    private void sendHiddenHandAnswer() {
        logger.info(TAG + " 销毁抢答界面广播 sendHiddenHandAnswer");
        Intent intent = new Intent();
        intent.setAction("have.class.test.action");
        intent.putExtra("info_type", 8);
        intent.setPackage(ClassingDelegate.getContext().getPackageName());
        mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);

    }




    /**
     * The vote bean and the current class info go out on GET_VOTE_BROADCAST with info_type 9. A
     * parse failure is logged and nothing is sent.
     */
    private void sendShowVoteAnswer(UserSubjectClassInfoBean data, String protocolInfo) {
        logger.info(TAG + " 发送调查广播 sendShowVoteAnswer");
        try {
            VoteBean vote = JsonUtils.parse(protocolInfo, VoteBean.class);
            Intent intent = new Intent();
            intent.setAction(Constants.GET_VOTE_BROADCAST);
            intent.putExtra("VOTE_BEAN", vote);
            intent.putExtra("UserSubjectClassInfoBean", data);
            intent.putExtra("info_type", 9);
            intent.setPackage(ClassingDelegate.getContext().getPackageName());
            mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
        } catch (Exception e) {
            logger.info(TAG + " 解析调查协议出错: " + Log.getStackTraceString(e));
        }

    }

    /**
     * A broadcast with no extras is enough; CANCEL_VOTE_BROADCAST on its own closes the vote
     * screen.
     */
    private void sendHiddenVoteAnswer() {
        logger.info(TAG + " 销毁调查界面广播 sendHiddenHandAnswer");
        Intent intent = new Intent();
        intent.setAction(Constants.CANCEL_VOTE_BROADCAST);
        intent.setPackage(ClassingDelegate.getContext().getPackageName());
        mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);

    }



    private void startScreenPush(String uuid) {

        Intent intent = new Intent(mContext, ScreenPushActivity.class);
        // NEW_TASK lets the activity be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(mContext.getPackageName());
        // The value passed in has already been converted by MyTools.getUUId from the message's
        // interactive id.
        intent.putExtra("interactive_id",uuid);
        mContext.startActivity(intent);

    }

    /**
     * Only broadcasts CANCEL_SCREEN_PUSH within this app; the viewer opened by startScreenPush is
     * expected to listen for it.
     */
    private void stopScreenPush() {
        Intent intent = new Intent();
        intent.setAction(Constants.CANCEL_SCREEN_PUSH);
        intent.setPackage(ClassingDelegate.getContext().getPackageName());
        mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);

    }

    /**
     * A badge is shown only if the logged-in user's id is in user_ids, and the loop stops at the
     * first match. For example, with ids [3, 7, 7] and current user 7, one dialog opens at the
     * first 7. A missing data object returns quietly, while a missing id list throws and is logged
     * by parseProtocol.
     */
    private void sendBadge(String json) {
        BadgeBean badge = JsonUtils.parse(json, BadgeBean.class);
        if(badge.getData()==null){
            return;
        }
        List<Integer> badgeUserIds = badge.getData().getUser_ids();
        int currentUserId = MainRepository.getInstance().getUserId();
        for (Integer userId : badgeUserIds) {
            // Integer.equals boxes currentUserId, so the comparison is by value, not by reference.
            if (userId.equals(currentUserId)) {
                Intent intent = new Intent(mContext, BadgeDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(ClassingDelegate.getContext().getPackageName());
                intent.putExtra("key_reason", badge.getData().getBadge_reason());
                intent.putExtra("key_point", badge.getData().getBadge_count());
                mContext.startActivity(intent);
                break;
            }
        }
    }
}
