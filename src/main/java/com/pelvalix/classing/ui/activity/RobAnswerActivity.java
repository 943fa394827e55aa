/*
 * Shows a transparent full-screen overlay with one hand-up button for a hand-raise or answer-race
 * round. onCreate reads the HandUpBean and class info from the intent, builds the view, creates a
 * RobAnswerPresenter with both beans and has it register its receiver. Tapping the button, or the
 * presenter calling sendRobAnswerToServer, sends the class record id, hand-up id and creation time
 * through the presenter. The activity finishes through finishActivity or when the teacher goes
 * offline, and onDestroy unregisters the presenter's receiver.
 */
package com.pelvalix.classing.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pelvalix.classing.R;
import com.pelvalix.classing.bean.HandUpBean;
import com.pelvalix.classing.presenter.IRobAnswerPresenter;
import com.pelvalix.classing.presenter.RobAnswerPresenter;
import com.pelvalix.classing.ui.interfaces.IRobAnswerView;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.base.CommBaseActivity;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.uploadlog.UploadLogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 课中抢答或举手页面
 */

public class RobAnswerActivity extends CommBaseActivity implements IRobAnswerView, View.OnClickListener {

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    private static final String TAG = "RobAnswerActivity";
    private TextView mQiangDaTv;
    private UserSubjectClassInfoBean mClassInfoBean;
    private HandUpBean mHandUpBean;
    private IRobAnswerPresenter mRobAnswerPresenter;

    /**
     * Milliseconds captured once at the end of onCreate, so every request from this screen carries
     * the same value, however many taps there are.
     */
    private long createdTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // No dim and transparent window and decor backgrounds let the screen underneath show
        // through; the window still fills the display.
        window.setDimAmount(0f);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(R.layout.activity_rob_answer);
        // initData runs before the presenter is built because the presenter receives the two
        // beans.
        initData();
        initView();
        mRobAnswerPresenter = new RobAnswerPresenter(this, mHandUpBean, mClassInfoBean);
        // Must follow the presenter's construction, since registration is delegated to it.
        registerRobReceiver();
        createdTime = System.currentTimeMillis();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Extras of a new intent are not read, so the beans from the first launch stay in use.
        super.onNewIntent(intent);
    }

    private void initData() {
        Intent intent = getIntent();
        HandUpBean handUpBean = (HandUpBean) intent.getSerializableExtra("start_hands_up");
        UserSubjectClassInfoBean userSubjectClassInfoBean = (UserSubjectClassInfoBean) intent.getSerializableExtra("UserSubjectClassInfoBean");
        // Both extras are required; otherwise both fields stay null.
        if (handUpBean != null && userSubjectClassInfoBean != null) {
            this.mHandUpBean = handUpBean;
            this.mClassInfoBean = userSubjectClassInfoBean;
            logger.info( "mHandUpBean===" + mHandUpBean.toString());
        }
    }

    private void registerRobReceiver() {
        mRobAnswerPresenter.registerRobReceiver();
    }

    @Override
    public void initView() {
        mQiangDaTv = (TextView) findViewById(R.id.tv_hand_up);
        mQiangDaTv.setOnClickListener(this);
    }


    @Override
    public void sendRobAnswerToServer() {

        if (mRobAnswerPresenter != null) {
            logger.info( "RobAnswerActivity sendRobAnswerToServer");
            mRobAnswerPresenter.sendRobAnswerInfoToServer(mHandUpBean.getClassRecordId(), mHandUpBean.getHandUpId(), createdTime);
        }
    }

    @Override
    public void finishActivity() {
        logger.info( "RobAnswerActivity finishActivity");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.info( "RobAnswerActivity onDestroy");

        if (mRobAnswerPresenter != null) {
            mRobAnswerPresenter.unRegisterRobReceiver();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_hand_up) {
            // Braces are removed from both ids for the upload log, while the server request gets
            // the ids unchanged.
            UploadLogUtil.upRobLog(MyTools.removeBigBrackets(mHandUpBean.getHandUpId()), MyTools.removeBigBrackets(mHandUpBean.getClassRecordId()));
            mRobAnswerPresenter.sendRobAnswerInfoToServer(mHandUpBean.getClassRecordId(), mHandUpBean.getHandUpId(), createdTime);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so the overlay cannot be dismissed with it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTeacherOffline(int flag) {
        // Every flag value closes the screen.
        finishActivity();
    }
}
