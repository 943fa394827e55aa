/*
 * Runs the login sequence for LoginActivity: login, then a device check, then loading user and
 * class data, and finally opening the home page. Each step subscribes to a LoginModel call and
 * registers the Disposable with the view's rxManager. The next step starts only from a step's
 * success callback, and only when its result is true. If the device is not bound, the sequence
 * pauses at the bind dialog and resumes through bindDevice. Failures end in hideLoading plus
 * either an inline message or a toast, depending on the error code.
 */
package com.pelvalix.main.ui.login;

import android.app.Application;
import android.content.Context;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.http.ErrorCode;
import com.pelvalix.lib_common.http.exception.ApiException;
import com.pelvalix.lib_common.http.exception.ErrorConsumer;
import com.pelvalix.lib_common.user.LoginContract;
import com.pelvalix.lib_common.user.LoginModel;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.main.MainDelegate;
import com.pelvalix.main.R;

import io.reactivex.disposables.Disposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginPresenter implements LoginContract.Presenter {

    private Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    private LoginContract.View view;
    private LoginContract.Model model;
    private Context context;

    public LoginPresenter(Context context, LoginContract.View view) {
        this.view = view;
        this.context = context;
        // The model is created here rather than passed in, so each presenter uses its own
        // LoginModel.
        model = new LoginModel();
    }

    @Override
    public void login(String userName, String password) {
        // The login request and checkDevice receive the same device id, so the device that logged
        // in is the one that gets checked.
        String deviceId = ABDensityUtil.getDeviceUUID((Application) MainDelegate.getInstance().getContext());
        Disposable disposable = model.login(false, userName, password, Utils.getAppVersionName(context), deviceId)
                .subscribe(userLoginInfoBean -> {
                    // An identity of 1 is refused: throwing inside the success callback passes the
                    // exception to the ErrorConsumer as a failure with the RightError code, which
                    // the handling below turns into the no-permission message.
                    if(userLoginInfoBean.getIdentity()==1){
                        throw new ApiException(ErrorCode.RightError.getShowMsg(), ErrorCode.RightError.getCode());
                    }
                    //保存基本信息
                    MainRepository.getInstance().setPassword(password).setUserName(userName)
                            .setUserId(userLoginInfoBean.getUserId()).setTokenAddress(userLoginInfoBean.getToken());
                    logger.info("登录接口成功");
                    // isClassChangeCall is false because this check follows a login, not a class
                    // change.
                    checkDevice(false, deviceId, userLoginInfoBean.getUserId());
                }, new ErrorConsumer() {
                    @Override
                    public void onApiErr(Throwable throwable) {
                        logger.info("登录接口失败");
                        // The button leaves its loading state before any message is chosen, so
                        // every API failure ends the loading.
                        view.hideLoading();
                        if(throwable instanceof ApiException){
                            ApiException exception = (ApiException) throwable;
                            if (exception.getCode() == ErrorCode.WrongPassword.getCode()) {
                                view.showErrMsg(context.getString(R.string.m_err_psw_or_acc));
                            } else if(exception.getCode() == ErrorCode.RightError.getCode()){
                                view.showErrMsg(context.getString(R.string.m_err_no_permission));
                            } else if(exception.getCode() == ErrorCode.DataIsNotExist.getCode()){
                                view.showErrMsg(context.getString(R.string.m_no_class));
                            } else if(exception.getCode() == ErrorCode.DeviceNotMatch.getCode()
                                    || exception.getCode() == ErrorCode.DeviceBindOther.getCode()){
                                // A device mismatch or a device bound to another account is shown
                                // as a toast, not in the inline panel.
                                CusToastUtilI.showToast(context,throwable.getMessage());
                            } else {
                                view.showErrMsg(throwable.getMessage());
                            }
                        } else {
                            view.showErrMsg(throwable.getMessage());
                        }
                    }

                    @Override
                    public void onNormalErr(Throwable throwable) {
                        // Non-API failures show the raw exception message.
                        view.showErrMsg(throwable.getMessage());
                        view.hideLoading();
                    }
                });
        view.getRxManager().add(disposable);
    }

    @Override
    public void checkDevice(boolean isClassChangeCall,  String deviceId, int userId) {
        Disposable disposable = model.checkDevice(isClassChangeCall, deviceId, userId).subscribe(aBoolean -> {
            // A null or false result ends the sequence here with no further call.
            if(aBoolean!=null&&aBoolean){
                getUserAndClassData(userId);
            }
        }, new ErrorConsumer() {

            @Override
            public void onApiErr(Throwable throwable) {
                view.hideLoading();
                if(throwable instanceof ApiException){
                    ApiException exception = (ApiException) throwable;
                    // An unbound device does not produce an error message; it opens the bind
                    // dialog, whose confirm button calls bindDevice with this user and device id.
                    if(exception.getCode() == ErrorCode.DeviceNotBind.getCode()) {
                        view.showBindDialog(userId, deviceId);
                    } else if(exception.getCode() == ErrorCode.DeviceNotMatch.getCode()
                            ||exception.getCode() == ErrorCode.DeviceBindOther.getCode()){
                        CusToastUtilI.showToast(context,throwable.getMessage());
                    } else {
                        view.showErrMsg(throwable.getMessage());
                    }
                }
            }

            @Override
            public void onNormalErr(Throwable throwable) {
                // The base ErrorConsumer handling runs first, and then the button leaves its
                // loading state.
                super.onNormalErr(throwable);
                view.hideLoading();
            }
        });
        view.getRxManager().add(disposable);
    }

    @Override
    public void bindDevice(int userId, String deviceId) {
        Disposable disposable = model.bindDevice(userId, deviceId).subscribe(aBoolean -> {
            // After a successful bind, a toast confirms it and the sequence resumes at
            // getUserAndClassData, the same step checkDevice would have reached.
            if(aBoolean!=null&&aBoolean){
                CusToastUtilI.showToast(context, context.getString(R.string.m_device_bind_suc));
                getUserAndClassData(userId);
            }
        }, new ErrorConsumer() {
            @Override
            public void onApiErr(Throwable throwable) {
                view.hideLoading();
                view.showErrMsg(throwable.getMessage());
            }

            @Override
            public void onNormalErr(Throwable throwable) {
                super.onNormalErr(throwable);
                view.hideLoading();
            }
        });
        view.getRxManager().add(disposable);

    }


    /**
     * 登录成功，查询用户信息、班级列表
     */
    @Override
    public void getUserAndClassData(int userId) {
        Disposable disposable = model.getUserAndClassData(userId).subscribe(aBoolean -> {
            // The loading state ends on any success result, but setting the login flag and opening
            // the home page need a true value.
            view.hideLoading();
            if (aBoolean!=null&&aBoolean) {
                // userId is saved again together with the login state before the activity finishes
                // and the home page opens.
                MainRepository.getInstance().setUserId(userId).setLoginState(true);
                logger.info("设置登录状态true");
                view.toHomePage();
            }
        }, new ErrorConsumer() {
            @Override
            public void onApiErr(Throwable throwable) {
                view.hideLoading();
                view.showErrMsg(throwable.getMessage());
            }

            @Override
            public void onNormalErr(Throwable throwable) {
                super.onNormalErr(throwable);
                view.hideLoading();
            }
        });
        view.getRxManager().add(disposable);
    }

    @Override
    public void unbindDevice(int userId) {
        // Asks the model to unbind with the fixed argument 2, and on success binds the user again
        // to this device's UUID.
        Disposable disposable = model.unbindService(userId, 2)
                .subscribe(aBoolean -> {
                    if (aBoolean != null && aBoolean) {
                        //重新绑定
                        bindDevice(userId, ABDensityUtil.getDeviceUUID((Application) MainDelegate.getInstance().getContext()));
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onApiErr(Throwable throwable) {
                        // Here API failures only end the loading state; no message is shown.
                        view.hideLoading();
                    }

                    @Override
                    public void onNormalErr(Throwable throwable) {
                        super.onNormalErr(throwable);
                        view.hideLoading();
                    }
                });
        view.getRxManager().add(disposable);
    }
}
