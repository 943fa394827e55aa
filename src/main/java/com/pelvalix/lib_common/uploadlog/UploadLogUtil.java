/*
 * Sends student activity events to a remote log service. Each public up* method fills a fresh log
 * bean with common device and user fields through setBaseLog, adds its event-specific fields, and
 * passes an action name to uploadBase or uploadWB. Those store the action on the bean, serialize
 * the bean to JSON and hand both to upload, which posts the JSON as a one-entry log group whose
 * topic is the action. The static logClient is built by init from the repository's upload config,
 * dropped by release and rebuilt lazily by upload when it is missing.
 */
package com.pelvalix.lib_common.uploadlog;

import android.os.Build;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.JsonUtils;
import com.pelvalix.lib_base.utils.NetUtil;
import com.pelvalix.lib_base.utils.StringUtils;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.bean.UploadLogBase;
import com.pelvalix.lib_common.bean.UploadLogConfig;
import com.pelvalix.lib_common.bean.UploadLogFolders;
import com.pelvalix.lib_common.bean.UploadLogMicro;
import com.pelvalix.lib_common.bean.UploadLogRob;
import com.pelvalix.lib_common.bean.UploadLogScreen;
import com.pelvalix.lib_common.bean.UploadLogWB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 学生端日志上传
 */
