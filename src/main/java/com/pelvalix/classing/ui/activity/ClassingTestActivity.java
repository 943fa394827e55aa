/*
 * Runs an in-class test: the launching intent supplies a test id and a class-info bean,
 * ClassTestContext.issueQuestions turns the id into a strategy, and a strategy that is a
 * CommBaseFragment is shown in frame_layout_question; any other strategy closes the activity.
 * Later commands arrive through onNewIntent, the "classing_test_action" and dialog broadcasts, the
 * protocol UI parser and onTeacherOffline, and each one is passed to sourceContext. A command
 * carrying a different test id cancels the current test, then calls initIntent and initData in
 * that order, because initData reads the fields initIntent sets. The two receivers and the parser
 * added in onCreate are removed in onDestroy.
 */
package com.pelvalix.classing.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvalix.classing.ClassTestContext;
import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.classing.R;
import com.pelvalix.classing.interfaces.ClassingTestStrategy;
import com.pelvalix.classing.ui.fragment.ResourcePoolNewFragment;
import com.pelvalix.classing.ui.fragment.ScreenshotNewFragment;
import com.pelvalix.classing.util.WBUpLogHelper;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.base.CommBaseActivity;
import com.pelvalix.lib_common.base.CommBaseFragment;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.protocol.CommProtocolHelper;
import com.pelvalix.lib_common.protocol.SimpleUIParserImp;
import com.pelvalix.lib_common.utils.CusToastUtilI;

import io.reactivex.disposables.CompositeDisposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 随堂测试
 */
public class ClassingTestActivity extends CommBaseActivity {
    /**
     * Strategy from the last issueQuestions call; it is also the fragment on screen when it
     * extends CommBaseFragment, and back presses reach it only for the two fragment types checked
     * in dispatchKeyEvent.
     */
    private ClassingTestStrategy questionStrategy;
    private ClassingTestReceiver mReceiver;
    private ClickCancelReceiver mDialogReceiver;

    /**
     * Only initIntent sets this; incoming ids are compared with it, ignoring case, to decide
     * between switching tests and acting on the current one.
     */
    private String mCurrentTestId;
    private ClassingTestUIParserImp classingTestUIParserImp;
    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    private UserSubjectClassInfoBean mUserSubjectClassInfoBean;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * info_type from the latest intent, 0 when the extra is absent; it is put into the fragment's
     * arguments.
     */
    private int infoType;

