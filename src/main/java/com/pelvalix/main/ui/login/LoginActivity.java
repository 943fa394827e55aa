/*
 * Login screen that checks the account and password lengths locally, then passes the account and
 * an MD5 hash of the password to LoginPresenter. The presenter reports back through the
 * LoginContract.View methods in this class. The login button is set to status 1 when a request
 * starts and to status 2 by hideLoading. Error text appears in an inline panel, which hides itself
 * after five seconds or when its close icon is tapped. The num and lastClickTime fields are
 * package-visible so that VersionInfoClickListener can read and update them.
 */
package com.pelvalix.main.ui.login;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.lib_base.utils.Md5Util;
import com.pelvalix.lib_base.view.SpaceFilter;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.base.CommBaseActivity;
import com.pelvalix.lib_common.http.MainTransfer;
import com.pelvalix.lib_common.user.LoginContract;
import com.pelvalix.main.MainDelegate;
import com.pelvalix.main.R;
import com.pelvalix.main.ui.homepage.HomePageActivity;
import com.pelvalix.main.view.CusLoadingButton;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginActivity extends CommBaseActivity implements LoginContract.View {

    final static Logger logger = LoggerFactory
            .getLogger(LoggerConfig.USER_INFO.getName());
    private CusLoadingButton mTvLogin;
    private EditText mEdtUser;
    private EditText mEdtPassword;
    private ImageView clearPsw;
    private LinearLayout errPop;
    private ImageView closePop;
    private TextView errMsg;
    private CheckBox checkBox;
    private ImageView mHeaderImg;
    private LoginPresenter presenter;

    /**
     * Timer that hides the error panel; it is kept so that a newer message can cancel the older
     * countdown.
     */
    Disposable disposable;
    /**
     * Tap counter and time of the last tap, both driven by VersionInfoClickListener's multi-tap
     * check.
     */
    int num = 0;
    long lastClickTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_login);
        // The activity serves as both the Context and the view handed to the presenter.
        presenter = new LoginPresenter(this,this);
        initView();
    }

    @Override
    public void initView() {

        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };

        mTvLogin = findViewById(R.id.m_login_btn);
        mEdtUser = findViewById(R.id.m_edit_account);
        mEdtPassword = findViewById(R.id.m_edit_psw);
        clearPsw = findViewById(R.id.m_clear_psw);
        errPop = findViewById(R.id.err_msg);
        closePop = findViewById(R.id.close_pop);
        errMsg = findViewById(R.id.hint_text);
        checkBox = findViewById(R.id.m_remember_psw);
        mHeaderImg = findViewById(R.id.m_header_img);

        TextView phoneCode = findViewById(R.id.phone_code);
        // Shows this device's UUID after a label; LoginPresenter sends the same
        // ABDensityUtil.getDeviceUUID value as the device id.
        phoneCode.setText(getString(R.string.my_phone_code) + ABDensityUtil.getDeviceUUID((Application) MainDelegate.getInstance().getContext()));

        closePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errPop.setVisibility(View.INVISIBLE);
            }
        });

        // Prefills the account with the name the presenter saved after the last successful login.
        mEdtUser.setText(MainRepository.getInstance().getUserName());
        mTvLogin.setOnClickListener(view -> {
            String userName = mEdtUser.getText().toString();
            String password = mEdtPassword.getText().toString();
            // Both fields must be 6 to 20 characters inclusive; for example, a 5-character account
            // stops here with the account-length hint, and no request is sent.
            if (userName.length() < 6 || userName.length() > 20) {
                //账号长度错误
                showErrMsg(getString(R.string.m_acc_length_hint));
                return;
            }
            if (password.length() < 6 || password.length() > 20) {
                //密码长度错误
                showErrMsg(getString(R.string.m_psw_length_hint));
                return;
            }
            mTvLogin.setStatus(1);
            // Only the MD5 hash of the password leaves this screen, and the presenter stores that
            // hash, not the typed text.
            presenter.login(mEdtUser.getText().toString(), Md5Util.md5(mEdtPassword.getText().toString()));
            hideKeyboard(getCurrentFocus().getWindowToken());
            // The remember choice is saved as soon as the request starts, whatever its outcome.
            MainRepository.getInstance().setAutoLogin(checkBox.isChecked());

        });
        clearPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEdtPassword.setText("");
            }
        });
        initEdit();
        checkVersion();
    }

    @Override
    public void initEdit() {

        // Caps the password at 20 characters, the same upper bound the login check enforces.
        mEdtPassword.setFilters(new InputFilter[]{new SpaceFilter(), new InputFilter.LengthFilter(20)});

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both fields use this watcher, but it only tests the password, so the clear icon
                // follows the password's emptiness whenever either field changes.
                if (mEdtPassword.getText().toString().isEmpty()) {
                    clearPsw.setVisibility(View.GONE);
                } else {
                    clearPsw.setVisibility(View.VISIBLE);
                }
            }
        };


        mEdtUser.addTextChangedListener(textWatcher);
        mEdtPassword.addTextChangedListener(textWatcher);
        mEdtUser.requestFocus();
    }

    @Override
    public CompositeDisposable getRxManager() {
        // rxManager comes from CommBaseActivity, and the presenter adds every request it starts to
        // it.
        return rxManager;
    }

    @Override
    public void showLoading() {
        showLoading("", false, false);
    }

    @Override
    public void hideLoading() {
        logger.info("hideLoading");
        mTvLogin.setStatus(2);
    }

    @Override
    public void toHomePage() {
        Intent intent = new Intent(this, HomePageActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showErrMsg(String msg) {
        // A message of exactly "canceled" is ignored and leaves the panel as it is.
        if ("canceled".equals(msg)) {
            return;
        }
        errMsg.setText(msg);
        errPop.setVisibility(View.VISIBLE);
        // Removing the pending timer from the CompositeDisposable also disposes it, so a second
        // message restarts the five-second countdown instead of letting the first timer hide the
        // new text.
        if (disposable != null && !disposable.isDisposed()) {
            rxManager.remove(disposable);
        }
        // Emits once after five seconds and then hides the panel.
        disposable = Flowable.just(true).delay(5, TimeUnit.SECONDS).compose(MainTransfer.flowAbleToMain()).subscribe(aBoolean -> {
            errPop.setVisibility(View.INVISIBLE);
        });
        rxManager.add(disposable);
    }

    @Override
    public void showBindDialog(int userId, String deviceKey) {
        // Cancel only closes the dialog. Confirm closes it and asks the presenter to bind this
        // user to the device key, which goes on to load user and class data if the bind succeeds.
        showDialog(getString(R.string.m_hint), getString(R.string.m_paid_not_bind),
                getString(R.string.m_cancel), getString(R.string.m_sure), (dialog, which) -> {
                    dialog.dismiss();
                        },
                (dialog, which) -> {
                    dialog.dismiss();
                    presenter.bindDevice(userId, deviceKey);
                }, null);
    }

    @Override
    public void onNetChange(int status) {

    }


    private void checkVersion() {

    }

}
