/*
 * Runs the splash start-up chain: requestPermission asks for runtime permissions, then initData
 * checks the overlay permission, runs app initialisation and picks a route from the stored login
 * state. A saved auto-login goes through autoLogin, a device check and user data loading to
 * checkUpdate, which heads home unless an update dialog opens the download UI; other states head
 * to login or the guide. Login, guide and home are each reached through oneThingComplete, which
 * stores the destination in toWhere and may first show release notes from assets before jump
 * navigates.
 */
package com.pelvalix.main.ui.splash;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ABDensityUtil;
import com.pelvalix.lib_base.utils.StringUtils;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.http.ErrorCode;
import com.pelvalix.lib_common.http.MainRetrofit;
import com.pelvalix.lib_common.http.MainTransfer;
import com.pelvalix.lib_common.http.MapFunc;
import com.pelvalix.lib_common.http.api.CommApi;
import com.pelvalix.lib_common.http.exception.ApiException;
import com.pelvalix.lib_common.http.exception.ErrorConsumer;
import com.pelvalix.lib_common.user.LoginContract;
import com.pelvalix.lib_common.user.LoginModel;
import com.pelvalix.lib_common.utils.FloatWindowPermissionChecker;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.lib_dataprovide.utils.SchedulerProvider;
import com.pelvalix.main.MainDelegate;
import com.pelvalix.main.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashPresenter implements SplashContract.Presenter {

    // Destinations handled by jump()
    private static final int REQ_TO_LOGIN = 1;
    private static final int REQ_TO_HOMEPAGE = 2;
    private static final int REQ_TO_GUIDE = 3;

    private SplashContract.View view;
    private Context context;
    private LoginContract.Model loginModel;
    private Logger logger= LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());
    /**
     * 0 means no destination chosen yet; oneThingComplete sets it and jump reads it, so a 0 left
     * here makes jump navigate nowhere.
     */
    private int toWhere=0;

    public SplashPresenter(Context context, SplashContract.View view) {
        this.view = view;
        this.context = context;
        loginModel = new LoginModel();
    }

    @Override
    public void requestPermission() {
        // The cast requires the context to be a FragmentActivity. The subscriber ignores the
        // emitted result, so initData runs whether or not every permission was granted; only an
        // error shows the toast and finishes the activity.
        Disposable d = new RxPermissions((FragmentActivity) context).request(Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.SYSTEM_ALERT_WINDOW
                , Manifest.permission.CAMERA
                , Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.RECORD_AUDIO
        ).observeOn(SchedulerProvider.getInstance().ui()).subscribe(s -> {
            initData();
        }, e -> {
            logger.info("-"+Log.getStackTraceString(e));
            Toast.makeText(context, R.string.m_ask_permission_granted, Toast.LENGTH_SHORT).show();
            view.finishAct();
        });
        view.getRxManager().add(d);
    }

    @Override
    public void initData() {
        // Passing true shows the overlay-permission prompt when it is missing; the start-up chain
        // then stops here.
        if(!checkBouncedPermissions(true)){
            return;
        }
        // Emits a single true after both init calls return, so the routing below runs once and
        // only after initialisation.
        Disposable d = Flowable.create(e -> {
            CommonApplication.getInstance().initLog();
            MainDelegate.getInstance().initSth();
            e.onNext(true);
            e.onComplete();
        }, BackpressureStrategy.BUFFER).compose(MainTransfer.flowAbleToMain())
                .subscribe(o -> {
                    // For example: logged in with auto-login on goes to autoLogin; logged out but
                    // not a first use goes to login; a first use goes to the guide.
                    if (MainRepository.getInstance().getLoginState()&&MainRepository.getInstance().isAutoLogin()) {
                        autoLogin();
                    } else if (MainRepository.getInstance().notFirstUse()) {
                        oneThingComplete(REQ_TO_LOGIN);
                    } else {
                        oneThingComplete(REQ_TO_GUIDE);
                    }
                });

        view.getRxManager().add(d);
    }

    @Override
    public void autoLogin() {
        String userName = MainRepository.getInstance().getUserName();
        String password = MainRepository.getInstance().getPassword();
        String deviceUUID = ABDensityUtil.getDeviceUUID((Application) MainDelegate.getInstance().getContext());
        // The user id and token from the login response are stored before the device check; a
        // failed check maps to user id 0, which is still passed on to getUserAndClassData.
        Disposable d = loginModel.login(true, userName, password, Utils.getAppVersionName(context), deviceUUID).flatMap(loginInfo -> {
            MainRepository.getInstance().setUserId(loginInfo.getUserId()).setTokenAddress(loginInfo.getToken());
            return loginModel.checkDevice(false, deviceUUID, loginInfo.getUserId()).map(s -> {
                if (s) return loginInfo.getUserId();
                else return 0;
            });
        }).flatMap(uid -> loginModel.getUserAndClassData(uid)).subscribe(b -> {
            // Only a true final result continues to checkUpdate.
            if (b != null && b) {
                checkUpdate();
            }
        }, new ErrorConsumer() {
            @Override
            public void onApiErr(Throwable e) {
                String msg = e.getMessage();
                // Any API error clears the saved password; the three known codes replace the
                // server message with a local one, other codes keep e.getMessage().
                MainRepository.getInstance().setPassword("");
                ApiException err = (ApiException) e;
                if (err.getCode() == ErrorCode.WrongPassword.getCode()) {
                    msg = context.getString(R.string.m_psw_be_changed);
                } else if (err.getCode() == ErrorCode.DataIsNotExist.getCode()) {
                    msg = context.getString(R.string.m_no_class);
                } else if (err.getCode() == ErrorCode.RightError.getCode()) {
                    msg = context.getString(R.string.m_err_no_permission);
                }
                // Resetting login state, auto-login and token keeps initData out of the auto-login
                // branch on the next start; dismissing the dialog sends the user to login.
                MainRepository.getInstance().setLoginState(false).setAutoLogin(false).setTokenAddress("");
                view.showDialog(context.getString(R.string.m_hint), msg, context.getString(R.string.m_sure), Gravity.CENTER,
                        dialog -> oneThingComplete(REQ_TO_LOGIN));
            }

            @Override
            public void onNormalErr(Throwable e) {
                // Non-API failures reset the same flags but keep the password and show the raw
                // message.
                MainRepository.getInstance().setLoginState(false).setAutoLogin(false).setTokenAddress("");
                view.showDialog(context.getString(R.string.m_hint), e.getMessage(), context.getString(R.string.m_sure), Gravity.CENTER,
                        dialog -> oneThingComplete(REQ_TO_LOGIN));
            }
        });
        view.getRxManager().add(d);
    }

    @Override
    public void checkUpdate() {
        // The request body is the JSON of these three fields, with the version being the same
        // hard-coded string jump stores.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("UserId", MainRepository.getInstance().getUserId());
        paramsMap.put("AppCode", "WDHB-Student-Android");
        paramsMap.put("Version", "4.0.19.22085");
        RequestBody body = RequestBody.create(JSON.toJSONString(paramsMap), MediaType.parse("application/json; charset=utf-8"));
        Disposable d = MainRetrofit.getInstance().createService(CommApi.class)
                .getUpdateInfo(body)
                .map(new MapFunc<>())
                .compose(MainTransfer.flowAbleToMain())
                .subscribe(checkUpdateBean -> {
                    // No update or a failed request goes home; a forced update offers one button
                    // whose dismissal opens the download UI; an optional one offers two, the first
                    // going home and the second opening the download UI.
                    if (checkUpdateBean.IsNeedUpdate) {
                        if (checkUpdateBean.IsForceUpdate) {
                            view.showDialog(context.getString(R.string.m_hint), context.getString(R.string.m_has_new_version), context.getString(R.string.m_update_now), Gravity.CENTER,
                                    dialog -> view.downLoadUI(checkUpdateBean));
                        } else {
                            view.showDialog(context.getString(R.string.m_hint), context.getString(R.string.m_has_new_version), context.getString(R.string.m_i_know), context.getString(R.string.m_update_now),
                                    (dialog, which) -> oneThingComplete(REQ_TO_HOMEPAGE), (dialog, which) -> view.downLoadUI(checkUpdateBean));
                        }

                    } else {
                        oneThingComplete(REQ_TO_HOMEPAGE);
                    }
                }, throwable -> oneThingComplete(REQ_TO_HOMEPAGE));
        this.view.getRxManager().add(d);
    }
    private void oneThingComplete(int whereToGo) {
        // A 0 argument keeps the destination stored earlier.
        if(whereToGo!=0){
            toWhere=whereToGo;
        }
        String versionName=MainRepository.getInstance().getVersionName();
        // Release notes show only when a version name was stored before and is not a prefix of the
        // hard-coded one: a stored 4.0.18 shows them, a stored 4.0.19 or an empty one does not.
        if(!StringUtils.isEmpty(versionName)&&!"4.0.19.22085".startsWith(versionName)){
            // OrderedField keeps the JSON entries in file order, so getFirstOrNull picks the first
            // record as written.
            Map<String,Object> m= JSONObject.parseObject(getFromAssets("UpdateRecords.json"), new TypeReference<Map<String,Object>>() {}.getType(), Feature.OrderedField);
            String record=(String)getFirstOrNull(m);
            if(!StringUtils.isEmpty(record)){
                // The dialog defers jump until it is dismissed; the return keeps jump from also
                // running right away.
                view.showDialog("V4.0.19.22085"+context.getString(R.string.m_updated_newest),record,context.getString(R.string.m_i_know),Gravity.LEFT,dialog -> jump());
                return;
            }
        }
        jump();
    }

    private void jump() {
        // Storing the current version before navigating makes the notes appear once per version
        // change.
        MainRepository.getInstance().setVersionName("4.0.19.22085");
        // Any other toWhere value, including 0, starts no activity.
        if(toWhere==REQ_TO_LOGIN) {
            view.toLoginAct();
        }else if(toWhere==REQ_TO_HOMEPAGE) {
            view.toHomeAct();
        }else if(toWhere==REQ_TO_GUIDE) {
            view.toGuide();
        }
    }



    /**
     * Reads an asset as text, joining lines with no separator; any exception yields an empty
     * string.
     */
    public  String getFromAssets(String fileName){
        try {
            InputStreamReader inputReader = new InputStreamReader( context.getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            String Result="";
            while((line = bufReader.readLine()) != null) {
                Result += line;
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean checkBouncedPermissions(boolean isShown) {
        // On SDK levels N and below the method returns true; above N it returns false whenever the
        // overlay permission is missing, with isShown deciding whether the prompt appears, and the
        // prompt's callback calls finishApp(false).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N&&!FloatWindowPermissionChecker.checkFloatWindowPermission(CommonApplication.getInstance())) {
            if (isShown) FloatWindowPermissionChecker.askForFloatWindowPermission(context,context.getResources().getString(R.string.please_grant_window_permission),context.getString(R.string.talk_about_it_later),context.getString(R.string.go_to_open), b->CommonApplication.getInstance().finishApp(false));
            return false;
        }
        return true;
    }

    /**
     * Returns the first non-null value in the map's iteration order, or null for an empty map or
     * one holding only null values.
     */
    private static Object getFirstOrNull(Map<?,?> map) {
        Object result=null;
        for (Map.Entry<?,?> entry: map.entrySet()) {
            if((result=entry.getValue())!=null){
                break;
            }
        }
        return result;
    }

}
