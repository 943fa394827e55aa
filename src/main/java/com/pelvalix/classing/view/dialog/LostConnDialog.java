/*
 * Full-screen prompt for a lost class connection whose text and buttons follow one of five state
 * codes set through setState. connFailed first retries quietly by sending an online inquiry. Once
 * the retries are used up, or when there is no network, it posts to the main thread: it either
 * switches a visible dialog to the failed state or shows the dialog when a class activity is on
 * top. connSuc resets the retry count and closes the dialog. The confirm button restarts the app
 * in the pushed-out state and otherwise retries the connection itself.
 */
package com.pelvalix.classing.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvalix.classing.R;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.lib_base.utils.ActManager;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.protocol.CommProtocolHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LostConnDialog extends Dialog {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    /**
     * State codes read by setState and by the confirm button; a value outside 0 to 4 only updates
     * the stored state and shows the cancel button.
     */
    public static final int NO_NETWORK_STATE = 0;
    public static final int CONNING_STATE = 1;
    public static final int CONN_FAILED_STATE = 2;
    public static final int CLASS_SERVER_BROKE_STATE = 3;
    public static final int BE_PUSHED_OUT_STATE = 4;
    private TextView contentText;
    private TextView cancelBtn;
    private View line;
    private TextView sureBtn;
    /**
     * Last value given to setState; the confirm button uses it to tell the pushed-out case from
     * the reconnect cases.
     */
    private int state;

    public LostConnDialog(Context context) {
        this(context, ABDensityUtil.getDialogWindowType());
    }

    /**
     * When ABDensityUtil supplies a window type, it is set on the window before init builds the
     * layout; null leaves the default type.
     */
    private LostConnDialog(Context context, Integer dialogWindowType) {
        super(context, R.style.UnusualTypeChooseDialog);
        if (dialogWindowType != null)
            getWindow().setType(dialogWindowType);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 沉浸式全屏，隐藏状态栏和导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Holds the delayed and main-thread jobs posted by this dialog.
     */
    CompositeDisposable rxManager = new CompositeDisposable();

    /***
     * 初始化dialog的布局
     */
    private void init() {
        // Transparent, undimmed, full-screen window with both cancel flags off, so the back key
        // and outside touches do not close it.
        final Window dialogWindow = getWindow();
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogWindow.setDimAmount(0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.getDecorView().setBackgroundResource(android.R.color.transparent);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Reuses the simple confirm layout, hiding its title view when the layout has one.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_simple_confirm_and, null);
        View findViewById = view.findViewById(R.id.tv_title);
        if (findViewById != null) {
            findViewById.setVisibility(View.GONE);
        }
        contentText = (TextView) view.findViewById(R.id.tv_content);
        cancelBtn = (TextView) view.findViewById(R.id.tv_cancel);
        sureBtn = (TextView) view.findViewById(R.id.tv_confirm);
        line = view.findViewById(R.id.line);
        // Cancel sends a broadcast carrying the save-cancel type, limited to receivers holding the
        // given permission, then closes the dialog.
        cancelBtn.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction("action.get.dilog.event");
            intent.putExtra("type", Constants.ACTION_TYPE_SAVE_CANCLE_DIOLOG);
            getContext().sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
            dismissDialog();
        });
        sureBtn.setOnClickListener(v -> {
            if (state == BE_PUSHED_OUT_STATE) {//登陆他处，重启应用
                dismissDialog();
                CommonApplication.getInstance().rebootApp(true);
                return;
            }
            // The connecting text is shown and the confirm button hidden first; without a network
            // the failed state follows after a one-second delay on the main thread, so the
            // connecting text stays visible briefly.
            setState(CONNING_STATE);
            if (!MyTools.isNetworkAvailable(getContext())) {
                Disposable disposable = Observable.just(true).delay(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                            setState(CONN_FAILED_STATE);
                        });
                rxManager.add(disposable);
                return;
            } else
                autoLoginClassServer();
        });
        setContentView(view);
    }

    /**
     * Counts quiet reconnect attempts made by connFailed; connSuc resets it to zero.
     */
    private int retryTimes = 0;

    /**
     * Only sends a teachers-online inquiry; the dialog stays in the connecting state until
     * setState, connFailed or connSuc changes it.
     */
    private void autoLoginClassServer() {
        CommProtocolHelper.getInstance().sender.inquireTeachersOnline();
    }


    /**
     * Each branch sets the message and the confirm button. The cancel button shows in every state
     * except pushed-out, and the connecting state hides the confirm button but leaves the divider
     * as it was.
     */
    public void setState(int state) {
        this.state = state;
        cancelBtn.setVisibility(View.VISIBLE);
        if (state == NO_NETWORK_STATE) {
            contentText.setText(getContext().getResources().getString(R.string.mc_lost_conn));
            sureBtn.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            sureBtn.setText(getContext().getResources().getString(R.string.mc_sure));

        } else if (state == CONNING_STATE) {
            contentText.setText(getContext().getResources().getString(R.string.mc_conning));
            sureBtn.setVisibility(View.GONE);

        } else if (state == CONN_FAILED_STATE) {
            contentText.setText(getContext().getResources().getString(R.string.mc_failed_retry));
            sureBtn.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            sureBtn.setText(getContext().getResources().getString(R.string.mc_retry));

        } else if (state == CLASS_SERVER_BROKE_STATE) {
            contentText.setText(getContext().getResources().getString(R.string.mc_lost_classing_conn));
            sureBtn.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            sureBtn.setText(getContext().getResources().getString(R.string.mc_sure));
        } else if (state == BE_PUSHED_OUT_STATE) {
            contentText.setText(getContext().getResources().getString(R.string.mc_login_in_other_device));
            sureBtn.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            sureBtn.setText(getContext().getResources().getString(R.string.mc_sure));
            cancelBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The isShowing guards on showDialog and dismissDialog make repeated calls harmless: the
     * dialog is never shown twice or dismissed while hidden.
     */
    public void showDialog() {
        if (!isShowing())
            show();
    }

    public void dismissDialog() {
        if (isShowing())
            dismiss();
    }

    public void connFailed() {
        logger.info("课中socket断开触发，开始展示弹窗");
        // With a network and fewer than three earlier attempts it retries quietly, so the first
        // three failures each send an inquiry; only the fourth, or any failure without a network,
        // takes the visible path.
        if (retryTimes < 3 && MyTools.isNetworkAvailable(getContext())) {
            logger.info("retryTimes < 3 && MyTools.isNetworkAvailable(getContext())");
            retryTimes++;
            autoLoginClassServer();
        } else {
            // View work is moved onto the main thread through AndroidSchedulers before the dialog
            // is touched.
            Disposable disposable = Observable.just(true)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                // An already visible dialog just switches to the failed-retry text.
                if (isShowing()) {
                    logger.info("connFailed error --> isShowing");
                    setState(LostConnDialog.CONN_FAILED_STATE);
                } else {
                    logger.info("ActManager.getInstance().getTopActivity().getLocalClassName() -- >" + ActManager.getInstance().getTopActivity().getLocalClassName());
                    String[] split = "classing/ClassingTestActivity".split("/");
                    logger.info("RouterConfig.CLASSING_TEST.substring(1).split(\"/\")[1]-->" + split[1]);
                    // Index 1 of each split path is the bare activity name, e.g.
                    // ClassingTestActivity, matched as a substring of the top activity's local
                    // class name.
                    int i = 1;
                    if (ActManager.getInstance().getTopActivity().getLocalClassName().contains("classing/ClassingTestActivity".split("/")[i])
                            || ActManager.getInstance().getTopActivity().getLocalClassName().contains("classing/ClassingScreenShareActivity".split("/")[i])) {//在课中
                        // In class the dialog appears with the server-lost text when a network
                        // exists and the no-network text otherwise.
                        showDialog();
                        setState(MyTools.isNetworkAvailable(getContext()) ? LostConnDialog.CLASS_SERVER_BROKE_STATE : LostConnDialog.NO_NETWORK_STATE);
                    } else {//不在课中
                        if (ActManager.getInstance().getTopActivity().getLocalClassName().contains("classing/RobAnswerActivity".split("/")[i])) {
                            // A top RobAnswerActivity is finished and connFailed runs again, so
                            // the check repeats against whichever activity is now on top; any
                            // other activity gets no dialog.
                            ActManager.getInstance().finishTopActivity();
                            connFailed();
                        }
                    }
                }
            });
            rxManager.add(disposable);
        }
    }

    /**
     * socket连接成功后调用，恢复
     */
    public void connSuc() {
        // Resets the retry count and closes the dialog on the main thread, so the next failure
        // again starts with three quiet retries.
        Disposable disposable = Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            retryTimes = 0;
            dismissDialog();
        });
        rxManager.add(disposable);
    }
}
