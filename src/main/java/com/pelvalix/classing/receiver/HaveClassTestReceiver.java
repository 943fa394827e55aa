/*
 * Turns classroom broadcasts into screens on the student device. onReceive reads the info_type
 * extra and the class info bean. Type 3 opens the class test through the router, type 7 opens the
 * rob-answer screen, and type 9 goes to the vote handler. Any other type, including a missing
 * extra that defaults to 0, does nothing.
 */
package com.pelvalix.classing.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvalix.classing.bean.HandUpBean;
import com.pelvalix.classing.ui.activity.RobAnswerActivity;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.Utils;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.utils.RouterUtil;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HaveClassTestReceiver extends BroadcastReceiver {

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.info("HaveClassTestReceiver onReceive");
        // Returns before any extra is read when the intent is null.
        if (intent == null){
            logger.info("intent == null");
            return;
        }
        int infoType = intent.getIntExtra("info_type", 0);
        UserSubjectClassInfoBean userSubjectClassInfoBean
                = (UserSubjectClassInfoBean) intent.getSerializableExtra("UserSubjectClassInfoBean");
        if (infoType == 3){
            logger.info("HaveClassTestReceiver onReceive 收到测试广播");
            String testId = intent.getStringExtra("testId");
            startClassTestActivity(context, testId, userSubjectClassInfoBean);
        }else if (infoType == 7){
            //抢答
            startRobAnswerActivity(context, intent, userSubjectClassInfoBean);
        }else if (infoType == 9){
            //投票
            startVoteAnswerActivity(context, intent, userSubjectClassInfoBean);
        }
    }

    private void startClassTestActivity(Context context, String testId, UserSubjectClassInfoBean userSubjectClassInfoBean) {
        logger.info("HaveClassTestReceiver startClassTestActivity: testId " + testId);
        Bundle bundle = new Bundle();
        bundle.putString("testId", testId);
        bundle.putSerializable("UserSubjectClassInfoBean", userSubjectClassInfoBean);
        // The target screen receives info_type 17, not the incoming 3.
        bundle.putInt("info_type", 17);
        // The router starts from the context returned by Utils.getContext();
        // FLAG_ACTIVITY_NEW_TASK is needed because starting an activity from outside an activity
        // requires a new task.
        RouterUtil.navigation(Utils.getContext(), "/classing/ClassingTestActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);

    }



    private void startRobAnswerActivity(Context context, Intent intent, UserSubjectClassInfoBean userSubjectClassInfoBean) {
        logger.info("startRobAnswerActivity");
        Serializable serializable = intent.getSerializableExtra("start_hands_up");
        Intent newIntent = new Intent();
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.putExtra("UserSubjectClassInfoBean", userSubjectClassInfoBean);
        // The hands-up extra is forwarded only when it is present and is a HandUpBean; otherwise
        // the activity starts without it.
        if (null != serializable && serializable instanceof HandUpBean) {
            HandUpBean handUpBean = (HandUpBean) serializable;
            newIntent.putExtra("start_hands_up", handUpBean);
        }
        newIntent.setClass(context, RobAnswerActivity.class);
        context.startActivity(newIntent);
    }

    private void startVoteAnswerActivity(Context context, Intent intent, UserSubjectClassInfoBean userSubjectClassInfoBean) {
        logger.info("startVoteAnswerActivity");

    }
}
