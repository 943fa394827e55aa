/*
 * Defines the three roles of the login screen: the View shows results, errors and loading state,
 * the Presenter receives user actions such as login and device binding, and the Model performs the
 * requests. Presenter and Model methods pair up by name for login, device checks, binding and user
 * data loading, and all Model methods return RxJava Flowables except loginSync.
 */
package com.pelvalix.lib_common.user;

import com.pelvalix.lib_common.bean.repond.UserLoginInfoBean;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.galrizo.net.rxapi.BaseResponse;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import retrofit2.Call;

public interface LoginContract {
    interface View {
        void toHomePage();

        void showBindDialog(int userId, String deviceToken);

        void showErrMsg(String msg);

        void initEdit();

        void initView();

        void showLoading();

        void hideLoading();

        /**
         * Exposes the view's CompositeDisposable, a container whose subscriptions can be disposed
         * together.
         */
        CompositeDisposable getRxManager();
    }

    interface Presenter {
        void login(String account, String password);

        void unbindDevice(int userId);

        void bindDevice(int userId, String DeviceCode);

        void checkDevice(boolean autoLogin, String token, int userId);

        void getUserAndClassData(int userId);
    }

    interface Model {
        Flowable<UserLoginInfoBean> login(boolean autoLogin, String userName, String password, String version, String htoken);

        Flowable<Boolean> unbindService(Integer userId, Integer DeviceType);

        Flowable<Boolean> checkDevice(boolean autoLogin, String token, int userId);

        Flowable<Boolean> bindDevice(int userId, String DeviceToken);

        Flowable<Boolean> getUserAndClassData(int userId);

        Flowable<List<UserSubjectClassInfoBean>> getTeachingData(int userId);

        Flowable<Boolean> isYuHengUser(Integer userId);
        /**
         * Returns a Retrofit Call instead of a Flowable, so nothing is sent until the caller
         * executes or enqueues it.
         */
        Call<BaseResponse<UserLoginInfoBean>> loginSync(boolean autoLogin, String userName, String password, String version, String htoken);
    }
}
