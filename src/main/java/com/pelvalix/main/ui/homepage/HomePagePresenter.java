package com.pelvalix.main.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.bean.ClassServerType;
import com.pelvalix.lib_common.bean.ConfigBean;
import com.pelvalix.lib_common.bean.ResponseLoginBean;
import com.pelvalix.lib_common.bean.ServiceCommand;
import com.pelvalix.lib_common.bean.TeacherBean;
import com.pelvalix.lib_common.bean.UploadLogConfig;
import com.pelvalix.lib_common.bean.repond.ClassServerBean;
import com.pelvalix.lib_common.config.AppConfig;
import com.pelvalix.lib_common.db.UserFunctionInfo;
import com.pelvalix.lib_common.event.EventHomeResume;
import com.pelvalix.lib_common.http.MainRetrofit;
import com.pelvalix.lib_common.http.MainTransfer;
import com.pelvalix.lib_common.http.MapFunc;
import com.pelvalix.lib_common.http.NoCodeRetrofit;
import com.pelvalix.lib_common.http.api.CommApi;
import com.pelvalix.lib_common.protocol.CommProtocolHelper;
import com.pelvalix.lib_common.protocol.SimpleUIParserImp;
import com.pelvalix.lib_common.protocol.UIParserImp;
import com.pelvalix.lib_common.uploadlog.UploadLogUtil;
import com.pelvalix.lib_common.utils.FloatWindowPermissionChecker;
import com.pelvalix.lib_common.utils.Utils;
import com.pelvalix.lib_dataprovide.utils.SchedulerProvider;
import com.pelvalix.main.R;
import com.pelvalix.main.api.MainApi;
import com.google.gson.Gson;


import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads what the home page shows: the user's functions and the platform settings, the class
 * server and the state of its socket, badges and the welcome letter.
 */
public class HomePagePresenter implements HomePageContract.Presenter {

    /** Platform config service, below the gateway root. */
    private static final String CONFIG_LIST = "platform-config/app_config/list";
    private static final String USER_FUNCTIONS = "platform-config/app_function/user_list";
    /** Unread messages of the chat service, and unread tasks of the learning task service. */
    private static final String NEW_MESSAGE_COUNT = "growth-chat-api/query_message/get-unread-count";
    private static final String UNREAD_NUMBER = "u-learning-task-service/student/%d/unread-number";
    /** Config keys of the platform settings the home page reads. */
    private static final String KEY_LEARNING_SITUATION = "learning_situation_url";
    private static final String KEY_MICRO_MEMOIR = "micro_memoir_url";
    private static final String KEY_LOG_CONFIG = "upload_log_config";

