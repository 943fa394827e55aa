/*
 * Retries requests that come back with HTTP 401 after logging in again with the stored user name
 * and password. reLogin starts the login, chains into loading user and class data, and then spins
 * until one of the Rx callbacks sets flag. Only a flag of 1 leads to a retry, using AppConfig's
 * current Authorization header. On failure a toast is shown, the app is finished and the original
 * 401 response is returned.
 */
package com.pelvalix.lib_common.http;

import android.content.Context;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.R;
import com.pelvalix.lib_common.config.AppConfig;
import com.pelvalix.lib_common.user.LoginModel;
import com.pelvalix.lib_common.utils.CusToastUtilI;
import com.pelvalix.lib_common.utils.Utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: token过期了，重新获取一次
 */
public class TokenInterceptor implements Interceptor {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.getName());
    /**
     * Holds the re-login outcome: 0 is pending, 1 success and 2 failure. It is volatile so the
     * wait loop sees writes made by the Rx callbacks.
     */
    private volatile int flag = 0;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() == 401) {
            //0：未知；1：成功；2：失败
            logger.info("old Authorization expired, re-login");
            reLogin();
            if (flag == 1) {
                Request originalRequest = chain.request();
                Request fixedRequest = originalRequest.newBuilder().removeHeader("Authorization")
                        .addHeader("Authorization", AppConfig.getAuthorization()).build();
                // retry the request
                logger.info("new Authorization obtained");
                // The first response is closed before proceeding again so that its connection and
                // body are released.
                response.close();
                response = chain.proceed(fixedRequest);
            }
        }
        return response;
    }

    private void reLogin() {
        // Reset so that an earlier outcome cannot end the wait early.
        flag = 0;
        Context context = CommonApplication.getInstance();
        LoginModel loginModel = new LoginModel();
        loginModel.login(true, MainRepository.getInstance().getUserName(), MainRepository.getInstance().getPassword(),
                        Utils.getAppVersionName(context), ABDensityUtil.getDeviceUUID(CommonApplication.getInstance()))
                .flatMap(obj -> {
                    // Stores the new user id and token and marks the user as logged in before
                    // chaining into the data load.
                    MainRepository.getInstance().setUserId(obj.getUserId())
                            .setTokenAddress(obj.getToken()).setLoginState(true);
                    logger.info("re-login suc");
                    return loginModel.getUserAndClassData(obj.getUserId());
                })
                .subscribe(aBoolean -> {
                    // A null or false result counts as failure, the same as an error.
                    if (aBoolean != null && aBoolean) {
                        logger.info("re-load student data suc");
                        flag = 1;
                    } else {
                        flag = 2;
                        CusToastUtilI.showToast(CommonApplication.getInstance(), context.getString(R.string.comm_login_failed));
                        CommonApplication.getInstance().finishApp(true);
                    }

                }, throwable -> {
                    flag = 2;
                    CusToastUtilI.showToast(CommonApplication.getInstance(), context.getString(R.string.comm_login_failed));
                    CommonApplication.getInstance().finishApp(true);
                });

        // Busy-waits on flag, so the calling thread stays blocked until a callback sets it to 1 or
        // 2.
        while (true) {
            if (flag != 0) {
                break;
            }
        }
    }
}
