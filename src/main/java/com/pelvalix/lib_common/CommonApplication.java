/*
 * Application base class that starts shared services and passes lifecycle events on to a list of
 * CommonApplicationDelegate objects. onCreate publishes the singleton and prepares file
 * directories and logging. It then initializes utilities, routing, data providers and the
 * database, and calls each delegate before crash reporting and activity tracking start. A counter
 * of started and stopped activities decides when delegates are told the app moved between
 * foreground and background. finishApp closes the socket session, then tears down activities and
 * can relaunch the app for a fresh login.
 */
package com.pelvalix.lib_common;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;
import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.ActManager;
import com.pelvalix.lib_base.utils.Utils;
import com.pelvalix.lib_common.config.AppConfig;
import com.pelvalix.lib_common.config.FileConfig;
import com.pelvalix.lib_common.db.AppDataBase;
import com.pelvalix.lib_common.event.EventLogout;
import com.pelvalix.lib_common.filemanager.DownloaderHandler;
import com.pelvalix.lib_common.protocol.CommProtocolHelper;
import com.pelvalix.lib_common.socket.SocketService;
import com.pelvalix.lib_common.utils.ABFileManager;
import com.pelvalix.lib_common.utils.BuglyUtil;
import com.pelvalix.lib_common.utils.StringUtils;
import com.pelvalix.lib_dataprovide.DataProvide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.LoggerInit;
import org.slf4j.impl.logger.AndroidLoggerFactory;

public class CommonApplication extends MultiDexApplication {

    /**
     * Set at the top of onCreate, so getInstance() returns null before the Application is created.
     */
    private static CommonApplication sInstance;
    /**
     * Evaluated once when the class loads, under the external storage root.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/example/";

    protected Logger logger;
    /**
     * Only read in this class. Delegates added after onCreate's loop miss onCreate, but later
     * lifecycle calls still reach them.
     */
    protected List<CommonApplicationDelegate> mAppDelegateList = new ArrayList<>();

    public static CommonApplication getInstance() {
        return sInstance;
    }

    public void finishApp(boolean reboot) {
        // The socket is closed before activities are finished and delegates are notified.
        initiativeCloseSocket();
        rebootApp(reboot);
    }

