/*
 * A lazily created singleton that wraps two stores: MMKV key-value entries through MMKVUtil
 * (session fields, flags, host/port pairs and JSON blobs) and the AppDataBase DAOs for user,
 * class, teaching and function rows. Most setters return this, so writes can be chained. Some
 * reads combine both stores: queryCurrentUser and findCurrentClassInfo look rows up by the stored
 * user id, and getCurrentClass by the stored class id. Those ids therefore have to be saved before
 * the lookups give a useful result.
 */
package com.pelvalix.lib_common;

import android.text.TextUtils;

import com.pelvalix.lib_base.base.BaseModel;
import com.pelvalix.lib_base.utils.JsonUtils;
import com.pelvalix.lib_common.bean.ResponseLoginBean;
import com.pelvalix.lib_common.bean.UploadLogConfig;
import com.pelvalix.lib_common.db.AppDataBase;
import com.pelvalix.lib_common.db.ClassInfo;
import com.pelvalix.lib_common.db.UserFunctionInfo;
import com.pelvalix.lib_common.db.UserInfo;
import com.pelvalix.lib_common.db.UserSubjectClassInfoBean;
import com.pelvalix.lib_common.socket.bean.IpBean;
import com.pelvalix.lib_dataprovide.sp.MMKVUtil;
import com.galrizo.android.aliyun.config.AliyunLogConfig;
import com.google.gson.Gson;

import java.util.List;

/**
 * desc: 对应当前模块的数据仓库
 */
public class MainRepository extends BaseModel {

    /**
     * volatile so that double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MainRepository INSTANCE;

    private MainRepository() {
        super();
    }

    public static MainRepository getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from each building one.
        if (INSTANCE == null) {
            synchronized (MainRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MainRepository();
                }
            }
        }
        return INSTANCE;
    }

    public String getTokenAddress() {
        return MMKVUtil.INSTANCE.decodeString("main_key_token");
    }

    public MainRepository setTokenAddress(String tokenAddress) {
        MMKVUtil.INSTANCE.encode("main_key_token", tokenAddress);
        return this;
    }

    public int getUserId() {
        return MMKVUtil.INSTANCE.decodeInt("main_key_user_id");
    }

    public MainRepository setUserId(int userId) {
        MMKVUtil.INSTANCE.encode("main_key_user_id", userId);
        return this;
    }

    public String getUserName() {
        return MMKVUtil.INSTANCE.decodeString("main_key_user_name");
    }

    public MainRepository setUserName(String userName) {
        MMKVUtil.INSTANCE.encode("main_key_user_name", userName);
        return this;
    }

    public String getPassword() {
        return MMKVUtil.INSTANCE.decodeString("main_key_user_password");
    }

    public MainRepository setPassword(String password) {
        MMKVUtil.INSTANCE.encode("main_key_user_password", password);
        return this;
    }

    public boolean getLoginState() {
        // decodeBoolean yields a Boolean here, and a null result is read as false.
        Boolean b = MMKVUtil.INSTANCE.decodeBoolean("main_key_user_login_state");
        return b == null ? false : b;
    }

    public MainRepository setLoginState(boolean state) {
        MMKVUtil.INSTANCE.encode("main_key_user_login_state", state);
        return this;
    }

    public String getClassRecordId() {
        return MMKVUtil.INSTANCE.decodeString("main_key_class_record_id");
    }

    public MainRepository setClassRecordId(String classRecordId) {
        MMKVUtil.INSTANCE.encode("main_key_class_record_id", classRecordId);
        return this;
    }

    /**
     * Deletes the key instead of storing an empty value.
     */
    public MainRepository removeClassRecordId() {
        MMKVUtil.INSTANCE.removeKey("main_key_class_record_id");
        return this;
    }

    public MainRepository insertUserInfo(UserInfo userInfo) {
        AppDataBase
                .getInstance(CommonApplication.getInstance())
                .userInfoDao()
                .insert(userInfo);
        return this;
    }