public class UploadLogUtil {

    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.getName());

    /**
     * Shared by every upload; it is null until init finds a config and again after release, and in
     * both cases upload rebuilds it on demand.
     */
    private static LOGClient logClient = null;

    private UploadLogUtil() {
    }

    public static void init() {
        UploadLogConfig uploadLogConfig = MainRepository.getInstance().getUploadLogConfig();
        // When there is no config the existing client is left as it was, so init returns quietly
        // instead of failing.
        if (uploadLogConfig == null) {
            return;
        }
        // The access key id and secret come from the config; calling init again replaces the
        // client with one built from the current config.
        PlainTextAKSKCredentialProvider credentialProvider = new
                PlainTextAKSKCredentialProvider(uploadLogConfig.getAccessKeyId(),
                uploadLogConfig.getAccessKeySecret());
        logClient = new LOGClient(CommonApplication.getInstance(), uploadLogConfig.getEndPoint(),
                credentialProvider, new ClientConfiguration());
    }

    /**
     * Only clears the reference; the next upload call recreates the client if a config is still
     * available.
     */
    public static void release() {
        logClient = null;
    }

    /**
     * 上传互动题选项
     */
    public static void upChooseActionLog(String questionId, String questionSubId, String interactiveId) {
        UploadLogWB uploadLogWB = new UploadLogWB();
        setBaseLog(uploadLogWB);
        uploadLogWB.setQuestionId(questionId);
        uploadLogWB.setQuestionSubId(questionSubId);
        uploadLogWB.setInteractiveId(interactiveId);
        // The action string becomes both the bean's action field and the log topic.
        uploadWB("choose_option", uploadLogWB);
    }


    /**
     * 上传开始答题行为
     */
    public static void upStartWriteActionLog(String questionId, String questionSubId,
                                             WhiteBoardType whiteBoardType, String interactiveId) {
        UploadLogWB uploadLogWB = new UploadLogWB();
        setBaseLog(uploadLogWB);
        uploadLogWB.setQuestionId(questionId);
        uploadLogWB.setQuestionSubId(questionSubId);
        // A null whiteBoardType throws NullPointerException here, before anything is sent.
        uploadLogWB.setWhiteBoardType(whiteBoardType.getType());
        uploadLogWB.setInteractiveId(interactiveId);
        uploadWB("start_writing", uploadLogWB);
    }

    /**
     * 上传结束答题行为
     */
    public static void upStopWriteActionLog(String questionId, String questionSubId, long current_time,
                                            WhiteBoardType whiteBoardType, String interactiveId) {
        UploadLogWB uploadLogWB = new UploadLogWB();
        setBaseLog(uploadLogWB);
        uploadLogWB.setQuestionId(questionId);
        uploadLogWB.setQuestionSubId(questionSubId);
        uploadLogWB.setWhiteBoardType(whiteBoardType.getType());
        // setBaseLog already stamped current_time with the clock; both calls reach the same
        // setter, so this later call leaves the caller's time in place, and swapping the order
        // would lose it.
        uploadLogWB.setCurrent_time(current_time);
        uploadLogWB.setInteractiveId(interactiveId);
        uploadWB("end_writing", uploadLogWB);
    }

    /**
     * 上传橡皮行为
     */
    public static void upErasePathActionLog(String questionId, String questionSubId, WhiteBoardType whiteBoardType,
                                            String interactiveId) {
        UploadLogWB uploadLogWB = new UploadLogWB();
        setBaseLog(uploadLogWB);
        uploadLogWB.setQuestionId(questionId);
        uploadLogWB.setQuestionSubId(questionSubId);
        uploadLogWB.setWhiteBoardType(whiteBoardType.getType());
        uploadLogWB.setInteractiveId(interactiveId);
        uploadWB("erase_path", uploadLogWB);
    }


    /**
     * 上传书写笔迹行为
     */
    public static void upWritePathActionLog(String questionId, String questionSubId, WhiteBoardType whiteBoardType,
                                            String interactiveId) {
        UploadLogWB uploadLogWB = new UploadLogWB();
        setBaseLog(uploadLogWB);
        uploadLogWB.setQuestionId(questionId);
        uploadLogWB.setQuestionSubId(questionSubId);
        uploadLogWB.setWhiteBoardType(whiteBoardType.getType());
        uploadLogWB.setInteractiveId(interactiveId);
        uploadWB("write_path", uploadLogWB);
    }

    public static void upRobLog(String hands_up_id, String class_record_id) {
        // Records taking part in a hands-up round by hands-up id and class record id, using the
        // plain base upload path.
        UploadLogRob uploadLogBase = new UploadLogRob();
        setBaseLog(uploadLogBase);
        uploadLogBase.setHands_up_id(hands_up_id);
        uploadLogBase.setClass_record_id(class_record_id);
        uploadBase("participate_responder", uploadLogBase);
    }

    public static void upApplyScreenLog(String channel_id, String class_record_id) {
        UploadLogScreen uploadLogBase = new UploadLogScreen();
        setBaseLog(uploadLogBase);
        uploadLogBase.setChannel_id(channel_id);
        uploadLogBase.setClass_record_id(class_record_id);
        uploadBase("participate_student_share_screen", uploadLogBase);
    }

    public static void upInMicroModule() {
        UploadLogMicro uploadLogMicro = new UploadLogMicro();
        setBaseLog(uploadLogMicro);

        uploadBase("student_start_microlecture", uploadLogMicro);
    }

    public static void upOutMicroModule(long enter_time) {
        UploadLogMicro uploadLogMicro = new UploadLogMicro();
        setBaseLog(uploadLogMicro);
        // enter_time comes from the caller, while setBaseLog stamps the exit moment as
        // current_time.
        uploadLogMicro.setEnter_time(enter_time);
        uploadBase("student_end_microlecture", uploadLogMicro);
    }

    public static void upStartWatchMicro(String micro_id) {
        UploadLogMicro uploadLogMicro = new UploadLogMicro();
        setBaseLog(uploadLogMicro);
        uploadLogMicro.setMicro_id(micro_id);

        uploadBase("start_watch_microlecture", uploadLogMicro);
    }


    public static void upStopWatchMicro(String micro_id, long open_time) {
        UploadLogMicro uploadLogMicro = new UploadLogMicro();
        setBaseLog(uploadLogMicro);
        uploadLogMicro.setMicro_id(micro_id);
        // open_time comes from the caller; current_time is the moment watching stopped.
        uploadLogMicro.setOpen_time(open_time);

        uploadBase("end_watch_microlecture", uploadLogMicro);
    }

    public static void upEnterFolders() {
        UploadLogFolders uploadLogFolders = new UploadLogFolders();
        setBaseLog(uploadLogFolders);

        uploadBase("enter_shared_folders", uploadLogFolders);
    }

    public static void upExitFolders(long enter_time) {
        UploadLogFolders uploadLogFolders = new UploadLogFolders();
        setBaseLog(uploadLogFolders);
        // As with the micro module, the caller supplies enter_time and setBaseLog supplies the
        // exit time.
        uploadLogFolders.setEnter_time(enter_time);

        uploadBase("exit_shared_folders", uploadLogFolders);
    }


    public static void upOpenFile(String file_uuid) {
        UploadLogFolders uploadLogFolders = new UploadLogFolders();
        setBaseLog(uploadLogFolders);
        uploadLogFolders.setFile_uuid(file_uuid);

        uploadBase("open_file", uploadLogFolders);
    }


    public static void upCloseFile(String file_uuid, long open_time) {
        UploadLogFolders uploadLogFolders = new UploadLogFolders();
        setBaseLog(uploadLogFolders);
        uploadLogFolders.setFile_uuid(file_uuid);
        // The caller supplies open_time; setBaseLog stamps the close time as current_time.
        uploadLogFolders.setOpen_time(open_time);

        uploadBase("close_file", uploadLogFolders);
    }

    /**
     * 上传本体类
     */
    private static void uploadBase(String action, UploadLogBase uploadLogBase) {
        // The action is set before serialization, so it appears inside the JSON as well as being
        // used as the topic.
        uploadLogBase.setAction(action);
        upload(action, JsonUtils.toString(uploadLogBase));
    }

    /**
     * 上传板书行为
     */
    private static void uploadWB(String action, UploadLogWB uploadLogBase) {
        uploadLogBase.setAction(action);
        upload(action, JsonUtils.toString(uploadLogBase));
    }

    /**
     * 开始上传
     */
    private static void upload(String topic, String log) {
        // This is logged before any checks, so events dropped for a missing config still appear in
        // the local log.
        logger.info("upload log-->" + topic + "\n" + log);
        // The config is read again on every upload, so the project and log store follow the
        // repository's current values rather than those seen at init.
        UploadLogConfig uploadLogConfig = MainRepository.getInstance().getUploadLogConfig();
        // A missing config drops the event with an error even if a client exists; a missing client
        // with a config present is rebuilt by init before posting.
        if (logClient == null || uploadLogConfig == null) {
            if (uploadLogConfig == null) {
                logger.error("日志上传客户端未能初始化");
                return;
            } else {
                init();
            }
        }

        LogGroup logGroup = new LogGroup(); //日志组
        logGroup.PutTopic(topic); //主题部分数据
        Log logEntry = new Log(); //创建日志
        logEntry.PutContent("log", log);
        logGroup.PutLog(logEntry); //将日志添加到日志组里面
        // An empty or missing log store name falls back to "wdhb".
        PostLogRequest postLogRequest = new PostLogRequest(uploadLogConfig.getProjectName(),
                StringUtils.isEmpty(uploadLogConfig.getLogStore()) ? "wdhb" : uploadLogConfig.getLogStore(),
                logGroup); //创建request
        try {
            // The post runs asynchronously; the callbacks only log the outcome, so a failed upload
            // is not retried and callers are never told about it.
            logClient.asyncPostLog(postLogRequest, new
                    CompletedCallback<PostLogRequest, PostLogResult>() {
                        @Override
                        public void onSuccess(PostLogRequest request, PostLogResult result) {
                            logger.info("日志上传成功");
                        }

                        @Override
                        public void onFailure(PostLogRequest request, LogException exception) {
                            logger.info("日志上传失败：" + exception.getErrorMessage());
                        }
                    });
        } catch (LogException e) {
            logger.info("日志上传异常：" + e.getErrorMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置基础类
     */
    private static void setBaseLog(UploadLogBase uploadLogBase) {
        // The app code and version code are string literals, the same for every event.
        uploadLogBase.setApp_code("WDHB-Student-Android");
        uploadLogBase.setVersion_code("4.0.19.22085");
        uploadLogBase.setDevice(Build.BRAND + " " + Build.MODEL);
        uploadLogBase.setOs("Android");
        uploadLogBase.setOs_version("Android " + Build.VERSION.SDK_INT);
        // This is the send time in milliseconds; a caller that passes its own current_time sets it
        // after this call to replace it.
        uploadLogBase.setCurrent_time(System.currentTimeMillis());
        uploadLogBase.setUser_id(MainRepository.getInstance().getUserId());
        uploadLogBase.setUser_ip(NetUtil.getIpAddress(CommonApplication.getInstance()));
    }
}