    private final Logger logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.getName());
    private final Context context;
    private final HomePageContract.View view;

    /**
     * Shows the state of the class server's socket in the status bar.
     */
    private final UIParserImp uiParser = new SimpleUIParserImp() {
        @Override
        public void showConnSuc() {
            view.hideOfflineCon();
            view.showBarText(context.getString(R.string.m_wait_for_class), true);
        }

        @Override
        public void showConnFailed() {
            view.showBarText(context.getString(R.string.m_not_in_class), false);
            view.showOfflineCon();
        }

        @Override
        public void showClassStart(TeacherBean teacherBean) {
            view.showBarText(context.getString(R.string.m_in_class), true);
            if (teacherBean.getData() != null) {
                view.showTeacherName(teacherBean.getData().getName());
            }
            getStudentTeamInfo();
        }

        @Override
        public void withoutTeachersOnline() {
            view.showBarText(context.getString(R.string.m_wait_for_class), true);
        }

        @Override
        public void showClassOver(boolean isInitiative) {
            view.showBarText(context.getString(R.string.m_wait_for_class), true);
        }

        @Override
        public void endTeam(String classRecordId) {
            getStudentTeamInfo();
        }
    };

    public HomePagePresenter(Context context, HomePageContract.View view) {
        this.context = context;
        this.view = view;
        CommProtocolHelper.getInstance().addUIParserImp(uiParser);
    }

    /** The gateway root, for services other than the app's own. */
    private static String gateway() {
        return AppConfig.getBaseUrl().replace("/wdhb/", "/");
    }

    @Override
    public boolean checkBouncedPermissions(boolean isShown) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && !FloatWindowPermissionChecker.checkFloatWindowPermission(CommonApplication.getInstance())) {
            if (isShown) {
                FloatWindowPermissionChecker.askForFloatWindowPermission(context, context.getString(R.string.please_grant_window_permission),
                        context.getString(R.string.talk_about_it_later), context.getString(R.string.go_to_open), b -> CommonApplication.getInstance().finishApp(false));
            }
            return false;
        }
        return true;
    }

    /**
     * Tells the view whether the welcome letter was read, on this device or (a changed password)
     * on the server.
     */
    @Override
    public void isFirstLogin() {
        if (MainRepository.getInstance().IsReadWelLetter()) {
            view.isFirstLogin(true);
            return;
        }
        view.getRxManager().add(MainRetrofit.getInstance().createService(MainApi.class)
                .isFirstLogin(MainRepository.getInstance().getUserId())
                .map(new MapFunc<>())
                .compose(MainTransfer.flowAbleToMain())
                .subscribe(view::isFirstLogin, e -> logger.error("isFirstLogin: " + e.getMessage())));
    }

    @Override
    public void addFirstLogin() {
        MainRepository.getInstance().readWelLetter();
        view.getRxManager().add(MainRetrofit.getInstance().createService(MainApi.class)
                .addFirstLogin(MainRepository.getInstance().getUserId())
                .map(new MapFunc<>())
                .compose(MainTransfer.flowAbleToMain())
                .subscribe(b -> logger.info("addFirstLogin " + b), e -> logger.error("addFirstLogin: " + e.getMessage())));
    }

    /**
     * Stores the platform settings (web page addresses, log upload), then the user's functions,
     * and shows them; without the server, the functions stored last time are shown.
     */
    @Override
    public void loadFuncInfo() {
        CommApi api = NoCodeRetrofit.getInstance().createService(CommApi.class);
        MainRepository repository = MainRepository.getInstance();
        view.getRxManager().add(api.loadConfig(gateway() + CONFIG_LIST, AppConfig.getAppCode())
                .map(configs -> {
                    for (ConfigBean config : configs) {
                        if (KEY_LEARNING_SITUATION.equals(config.key)) {
                            repository.setLearningSituationUrl(config.value);
                        } else if (KEY_MICRO_MEMOIR.equals(config.key)) {
                            repository.setMicroMemUrl(config.value);
                        } else if (KEY_LOG_CONFIG.equals(config.key)) {
                            repository.setUploadLogConfig(new Gson().fromJson(config.value, UploadLogConfig.class));
                        }
                    }
                    return configs;
                })
                .flatMap(configs -> api.loadUseFunc(gateway() + USER_FUNCTIONS, AppConfig.getAppCode(),
                        repository.getTokenAddress(), repository.getUserId()))
                .map(functions -> {
                    repository.deleteAllAndInsertFuncs(functions);
                    return functions;
                })
                .onErrorReturn(e -> {
                    logger.error("loadFuncInfo: " + e.getMessage());
                    return repository.findAllFuncs();
                })
                .compose(MainTransfer.flowAbleToMain())
                .subscribe(this::showFunctions));
    }

    /**
     * The usable functions become tiles, except the badges, which show the points entry.
     */
    private void showFunctions(List<UserFunctionInfo> functions) {
        List<UserFunctionInfo> tiles = new ArrayList<>();
        for (UserFunctionInfo function : functions) {
            if (!function.canUse) {
                continue;
            }
            if (UserFunctionInfo.AndFunc.Badge.equals(function.code) || UserFunctionInfo.EinkFunc.Badge.equals(function.code)) {
                view.showBadgeFunctionView();
            } else {
                tiles.add(function);
            }
        }
        view.setFuncsList(tiles);
    }

    @Override
    public void initUploadLogUtil() {
        UploadLogUtil.init();
    }

    /**
     * Stores the current class's servers (each "host:port"), then joins the class through the
     * session server.
     */
    @Override
    public void loadClassServer() {
        MainRepository repository = MainRepository.getInstance();
        Integer classId = repository.getCurrentClass() == null ? null : repository.getCurrentClass().getId();
        view.getRxManager().add(MainRetrofit.getInstance().createService(MainApi.class)
                .getClassServer(classId)
                .map(new MapFunc<>())
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().ui())
                .subscribe(servers -> {
                    repository.saveSessionHostPort("", 0);
                    for (ClassServerBean server : servers) {
                        String[] address = server.getIpAddress() == null ? new String[0] : server.getIpAddress().split(":");
                        if (address.length != 2 || server.getType() == null) {
                            continue;
                        }
                        int port = Integer.parseInt(address[1]);
                        if (server.getType() == ClassServerType.SESSION) {
                            repository.saveSessionHostPort(address[0], port);
                        } else if (server.getType() == ClassServerType.CACHE_INFO) {
                            repository.saveCacheInfoHostPort(address[0], port);
                        } else if (server.getType() == ClassServerType.CACHE_FILE) {
                            repository.saveFileHostPort(address[0], port);
                        }
                    }
                    if (repository.getSessionIpBean().getHost().isEmpty()) {
                        view.showNoClass();
                    } else {
                        loginSubjectClassServer();
                    }
                }, e -> {
                    logger.error("loadClassServer: " + e.getMessage());
                    view.showLoadServerListFailed();
                }));
    }

    /**
     * Asks the session server which teachers are online; the answer logs the student in to the
     * class of an online teacher.
     */
    @Override
    public void loginSubjectClassServer() {
        CommProtocolHelper.getInstance().sender.inquireTeachersOnline();
    }

    @Override
    public void logoutSubjectClassServer() {
        ResponseLoginBean lastInClass = MainRepository.getInstance().getLastInClass();
        if (lastInClass != null) {
            CommProtocolHelper.getInstance().sender.logoutFromClass(lastInClass.getClassroomid(), ServiceCommand.LOGOUT_UNKNOWN);
        }
    }

    /**
     * The student's team in the current lesson, from the class's info server.
     */
    @Override
    public void getStudentTeamInfo() {
        String host = MainRepository.getInstance().getCacheInfoIpBean().getHost();
        int port = MainRepository.getInstance().getCacheInfoIpBean().getPort();
        if (host == null || host.isEmpty()) {
            view.getStudentTeamInfoFair(false);
            return;
        }
        String url = "http://" + host + ":" + port + "/team/student/" + MainRepository.getInstance().getUserId();
        view.getRxManager().add(NoCodeRetrofit.getInstance().createService(MainApi.class)
                .getJoinTeamInfo(url)
                .compose(MainTransfer.flowAbleToMain())
                .subscribe(view::showStudentTeamInfo, e -> view.getStudentTeamInfoFair(true)));
    }

    @Override
    public void checkNewMsg() {
        view.getRxManager().add(NoCodeRetrofit.getInstance().createService(MainApi.class)
                .checkNewMsg(gateway() + NEW_MESSAGE_COUNT, MainRepository.getInstance().getUserId())
                .compose(MainTransfer.flowAbleToMain())
                .subscribe(view::newMsgUI, e -> logger.error("checkNewMsg: " + e.getMessage())));
    }

    @Override
    public void checkUnreadNumber() {
        String url = gateway() + String.format(Locale.US, UNREAD_NUMBER, MainRepository.getInstance().getUserId());
        view.getRxManager().add(NoCodeRetrofit.getInstance().createService(MainApi.class)
                .checkUnreadNumber(url, Utils.getAppVersionName(context))
                .compose(MainTransfer.flowAbleToMain())
                .subscribe(view::updateUnreadNumberStatus, e -> logger.error("checkUnreadNumber: " + e.getMessage())));
    }

    @Override
    public void toWifiSetting() {
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Tells the other modules that the home page is shown again.
     */
    @Override
    public void onResume() {
        EventBus.getDefault().post(new EventHomeResume());
    }

    @Override
    public void onDestroy() {
        CommProtocolHelper.getInstance().removeUIParserImp(uiParser);
    }
}