    public UserInfo queryUserInfo(int userId) {
        return AppDataBase
                .getInstance(CommonApplication.getInstance())
                .userInfoDao()
                .findById(userId);
    }

    /**
     * Uses the id saved by setUserId, so it finds the row for whoever is stored as the current
     * user.
     */
    public UserInfo queryCurrentUser() {
        return AppDataBase
                .getInstance(CommonApplication.getInstance())
                .userInfoDao()
                .findById(getUserId());
    }

    /**
     * The DAO takes an array, so the list is copied into one of exactly its size; an empty list
     * passes a zero-length array.
     */
    public MainRepository deleteAllAndInsertClasses(List<ClassInfo> classInfoList) {
        ClassInfo[] classInfoArray = new ClassInfo[classInfoList.size()];
        classInfoList.toArray(classInfoArray);
        AppDataBase
                .getInstance(CommonApplication.getInstance())
                .classInfoDao()
                .deleteAllAndInsert(classInfoArray);
        return this;
    }

    public List<ClassInfo> findAllClasses() {
        return AppDataBase
                .getInstance(CommonApplication.getInstance())
                .classInfoDao().findAll();
    }

    /**
     * Stores only the id; getCurrentClass resolves it against the class table at read time, so the
     * result follows whatever that table holds then.
     */
    public MainRepository setCurrentClassId(int classId) {
        MMKVUtil.INSTANCE.encode("main_key_class_current_id", classId);
        return this;
    }

    public ClassInfo getCurrentClass() {
        int currentClassId = MMKVUtil.INSTANCE.decodeInt("main_key_class_current_id");
        return AppDataBase
                .getInstance(CommonApplication.getInstance())
                .classInfoDao()
                .findById(currentClassId);
    }

    public MainRepository deleteAllClasses() {
        AppDataBase
                .getInstance(CommonApplication.getInstance())
                .classInfoDao()
                .deleteAll();
        return this;
    }
    /***************** 服务器的IP和端口 ********************/
    public MainRepository saveSessionHostPort(String host, int port) {
        // Host and port go under separate keys; getSessionIpBean rebuilds the pair from both.
        MMKVUtil.INSTANCE.encode("main_key_class_session_host", host);
        MMKVUtil.INSTANCE.encode("main_key_class_session_port", port);
        return this;
    }

    public MainRepository saveFileHostPort(String host, int port) {
        MMKVUtil.INSTANCE.encode("main_key_class_file_host", host);
        MMKVUtil.INSTANCE.encode("main_key_class_file_port", port);
        return this;
    }

    /**
     * Builds a new IpBean on each call from the currently stored values, so later saves show up on
     * the next call.
     */
    public IpBean getSessionIpBean(){
        return new IpBean(
                MMKVUtil.INSTANCE.decodeString("main_key_class_session_host"),
                MMKVUtil.INSTANCE.decodeInt("main_key_class_session_port")
        );
    }

    public IpBean getFileIpBean(){
        return new IpBean(
                MMKVUtil.INSTANCE.decodeString("main_key_class_file_host"),
                MMKVUtil.INSTANCE.decodeInt("main_key_class_file_port")
        );
    }

    /**
     * Same array conversion as deleteAllAndInsertClasses, for the teaching table.
     */
    public MainRepository deleteAllAndInsertTeachings(
            List<UserSubjectClassInfoBean> userTeachings) {
        UserSubjectClassInfoBean[] array = new UserSubjectClassInfoBean[userTeachings.size()];
        userTeachings.toArray(array);
        AppDataBase
                .getInstance(CommonApplication.getInstance())
                .userTeachingInfoDao()
                .deleteAllAndInsert(array);
        return this;
    }

    public List<UserSubjectClassInfoBean> findAllTeachings() {
        return AppDataBase
                .getInstance(CommonApplication.getInstance())
                .userTeachingInfoDao().findAll();
    }

    public MainRepository saveLastInClass(ResponseLoginBean responseLoginBean) {
        // Stored as a JSON string through JsonUtils; getLastInClass parses it back into a
        // ResponseLoginBean.
        MMKVUtil.INSTANCE.encode("main_last_in_class_info", JsonUtils.toString(responseLoginBean));
        return this;
    }