    public void rebootApp(boolean reLogin) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.killBackgroundProcesses(getPackageName());
        }
        ActManager.getInstance().finishAllActivity();

        for (CommonApplicationDelegate delegate : mAppDelegateList) {
            delegate.finishApp(reLogin);
        }
        // With reLogin, the login flag and token address are cleared before the launch intent
        // restarts the app with FLAG_ACTIVITY_CLEAR_TOP, so the relaunch starts logged out.
        if (reLogin) {
            MainRepository.getInstance().setLoginState(false).setTokenAddress("");
            Intent reBoot = getPackageManager().getLaunchIntentForPackage(getPackageName());
            reBoot.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(reBoot); // 通过Launch intent 重新启动加载
        }
    }

    /**
     * 主动断开socket，断开前先发送登出事件
     */
    public void initiativeCloseSocket() {
        EventBus.getDefault().post(new EventLogout());
        if (CommProtocolHelper.getInstance() != null) {
            CommProtocolHelper.getInstance().destroy();
        }
        // Blanks the saved session endpoint (empty host, port 0) after the protocol helper is
        // destroyed and before the socket closes.
        MainRepository.getInstance().saveSessionHostPort("", 0);
        if (SocketService.getInstance() != null) {
            SocketService.getInstance().closeSocket();
        }
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate() and the init steps, so code they run can already call
        // getInstance().
        sInstance = this;
        super.onCreate();

        // Must come before initLog, which reads its log directory from FileConfig.LOGS.
        FileConfig.initFileDir(this, ROOT_PATH);
        initLog();
        Utils.init(this);
        com.pelvalix.lib_common.utils.Utils.init(this);
        initARouter();

        DataProvide.init(this);
        AppDataBase.getInstance(this);

        for ( CommonApplicationDelegate delegate : mAppDelegateList ) {
            delegate.onCreate(sInstance);
        }

        // Crash reporting is initialized only after every delegate's onCreate has run.
        BuglyUtil.initBugly(this);

        activityLifecycle();
    }

    /**
     * Number of activities started but not yet stopped. Zero counts as background, including
     * before any activity has started.
     */
    private int foregroundCount = 0;

    public boolean isAppInBackground() {
        return foregroundCount == 0 ? true : false;
    }

    private void activityLifecycle() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActManager.getInstance().addActivity(activity);
                // The logger is created on the first activity creation because onCreate does not
                // set it. Later callbacks use it without a check.
                if ( logger == null ) {
                    logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.getName());
                }
                logger.info(activity.getLocalClassName() + "activity onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Foreground is reported only when the count was 0. For example: A starts 0→1
                // (notify false), B starts 1→2, A stops 2→1, B stops 1→0 (notify true).
                if (foregroundCount <= 0) {
                    for (CommonApplicationDelegate delegate : mAppDelegateList) {
                        delegate.runInBackground(false);
                    }
                }

                foregroundCount++;
                logger.info(activity.getLocalClassName() + "activity onActivityStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                logger.info(activity.getLocalClassName() + "activity onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                logger.info(activity.getLocalClassName() + "activity onActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                foregroundCount--;
                if (foregroundCount <= 0) {
                    for (CommonApplicationDelegate delegate : mAppDelegateList) {
                        delegate.runInBackground(true);
                    }
                }
                logger.info(activity.getLocalClassName() + "activity onActivityStopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                logger.info(activity.getLocalClassName() + "activity onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Keeps ActManager's list in step with living activities, which finishAllActivity
                // in rebootApp relies on.
                ActManager.getInstance().removeActivity(activity);
                logger.info(activity.getLocalClassName() + "activity onActivityDestroyed");
            }
        });
    }

    private void initARouter() {
        if ( Utils.isAppDebug() ) {
            ARouter.openDebug();
            ARouter.openLog();
        }
        // No generated route index is found without an APK to scan, so ARouter's own services
        // (init looks up its interceptor service) are registered first; delegates add the app's.
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (ReflectiveOperationException e) {
            // A registration failure aborts application startup rather than leaving ARouter
            // without its own services.
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        for ( CommonApplicationDelegate delegate : mAppDelegateList ) {
            delegate.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        for ( CommonApplicationDelegate delegate : mAppDelegateList ) {
            delegate.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        for ( CommonApplicationDelegate delegate : mAppDelegateList ) {
            delegate.onTrimMemory(level);
        }
    }

    public void initLog() {
        // Without the write permission, or when no log directory is available, the method returns
        // before any logger factory is installed.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String filePath = FileConfig.LOGS.getFileDir(this);
        if (StringUtils.isEmpty(filePath)) return;
        // Keeps seven days of logs and buffers up to 100 KB. Files are named by date and hour with
        // a .log suffix. The interceptor matches empty messages and any containing "@nolog".
        AndroidLoggerFactory factory = new AndroidLoggerFactory.Builder()
                .setMaxSaveDay(7)
                .setBufferSize(1024 * 100)
                .setMaxHeaderLength(200)
                .setBufferDirPath(filePath)
                .setLogDirPath(filePath)
                .setPattern("yyyy-MM-dd_HH")
                .setSuffix(".log")
                .setCompress(false)
                .addBaseTag("WDHB", "Assignment", "Book","Learning")
                .addInterceptor((level, tag, message) -> TextUtils.isEmpty(message) || message.contains("@nolog"))
                .create();
        // Old files are cleared before the factory is handed to LoggerInit.
        factory.clearOverdueLog();
        LoggerInit.init(this, factory);
    }

    public void initDownloadHandler() {
        // The downloader is set up on the UI thread with the download directory and the API host.
        // It also gets a "Basic "-prefixed value built from the base64 app code.
        Utils.runOnUiThread(() -> {
                DownloaderHandler.getInstance().initDownloader(ABFileManager.getFileDownloadDir(), BuildConfig.API_HOST);
                DownloaderHandler.getInstance().setCacheData("Basic " + AppConfig.getBase64AppCode());
            }
        );
    }
}
