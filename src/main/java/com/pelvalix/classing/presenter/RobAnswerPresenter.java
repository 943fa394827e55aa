/*
 * Drives the hand-up answer screen. The constructor binds the context, which must also implement
 * IRobAnswerView, and builds a receiver that holds the hand-up and class info. Once the receiver
 * is registered, one group of info_type values closes the screen and type 24 starts
 * RobAnswerActivity. sendRobAnswerInfoToServer sends a hands_up_response protocol with the elapsed
 * time and then closes the screen. Register and unregister must be called in pairs on the same
 * context.
 */
package com.pelvalix.classing.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.pelvalix.classing.bean.HandUpBean;
import com.pelvalix.classing.connection.ClassServerConnectionServiceImpl;
import com.pelvalix.classing.ui.activity.RobAnswerActivity;
import com.pelvalix.classing.ui.interfaces.IRobAnswerView;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.socket.protocol.Protocol;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RobAnswerPresenter implements IRobAnswerPresenter {
    private static final String TAG = "RobAnswerPresenter";

    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    private final static String COMMAND = "command";
    private static final String CLASS_RECORD_ID = "class_record_id";
    private static final String HANDS_UP_RESPONSE = "hands_up_response";
    private static final String HANDS_UP_ID = "hands_up_id";
    private static final String P2P_COMMAND = "p2p_command";

    private Context mContext;
    private RobReceiver mRobReceiver;
    private IRobAnswerView mRobAnswerView;

    public RobAnswerPresenter(Context context, HandUpBean handUpBean, UserSubjectClassInfoBean mClassInfoBean) {
        this.mContext = context;
        // The cast throws ClassCastException unless the context implements IRobAnswerView.
        this.mRobAnswerView = (IRobAnswerView) context;
        mRobReceiver = new RobReceiver(handUpBean, mClassInfoBean);
    }

    @Override
    public void registerRobReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("have.class.test.action");
        intentFilter.addAction("classing_test_action");
        // Only senders holding the given permission reach the receiver; the null handler means
        // onReceive runs on the main thread.
        mContext.registerReceiver(mRobReceiver, intentFilter, Constants.BROADCAST_PERMISSION_DISC, null);
    }

    @Override
    public void unRegisterRobReceiver() {
        if (mRobReceiver != null) {
            // Android throws IllegalArgumentException for a receiver that is not registered, so
            // call this once, after registerRobReceiver.
            mContext.unregisterReceiver(mRobReceiver);
        }
    }

    @Override
    public void sendRobAnswerInfoToServer(String mClassRecordId, String handsUpId, long handsUpTick) {
        logger.info(" sendRobAnswerInfoToServer handUpBean:" + handsUpId);
        // With a null or empty id nothing is sent and the screen stays open.
        if (!TextUtils.isEmpty(mClassRecordId) && !TextUtils.isEmpty(handsUpId)) {
            ClassServerConnectionServiceImpl.getInstance();
            ClassServerConnectionServiceImpl.sendData(getProtocol(mClassRecordId, handsUpId, handsUpTick));
            mRobAnswerView.finishActivity();
        }
    }

    /**
     * Both command fields carry hands_up_response, and the nested data object repeats the hand-up
     * id with the elapsed time.
     */
    private Protocol getProtocol(String mClassRecordId, String handsUpId, long handsUpTick) {
        Protocol protocol = new Protocol();
        JSONObject jsonObject = protocol.json();
        try {
            jsonObject.put("classroomp2p", 0);
            jsonObject.put(COMMAND, HANDS_UP_RESPONSE);
            jsonObject.put(HANDS_UP_ID, handsUpId);
            jsonObject.put(CLASS_RECORD_ID, mClassRecordId);
            jsonObject.put(P2P_COMMAND, HANDS_UP_RESPONSE);

            JSONObject sendObject = new JSONObject();
            sendObject.put(HANDS_UP_ID, handsUpId);
            // Elapsed milliseconds, assuming the tick is a currentTimeMillis value: a tick of 1000
            // read at 4500 gives 3500.
            sendObject.put("hands_up_tick", System.currentTimeMillis() - handsUpTick);
            jsonObject.put("data", sendObject);
        } catch (Exception e) {
            logger.info("getProtocol Exception" + Log.getStackTraceString(e));
        }
        return protocol;
    }

    private void hiddenRobAnswerActivity() {
        if (mRobAnswerView != null) {
            mRobAnswerView.finishActivity();
        }
    }

    /**
     * Inner, not static, so onReceive can call the presenter's hiddenRobAnswerActivity; the beans
     * are fixed at construction and reused on every launch.
     */
    class RobReceiver extends BroadcastReceiver {
        private HandUpBean mHandUpBean;
        private UserSubjectClassInfoBean mClassInfoBean;

        public RobReceiver(HandUpBean handUpBean, UserSubjectClassInfoBean mClassInfoBean) {
            this.mHandUpBean = handUpBean;
            this.mClassInfoBean = mClassInfoBean;
        }

        @Override
        public void onReceive(Context context, Intent data) {
            RobAnswerPresenter.logger.info(TAG + " RobReceiver data");
            if (data != null) {
                // A missing info_type reads as 0 and falls to the default branch, so the broadcast
                // is ignored.
                int type = data.getIntExtra("info_type", 0);
                RobAnswerPresenter.logger.info(TAG + " RobReceiver type: " + type);
                switch (type) {
                    // 关闭抢答窗口
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 9:
                    case 8:
                    case 16:
                        hiddenRobAnswerActivity();
                        break;

                    case 24:// 有抢答
                        Intent intent = new Intent();
                        // The receiver's context need not be an activity, and starting an activity
                        // from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("UserSubjectClassInfoBean", mClassInfoBean);
                        // The hand-up extra is added only when a bean was given, so
                        // RobAnswerActivity may receive none.
                        if (mHandUpBean != null && mHandUpBean instanceof HandUpBean) {
                            intent.putExtra("start_hands_up", mHandUpBean);
                        }
                        intent.setClass(context, RobAnswerActivity.class);
                        context.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