    /**
     * Replaced by a new instance on each initData call, so after a test switch every receiver
     * talks to the new context.
     */
    private ClassTestContext sourceContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classing_test);
        Intent intent = getIntent();
        infoType = intent.getIntExtra("info_type", 0);
        // Must run before initData, which builds the fragment arguments from mCurrentTestId and
        // mUserSubjectClassInfoBean.
        initIntent(intent);
        logger.info("测试中启动测试页码收到协议testId:" + mCurrentTestId + "infoType:" + infoType);
        initData(infoType);
        registerClassTest();
        registerDialogReceiver();
        classingTestUIParserImp = new ClassingTestUIParserImp();
        CommProtocolHelper.getInstance().addUIParserImp(classingTestUIParserImp);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Every re-launch broadcasts "have.class.test.action" with info_type 24 under the
        // broadcast permission, before the new intent is examined.
        Intent taskIntent = new Intent();
        taskIntent.setAction("have.class.test.action");
        taskIntent.putExtra("info_type", 24);
        sendBroadcast(taskIntent, Constants.BROADCAST_PERMISSION_DISC);
        String testId = intent.getStringExtra("testId");
        infoType = intent.getIntExtra("info_type", 0);
        logger.info("测试中onNewIntent收到协议testId:" + testId + "infoType:" + infoType);
        // A different id switches tests; the same id with infoType 14 sends the answer; the same
        // id with any other infoType does nothing here.
        if (!mCurrentTestId.equalsIgnoreCase(testId)) {
            // The old test is cancelled before initIntent overwrites mCurrentTestId, so the cancel
            // targets the old id and not the new one.
            sourceContext.cancelClassTest(mCurrentTestId, false, false);
            initIntent(intent);
            initData(infoType);
        } else if (infoType == 14) {
            sourceContext.sendAnswer(mCurrentTestId);
        }

    }


    /**
     * 初始化值
     *
     * @param intent
     */
    private void initIntent(Intent intent) {
        String testId = intent.getStringExtra("testId");
        UserSubjectClassInfoBean userSubjectClassInfoBean = (UserSubjectClassInfoBean) intent.getSerializableExtra("UserSubjectClassInfoBean");
        // Both extras are required; if either is missing, the previous id and bean stay and
        // initData rebuilds the fragment for the previous test.
        if (!TextUtils.isEmpty(testId) && userSubjectClassInfoBean != null) {
            this.mCurrentTestId = testId;
            this.mUserSubjectClassInfoBean = userSubjectClassInfoBean;
            // Braces are stripped before the id is handed to the log helper, e.g. "{a1b2}" becomes
            // "a1b2".
            WBUpLogHelper.setInteractiveId(testId.replace("{", "").replace("}", ""));
        }
    }


    /**
     * 随堂测试
     *
     * @param infoType
     */
    private void initData(int infoType) {

        // Each call builds a fresh context, and that context chooses the strategy for the current
        // id.
        sourceContext = new ClassTestContext();

        FragmentManager fragmentManager = getSupportFragmentManager();
        questionStrategy = sourceContext.issueQuestions(mCurrentTestId);

        if (questionStrategy instanceof CommBaseFragment) {
            Bundle bundle = new Bundle();
            bundle.putString("testId", mCurrentTestId);
            bundle.putInt("info_type", infoType);
            bundle.putSerializable("UserSubjectClassInfoBean", mUserSubjectClassInfoBean);
            ((CommBaseFragment) questionStrategy).setArguments(bundle);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_layout_question, (CommBaseFragment) questionStrategy);
            // commitAllowingStateLoss lets the replace go through without throwing when it runs
            // after the activity's state was saved, for example when a broadcast triggers a test
            // switch while the activity is in the background.
            transaction.commitAllowingStateLoss();
        } else {
            // A null strategy also lands here, because instanceof is false for null.
            this.finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.info("classingTestActivity onDestroy");
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (mDialogReceiver != null) {
            unregisterReceiver(mDialogReceiver);
        }

        if (classingTestUIParserImp != null) {
            CommProtocolHelper.getInstance().removeUIParserImp(classingTestUIParserImp);
        }
        // Disposes the subscriptions added to the composite without making it unusable.
        mCompositeDisposable.clear();

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is always consumed. Only these two fragment types get onBackClick, and it
        // runs only for the up event of one press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (questionStrategy instanceof ScreenshotNewFragment)
                    ((ScreenshotNewFragment) questionStrategy).onBackClick();
                else if (questionStrategy instanceof ResourcePoolNewFragment)
                    ((ResourcePoolNewFragment) questionStrategy).onBackClick();
            }
            return true;
        }
        // Every key other than back keeps its default dispatch.
        return super.dispatchKeyEvent(event);
    }

    public void registerClassTest() {
        logger.info(" registerClassTest");
        mReceiver = new ClassingTestReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("classing_test_action");
        // With a broadcast permission, only senders holding Constants.BROADCAST_PERMISSION_DISC
        // can deliver to this receiver.
        registerReceiver(mReceiver, filter, Constants.BROADCAST_PERMISSION_DISC, null);
    }

    class ClassingTestUIParserImp extends SimpleUIParserImp {
        @Override
        public void withoutTeachersOnline() {
            super.withoutTeachersOnline();
            // A no-teachers-online protocol event reaches the context as
            // updateTeacherState(false).
            sourceContext.updateTeacherState(false);
        }
    }

    public class ClassingTestReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            String testId = intent.getStringExtra("testId");
            int infoType = intent.getIntExtra("info_type", 0);
            logger.info("测试中广播收到协议testId:" + testId + "infoType:" + infoType);

            // Order matters: infoType 19 and 22 are handled whatever the id; next, a different id
            // starts a new test; only after that are 14, 16, 5 and 15 applied to the current test.
            // For example, infoType 5 with another test's id switches tests instead of cancelling.
            if (infoType == 19) {
                sourceContext.cancelClassTest(mCurrentTestId, true, false);
            } else if (infoType == 22) {
                sourceContext.withoutExplain();
            } else if (!mCurrentTestId.equalsIgnoreCase(testId)) {
                sourceContext.cancelClassTest(mCurrentTestId, false, false);
                initIntent(intent);
                initData(infoType);
            }else if (infoType == 14) {
                sourceContext.sendAnswer(mCurrentTestId);
            }else if(infoType == 16) {
                sourceContext.finishExplain(mCurrentTestId);
            } else if (infoType == 5) {
                // Cancels with both flags true and then tells the user with the
                // teacher_cancel_test string.
                sourceContext.cancelClassTest(mCurrentTestId, true, true);
                CusToastUtilI.showToast(ClassingDelegate.getContext(), context.getResources().getString(R.string.teacher_cancel_test));
            } else if (infoType == 15) {
                sourceContext.checkAnswer(mCurrentTestId);
            }
        }
    }

    class ClickCancelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.info(" 断开链接，用户点击了 取消测试按钮");
            int type = intent.getIntExtra("type", 0);
            // Only this dialog event type saves the data and finishes; every other type is only
            // logged.
            if (type == Constants.ACTION_TYPE_SAVE_CANCLE_DIOLOG) {
                logger.info(" 断开链接，用户点击了 取消测试按钮，去保存笔记或者答案");
                sourceContext.saveDataAndFinishActivity(mCurrentTestId);
            }
        }
    }


    private void registerDialogReceiver() {
        mDialogReceiver = new ClickCancelReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.get.dilog.event");
        registerReceiver(mDialogReceiver, filter, Constants.BROADCAST_PERMISSION_DISC, null);
    }

    /**
     * 底层状态改变,通知子fragment
     */
    @Override
    public void onTeacherOffline(int connectType) {
        boolean isRobotOffline = false;
        // connectType 0 is ignored, 3 passes true, and every other value passes false.
        if (connectType == 0) {
            return;
        } else if (connectType == 3) {
            isRobotOffline = true;
        }
        sourceContext.updateTeacherState(isRobotOffline);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        logger.info("焦点变化监听hasFocus:" + hasFocus);
    }
}
