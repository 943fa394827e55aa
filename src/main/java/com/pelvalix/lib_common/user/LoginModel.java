/*
 * Performs the login-related network requests and stores the user's profile, classes and teaching
 * assignments locally through MainRepository. Most methods get the CommApi service from the
 * MainRetrofit singleton, unwrap the response with MapFunc and apply MainTransfer.flowAbleToMain()
 * before returning the Flowable. getUserAndClassData zips four requests: loadClass writes the
 * class list as soon as its own request returns, while the user record and teachings are written
 * inside the zip combiner.
 */
package com.pelvalix.lib_common.user;

import android.os.Build;

import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.bean.repond.SubjectClassInfo;
import com.pelvalix.lib_common.bean.repond.TeacherInfo;
import com.pelvalix.lib_common.bean.repond.TeachingInfo;
import com.pelvalix.lib_common.bean.repond.UserLoginInfoBean;
import com.pelvalix.lib_common.bean.request.UserLoginBodyBean;
import com.pelvalix.lib_common.db.ClassInfo;
import com.pelvalix.lib_common.db.UserInfo;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.http.MainRetrofit;
import com.pelvalix.lib_common.http.MainTransfer;
import com.pelvalix.lib_common.http.MapFunc;
import com.pelvalix.lib_common.http.api.CommApi;
import com.galrizo.net.rxapi.BaseResponse;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class LoginModel implements LoginContract.Model {

    /**
     * Fixed software code placed in both login request bodies.
     */
    private final static String SOFT_CODE = "android";

    @Override
    public Flowable<UserLoginInfoBean> login(boolean autoLogin, String userName, String password, String version, String htoken) {
        // This body must stay in step with loginSync, which fills the same six fields.
        UserLoginBodyBean userLoginBodyBean = new UserLoginBodyBean();
        userLoginBodyBean.setPassword(password);
        userLoginBodyBean.setVersion(version);
        userLoginBodyBean.setAutoLogin(autoLogin);
        userLoginBodyBean.setDeviceKey(htoken);
        // Build.DISPLAY is the platform's build display string, sent as the device info.
        userLoginBodyBean.setDeviceInfo(Build.DISPLAY);
        userLoginBodyBean.setSoftCode(SOFT_CODE);
        return MainRetrofit.getInstance()
                .createService(CommApi.class)
                .login(userName, userLoginBodyBean)
                .map(new MapFunc<>())
                .compose(MainTransfer.<UserLoginInfoBean>flowAbleToMain());
    }

    @Override
    public Flowable<Boolean> checkDevice(boolean autoLogin, String token, int userId) {
        // Passes the fixed device type 2 with the token and auto-login flag; bindDevice passes the
        // same type, while unbindService takes the type from its caller.
        return MainRetrofit.getInstance()
                .createService(CommApi.class)
                .checkLoginDevice(userId, 2, token, autoLogin)
                .map(new MapFunc<>())
                .compose(MainTransfer.flowAbleToMain());
    }

    @Override
    public Flowable<Boolean> bindDevice(int userId, String DeviceToken) {
        return MainRetrofit.getInstance()
                .createService(CommApi.class)
                .bindDevice(userId, 2, DeviceToken)
                .map(new MapFunc<>())
                .compose(MainTransfer.flowAbleToMain());
    }

    @Override
    public Flowable<Boolean> getUserAndClassData(int userId) {
        // Only this source skips flowAbleToMain; it is applied once to the zipped result instead.
        Flowable<UserInfo> userDataFlowable = MainRetrofit.getInstance()
                .createService(CommApi.class)
                .getUserData(userId)
                .map(new MapFunc<>());

        Flowable<Boolean> isYuHengFlowable = isYuHengUser(userId);

        Flowable<Boolean> classInfoFlowable = loadClass(userId);

        Flowable<List<UserSubjectClassInfoBean>> teachingFlowable = getTeachingData(userId);

        // zip calls the combiner only after each of the four sources has emitted, and an error
        // from any of them ends the result with that error, so no user or teachings are saved
        // then, although loadClass may already have replaced the stored classes.
        return Flowable.zip(userDataFlowable, isYuHengFlowable, classInfoFlowable, teachingFlowable,
                (userInfo, yuHengUser, aBoolean, userSubjectClassInfoBeans) -> {
                    // Any null part makes the result false and skips all saving.
                    if (userInfo == null || yuHengUser == null
                            || aBoolean == null || userSubjectClassInfoBeans == null) return false;
                    // The separate flag request is merged into the user record before it is saved.
                    userInfo.setYuhengUser(yuHengUser);
                    // Saves the user first, then replaces every stored teaching with the new list,
                    // chained on what insertUserInfo returns.
                    MainRepository.getInstance()
                            .insertUserInfo(userInfo)
                            .deleteAllAndInsertTeachings(userSubjectClassInfoBeans);
                    return true;
                })
                .compose(MainTransfer.flowAbleToMain());
    }

    @Override
    public Flowable<Boolean> unbindService(Integer userId, Integer DeviceType) {
        return MainRetrofit.getInstance()
                .createService(CommApi.class)
                .unbindDevice(userId, DeviceType)
                .map(new MapFunc<>())
                .compose(MainTransfer.flowAbleToMain());
    }

    @Override
    public Flowable<Boolean> isYuHengUser(Integer userId) {
        return MainRetrofit.getInstance()
                .createService(CommApi.class)
                .isYuHengUser(userId)
                .map(new MapFunc<>())
                .compose(MainTransfer.flowAbleToMain());
    }

    @Override
    public Flowable<List<UserSubjectClassInfoBean>> getTeachingData(int userId) {
        // Fetches the teaching list and flattens each entry's teacher and subject-class parts into
        // one UserSubjectClassInfoBean row per entry.
        return MainRetrofit.getInstance()
                .createService(CommApi.class)
                .getTeachings(userId)
                .map(new MapFunc<>())
                .flatMap((Function<List<TeachingInfo>, Flowable<List<UserSubjectClassInfoBean>>>) teachingInfoList -> {
                    List<UserSubjectClassInfoBean> list = new ArrayList<>();
                    // A null list yields an empty result instead of an error.
                    if (teachingInfoList != null) {
                        for (TeachingInfo teachingInfo : teachingInfoList) {
                            TeacherInfo teacherInfo = teachingInfo.getTeacherInfo();
                            SubjectClassInfo subjectClassInfo = teachingInfo.getSubjectClassInfo();
                            // Entries missing either part are dropped; for example three entries
                            // where one has no teacher info give a list of two rows.
                            if (teacherInfo == null || subjectClassInfo == null)
                                continue;
                            UserSubjectClassInfoBean classSubjectBean = new UserSubjectClassInfoBean();
                            // The caller's userId is stored on every row, not a value taken from
                            // the response.
                            classSubjectBean.setUserId(userId);
                            classSubjectBean.setClassId(subjectClassInfo.getClassId());
                            classSubjectBean.setSubjectCode(subjectClassInfo.getSubjectCode());
                            classSubjectBean.setSubjectName(subjectClassInfo.getSubjectName());
                            classSubjectBean.setSubjectSort(subjectClassInfo.getSubjectCode());
                            classSubjectBean.setTeacherId(teacherInfo.getId());
                            classSubjectBean.setTeacherUserId(teacherInfo.getUserId());
                            classSubjectBean.setTeacherRealName(teacherInfo.getRealName());
                            classSubjectBean.setTeacherSex(teacherInfo.getSex());
                            list.add(classSubjectBean);
                        }
                    }
                    return Flowable.just(list);
                })
                .compose(MainTransfer.flowAbleToMain());
    }

    @Override
    public Call<BaseResponse<UserLoginInfoBean>> loginSync(boolean autoLogin, String userName, String password, String version, String htoken) {
        UserLoginBodyBean userLoginBodyBean = new UserLoginBodyBean();
        userLoginBodyBean.setPassword(password);
        userLoginBodyBean.setVersion(version);
        userLoginBodyBean.setAutoLogin(autoLogin);
        userLoginBodyBean.setDeviceKey(htoken);
        userLoginBodyBean.setDeviceInfo(Build.DISPLAY);
        userLoginBodyBean.setSoftCode(SOFT_CODE);
        // Only builds the Call; unlike login, no MapFunc or flowAbleToMain is applied, so the
        // caller receives the raw BaseResponse wrapper.
        return MainRetrofit.getInstance()
                .createService(CommApi.class)
                .loginSync(userName, userLoginBodyBean);
    }

    /**
     * Fetches the class list, stores it as a side effect and emits true whenever the request
     * succeeds.
     */
    private Flowable<Boolean> loadClass(int userId) {
        return MainRetrofit.getInstance()
                .createService(CommApi.class)
                .getClassInfo(userId)
                .map(new MapFunc<>())
                .flatMap((Function<List<ClassInfo>, Flowable<Boolean>>) classInfoList -> {
                    // An empty list still replaces the stored classes, clearing them, but leaves
                    // the current class id untouched.
                    if (classInfoList.isEmpty()) {
                        MainRepository.getInstance().deleteAllAndInsertClasses(classInfoList);
                        return Flowable.just(true);
                    }
                    // The first class becomes the current class, set before the classes are
                    // replaced; for example ids 7 and 9 make 7 current.
                    int defaultClassId = classInfoList.get(0).getId();
                    MainRepository.getInstance()
                            .setCurrentClassId(defaultClassId)
                            .deleteAllAndInsertClasses(classInfoList);
                    return Flowable.just(true);
                })
                .compose(MainTransfer.flowAbleToMain());
    }
}