    public ResponseLoginBean getLastInClass() {
        return JsonUtils.parse(MMKVUtil.INSTANCE.decodeString("main_last_in_class_info"),
                ResponseLoginBean.class);
    }

    public MainRepository setAutoLogin(boolean autoLogin) {
        MMKVUtil.INSTANCE.encode("main_auto_login", autoLogin);
        return this;
    }

    public boolean isAutoLogin() {
        return MMKVUtil.INSTANCE.decodeBoolean("main_auto_login");
    }

    /**
     * This pair is the one getImageBaseUrl reads to build image addresses.
     */
    public MainRepository saveCacheInfoHostPort(String host, int port) {
        MMKVUtil.INSTANCE.encode("main_key_class_info_host", host);
        MMKVUtil.INSTANCE.encode("main_key_class_info_port", port);
        return this;
    }

    public IpBean getCacheInfoIpBean(){
        return new IpBean(
                MMKVUtil.INSTANCE.decodeString("main_key_class_info_host"),
                MMKVUtil.INSTANCE.decodeInt("main_key_class_info_port")
        );
    }

    /**
     * Scoped to the stored user id together with the given subject code.
     */
    public UserSubjectClassInfoBean findCurrentClassInfo(String subjectCode) {
        return AppDataBase
                .getInstance(CommonApplication.getInstance())
                .userTeachingInfoDao()
                .findByUserIdAndSubjectCode(getUserId(), subjectCode);
    }


    /**
     * 获取图片地址，用的服务器接口ip+file，未配置时返回空串
     */
    public String getImageBaseUrl() {
        IpBean ipBean = getCacheInfoIpBean();
        String host = ipBean.getHost();
        int port = ipBean.getPort();
        if (!TextUtils.isEmpty(host) && port != 0) {
            return "http://" + host + ":" + port + "/" + "file" + "?";
        } else {
            return "";
        }
    }

    /**
     * 课堂超时的时间
     *
     * @param time
     */
    public void saveLessonTimeoutTime(int time) {
        // Stored as a plain int under its own key; getLessonTimeoutTime reads the same key.
        MMKVUtil.INSTANCE.encode("key_lesson_timeout", time);
    }

    /**
     * 课堂超时的时间
     */
    public int getLessonTimeoutTime() {
        return MMKVUtil.INSTANCE.decodeInt("key_lesson_timeout");
    }



    /**
     * 截屏文件路径
     *
     * @param filePath
     */
    public void saveScreenShotFilePath(String filePath) {
        // The path is only written here; this class has no reader for the key.
        MMKVUtil.INSTANCE.encode("key_screenshot_file_path", filePath);
    }

    /**
     * Same array conversion and DAO replace call as for classes and teachings, for the function
     * table.
     */
    public MainRepository deleteAllAndInsertFuncs(
            List<UserFunctionInfo> userFunctionInfo) {
        UserFunctionInfo[] array = new UserFunctionInfo[userFunctionInfo.size()];
        userFunctionInfo.toArray(array);
        AppDataBase
                .getInstance(CommonApplication.getInstance())
                .userFuncInfoDao()
                .deleteAllAndInsert(array);
        return this;
    }

    public List<UserFunctionInfo> findAllFuncs() {
        return AppDataBase
                .getInstance(CommonApplication.getInstance())
                .userFuncInfoDao().findAll();
    }

    public UploadLogConfig getUploadLogConfig() {
        // Parsed with a new Gson on each call from the JSON that setUploadLogConfig wrote.
        return new Gson().fromJson(MMKVUtil.INSTANCE.decodeString("key_log_config"), UploadLogConfig.class);
    }

