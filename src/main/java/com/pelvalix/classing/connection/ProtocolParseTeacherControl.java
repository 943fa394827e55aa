/*
 * Routes teacher control messages from the socket to the right handling: set-answer messages,
 * class tests and screen shares. Set-answer messages are found by a substring of the raw JSON.
 * They are re-parsed with a content type picked by question_source, stored through ClassTestData
 * and announced by a broadcast. Other messages go by question_source: any value but 30 goes to the
 * class-test parser. A value of 30 with the start command first tears down other open activities,
 * then hands off to the screen-share parser. Both sub-parsers are built once in the constructor.
 */
package com.pelvalix.classing.connection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.bean.ClassTestInfo;
import com.pelvalix.classing.bean.ResourcePoolInfoContent;
import com.pelvalix.classing.bean.ScreenshotInfoContent;
import com.pelvalix.classing.data.filecache.ClassTestData;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.connection.interfaces.IParseProtocol;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.socket.protocol.Protocol;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 老师推屏、投屏以及收卷
 */
public class ProtocolParseTeacherControl implements IParseProtocol<ClassTestInfo> {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());

    /**
     * question_source value that marks a screen share; every other value on a non-answer message
     * is handled as a class test.
     */
    private static final int QUESTION_SOURCE_SCREEN_SHARE = 30;//投屏
    private static final String COMMAND_START_SHARE = "finish_exercise";// 推屏
    private static final String COMMAND_END_SHARE = "finish_explain";// 终止推屏
    private static final String TAG = ProtocolParseTeacherControl.class.getSimpleName();

    private final IParseProtocol<ClassTestInfo> mProtocolParseScreenShare; // 投屏
    private final IParseProtocol<ClassTestInfo> mProtocolParseClassTest; // 收卷

    private Context mContext;

    /**
     * The user id is read once here and given to both sub-parsers, so they keep the id that was
     * current when this object was built.
     */
    ProtocolParseTeacherControl(Context context) {
        this.mContext = context;
        int userId = MainRepository.getInstance().getUserId();
        mProtocolParseScreenShare = new ProtocolParseScreenShare(context, userId);
        mProtocolParseClassTest = new ProtocolParseClassTest(context, userId);
    }

    @Override
    public void parseProtocol(UserSubjectClassInfoBean bean, Protocol aProtocol, ClassTestInfo aValue) {

        logger.info("ProtocolParseTeacherControl parse 收到老师协议 classTestInfo:" + aValue);
        // A null value stops all handling, including the set-answer branch, even though that
        // branch re-parses the raw data on its own.
        if (aValue == null) {
            return;
        }

        // The whole protocol JSON as text; the check below matches set_correct_answer anywhere in
        // it, whether as a key or inside a value.
        String data = aProtocol.json().toString();
        //收卷设置答案协议
        if (data.contains("set_correct_answer")) {
            logger.info(" parse 老师收卷设置答案协议 protocol data:" + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                int questionSource = jsonObject.optInt("question_source");
                // Sources 10 and 20 pick the generic content type for fastjson. For any other
                // source, aValue stays the object passed in and is stored as it is.
                if (questionSource == 10) {
                    TypeReference<ClassTestInfo<ScreenshotInfoContent>> typeReference =
                            new TypeReference<ClassTestInfo<ScreenshotInfoContent>>() {
                            };
                    aValue = JSON.parseObject(data, typeReference.getType());
                } else if (questionSource == 20) {
                    TypeReference<ClassTestInfo<ResourcePoolInfoContent>> typeReference =
                            new TypeReference<ClassTestInfo<ResourcePoolInfoContent>>() {
                            };
                    aValue = JSON.parseObject(data, typeReference.getType());
                }
                // Saved before the show-answer broadcast is sent; a parse or store failure skips
                // both steps and is only logged.
                ClassTestData.setProtocolData(aProtocol, aValue);
                sendShowAnswer();
            } catch (Exception e) {
                logger.info("解析收到老师收卷设置答案协议Exception:  " + Log.getStackTraceString(e));
            }
        } else {
            if (aValue.getQuestion_source() != QUESTION_SOURCE_SCREEN_SHARE) { // 收卷
                mProtocolParseClassTest.parseProtocol(bean, aProtocol, aValue);
            } else { // 投屏
                if (aValue.getCommand().equals(COMMAND_START_SHARE)) {
                    logger.info("ProtocolParseTeacherControl parse 老师推屏 ");
                    // Every other open activity is torn down first: the other share, the
                    // hand-raise and vote pages, screen broadcast remarks, the class test and the
                    // micro lesson. Only then does the screen-share parser run, as the last step.
                    ProtocolParseScreenShare.closeScreenShare(mContext); // 关掉其他投屏
                    sendHiddenHandAnswer();
                    sendHiddenVoteAnswer();
                    ProtocolParseScreenBroadcasting.autoPostRemark(); // 提交其他屏播
                    ProtocolParseClassTest.closeClassTest(mContext, bean, aValue.getInteractiveId());//关闭其他收卷
                    ProtocolParseScreenShare.closeMicroLesson(mContext);//如果有微课 就关闭微课
                    mProtocolParseScreenShare.parseProtocol(bean, aProtocol, aValue);
                } else if (aValue.getCommand().equals(COMMAND_END_SHARE)) {
                    logger.info("ProtocolParseTeacherControl parse 老师结束推屏 ");
                }
            }
        }
    }

    /**
     * 收到设置答案协议 发送广播 显示答案
     */
    private void sendShowAnswer() {
        logger.info(" sendShowAnswer");
        // Broadcast with action class_testing_action and info_type 14; only receivers holding the
        // permission constant get it.
        Intent intent = new Intent();
        intent.setAction("class_testing_action");
        intent.putExtra("info_type", 14);
        mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }

    /**
     * 停止协议 发送广播 隐藏举手的页面
     */
    private void sendHiddenHandAnswer() {
        logger.info("ProtocolParseTeacherControl 销毁抢答界面广播 sendHiddenHandAnswer");
        Intent intent = new Intent();
        // Action have.class.test.action with info_type 8; setPackage limits delivery to this app's
        // package.
        intent.setAction("have.class.test.action");
        intent.putExtra("info_type", 8);
        intent.setPackage(ClassingDelegate.getContext().getPackageName());
        mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }

    /**
     * 停止协议 发送广播 隐藏调查的页面
     */
    private void sendHiddenVoteAnswer() {
        logger.info("ProtocolParseTeacherControl 销毁调查界面广播 sendHiddenHandAnswer");
        Intent intent = new Intent();
        intent.setAction("have.class.test.action");
        // Same action as the hand-raise broadcast, told apart by info_type 10.
        intent.putExtra("info_type", 10);
        intent.setPackage(ClassingDelegate.getContext().getPackageName());
        mContext.sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
    }
}
