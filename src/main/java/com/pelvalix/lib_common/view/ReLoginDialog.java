/*
 * Shows a full-screen, non-cancelable prompt that the login has expired and lets the user sign in
 * again with the credentials held in MainRepository. Pressing relogin swaps in a logging-in
 * message and hides that button. reLogin then chains LoginModel.login into getUserAndClassData,
 * storing the new user id, token and login state between the two calls. A true result broadcasts
 * RE_LOGIN_SUC_BROADCAST within this package. Cancel, a false result and an error all go through
 * resetUiAndDismiss, so the dialog is back in its initial state whenever it closes.
 */
package com.pelvalix.lib_common.view;

import android.annotation.SuppressLint;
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

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.R;
import com.pelvalix.lib_common.constants.Constants;
import com.pelvalix.lib_common.user.LoginModel;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReLoginDialog extends Dialog {

    private final static Logger logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.getName());

    /**
     * Holds the subscription made by reLogin.
     */
    CompositeDisposable rxManager = new CompositeDisposable();

    private TextView title;
    private TextView contentText;
    private TextView cancelBtn;
    private TextView sureBtn;
    private View line;

    /**
     * The two UI states handled by setUIByStatus.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_LOGINING = 1;

    public ReLoginDialog(Context context) {
        this(context, ABDensityUtil.getDialogWindowType());
    }

    private ReLoginDialog(Context context, Integer windowType) {
        super(context, R.style.UnusualTypeChooseDialog);
        // A null window type from getDialogWindowType leaves the dialog's default window type in
        // place.
        if (windowType != null) {
            getWindow().setType(windowType);
        }
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on every start, so the status and navigation bars stay hidden each time the
        // dialog is shown again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    private void init() {
        Window window = ReLoginDialog.this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // No dimming and a transparent window, so only the inflated layout draws anything over the
        // screen behind.
        window.setDimAmount(0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window fills the screen, so the layout itself decides where its content sits.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        // Neither back nor an outside touch closes it; only the buttons, reLogin's callbacks or
        // dismissDialog do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Inflated without a parent because setContentView supplies the window's layout
        // parameters.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getContext()).inflate(R.layout.comm_dialog_custom_layout, null);
        title = view.findViewById(R.id.title);
        title.setText(getContext().getString(R.string.comm_hint));
        contentText = view.findViewById(R.id.content);
        contentText.setText(getContext().getString(R.string.comm_expired));
        cancelBtn = view.findViewById(R.id.left);
        cancelBtn.setText(getContext().getString(R.string.m_cancel));
        sureBtn = view.findViewById(R.id.right);
        sureBtn.setText(getContext().getString(R.string.comm_relogin));
        line = view.findViewById(R.id.line);

        // Cancel only closes the dialog; it does not touch MainRepository.
        cancelBtn.setOnClickListener(v -> {
            logger.info("cancel re-login");
            resetUiAndDismiss();
        });
        sureBtn.setOnClickListener(v -> {
            logger.info("click re-login");
            // The state change comes first, so the relogin button is hidden before the request
            // starts and cannot be pressed a second time while it runs.
            setUIByStatus(STATUS_LOGINING);
            reLogin();
        });
        setUIByStatus(STATUS_INIT);
        setContentView(view);
    }

    /**
     * Any status other than the two constants changes nothing.
     */
    private void setUIByStatus(int status) {
        if (status == STATUS_INIT) {
            contentText.setText(getContext().getString(R.string.comm_expired));
            sureBtn.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            logger.info("re-login status init");
        } else if (status == STATUS_LOGINING) {
            contentText.setText(getContext().getString(R.string.comm_relogin_ing));
            sureBtn.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            logger.info("doing re-login");
        }
    }

    public void reLogin() {
        LoginModel loginModel = new LoginModel();
        // The second request runs only after login succeeds, and it receives the user id from the
        // login result.
        Disposable disposable = loginModel.login(true, MainRepository.getInstance().getUserName(), MainRepository.getInstance().getPassword(), Utils.getAppVersionName(getContext()), ABDensityUtil.getDeviceUUID(CommonApplication.getInstance()))
                .flatMap(bean -> {
                    // The repository is updated before user data loads. If that later call fails,
                    // the new token and login state stay stored even though the error path is
                    // taken.
                    MainRepository.getInstance()
                            .setUserId(bean.getUserId())
                            .setTokenAddress(bean.getToken())
                            .setLoginState(true);
                    logger.info("re-login suc");
                    return loginModel.getUserAndClassData(bean.getUserId());
                })
                .subscribe(b -> {
                    resetUiAndDismiss();
                    // The null check comes before unboxing, so a null result counts as failure
                    // rather than throwing.
                    if (b != null && b) {
                        logger.info("re-load student data suc");
                        Intent intent = new Intent();
                        intent.setAction(Constants.RE_LOGIN_SUC_BROADCAST);
                        // setPackage limits delivery to this app, and the permission argument
                        // requires receivers to hold BROADCAST_PERMISSION_DISC.
                        intent.setPackage(getContext().getPackageName());
                        getContext().sendBroadcast(intent, Constants.BROADCAST_PERMISSION_DISC);
                    } else {
                        CusToastUtilI.showToast(CommonApplication.getInstance(), getContext().getString(R.string.comm_login_failed));
                    }
                }, e -> {
                    resetUiAndDismiss();
                    CusToastUtilI.showToast(CommonApplication.getInstance(), getContext().getString(R.string.comm_login_failed));
                });
        rxManager.add(disposable);
    }

    private void resetUiAndDismiss() {
        // The dialog is reset before closing, so the next show starts with the expired text and
        // both buttons visible.
        setUIByStatus(STATUS_INIT);
        dismiss();
    }

    /**
     * Guarded so repeated calls do not show the dialog twice.
     */
    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

}