    /**
     * Reads the stored upload config each time and copies its key id, secret, endpoint and project
     * into the builder; only the logstore comes from the caller, so setUploadLogConfig must have
     * run first.
     */
    public AliyunLogConfig buildAliyunLogConfig(String logstoreName) {
        UploadLogConfig uploadLogConfig = getUploadLogConfig();
        AliyunLogConfig.Builder builder = AliyunLogConfig.anAliyunLogConfig(CommonApplication.getInstance());
        builder.withAccessKeyId(uploadLogConfig.getAccessKeyId());
        builder.withSecretKeyId(uploadLogConfig.getAccessKeySecret());
        builder.withEndpoint(uploadLogConfig.getEndPoint());
        builder.withProject(uploadLogConfig.getProjectName());
        builder.withLogStore(logstoreName);
        return builder.build();
    }

    public MainRepository setUploadLogConfig(UploadLogConfig config) {
        // Serialized with Gson so getUploadLogConfig can rebuild it from the same key.
        MMKVUtil.INSTANCE.encode("key_log_config", new Gson().toJson(config));
        return this;
    }

    /**
     * 学生端学习情况
     */
    public MainRepository setLearningSituationUrl(String url) {
        MMKVUtil.INSTANCE.encode("key_learning_situation", url);
        return this;
    }

    public String getLearningSituationUrl() {
        return MMKVUtil.INSTANCE.decodeString("key_learning_situation");
    }

    public MainRepository setMicroMemUrl(String microMemUrl) {
        MMKVUtil.INSTANCE.encode("key_micro_mem", microMemUrl);
        return this;
    }

    public String getMicroMemUrl() {
        return MMKVUtil.INSTANCE.decodeString("key_micro_mem");
    }

    /**
     * Text and visibility of the bar state are kept under two separate keys and set independently.
     */
    public MainRepository setBarUIStateText(String text) {
        MMKVUtil.INSTANCE.encode("key_bar_ui_state", text);
        return this;
    }

    public String getBarUIStateText() {
        return MMKVUtil.INSTANCE.decodeString("key_bar_ui_state");
    }

    public MainRepository setBarUIStateStatus(boolean show) {
        MMKVUtil.INSTANCE.encode("key_bar_ui_state_status", show);
        return this;
    }

    public boolean getBarUIStateStatus() {
        return MMKVUtil.INSTANCE.decodeBoolean("key_bar_ui_state_status");
    }

    /**
     * 是否不是第一次使用
     */
    public boolean notFirstUse() {
        // setNotFirstUse only ever writes true, and no method in this class clears the key.
        return MMKVUtil.INSTANCE.decodeBoolean("key_not_first_use");
    }

    public void setNotFirstUse() {
        MMKVUtil.INSTANCE.encode("key_not_first_use", true);
    }

    public boolean IsReadWelLetter() {
        return MMKVUtil.INSTANCE.decodeBoolean("key_read_the_wel_letter");
    }

    /**
     * Like setNotFirstUse, this only sets the flag to true; IsReadWelLetter reads it back.
     */
    public void readWelLetter() {
        MMKVUtil.INSTANCE.encode("key_read_the_wel_letter", true);
    }

    public void saveFeedbackInfo(String feedbackInfo) {
        // Holds one cached feedback string; each save overwrites the last one.
        MMKVUtil.INSTANCE.encode("key_feedback_cache", feedbackInfo);
    }

    public String getFeedbackInfo() {
        return MMKVUtil.INSTANCE.decodeString("key_feedback_cache");
    }

    /**
     * 教师名字UI
     *
     * @param teacherNameUi
     */
    public MainRepository setTeacherNameUi(String teacherNameUi) {
        // Stored as a plain string; getTeacherNameUi returns it unchanged.
        MMKVUtil.INSTANCE.encode("key_teacher_name_ui", teacherNameUi);
        return this;
    }

    public String getTeacherNameUi() {
        return MMKVUtil.INSTANCE.decodeString("key_teacher_name_ui");
    }

    /**
     * APP的版本号
     *
     * @param versionName
     */
    public MainRepository setVersionName(String versionName) {
        // Whatever string the caller passes is stored as is and returned by getVersionName.
        MMKVUtil.INSTANCE.encode("key_version_name", versionName);
        return this;
    }

    public String getVersionName() {
        return MMKVUtil.INSTANCE.decodeString("key_version_name");
    }



}
