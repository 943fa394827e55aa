/*
 * Application delegate for the main module. onCreate records itself and the context, adds ARouter
 * route groups built from path/class pairs whose route type comes from each class's supertype, and
 * subscribes to EventBus; onTerminate unsubscribes. initSth builds the learning modules on demand.
 * Two EventBus handlers answer other modules: one decodes a picture and shows it in a dialog on
 * the main thread, and the other uploads files on an io thread and replies with a finish event
 * that carries the uploaded addresses.
 */
package com.pelvalix.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.pelvalix.classing.ui.activity.BadgeDialogActivity;
import com.pelvalix.classing.ui.activity.ClassGroupActivity;
import com.pelvalix.classing.ui.activity.ClassingScreenShareActivity;
import com.pelvalix.classing.ui.activity.ClassingTestActivity;
import com.pelvalix.classing.ui.activity.EinkTestActivity;
import com.pelvalix.classing.ui.activity.RobAnswerActivity;
import com.pelvalix.folders.ui.FoldersListActivity;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.BuildConfig;
import com.pelvalix.lib_common.CommonApplicationDelegate;
import com.pelvalix.lib_common.config.AppConfig;
import com.pelvalix.lib_common.config.RouterConfig;
import com.pelvalix.lib_common.event.EventUpload2Tencent;
import com.pelvalix.lib_common.event.EventUpload2TencentFinish;
import com.pelvalix.lib_common.event.EventWatchBigImage;
import com.pelvalix.main.event.PersonalProviderImpl;
import com.pelvalix.main.ui.homepage.HomePageActivity;
import com.pelvalix.main.ui.login.LoginActivity;
import com.pelvalix.main.view.dialog.AssignmentBigImageDialog;
import com.pelvalix.main.web.WebPublicActivity;
import com.pelvalix.micro.ui.MicroExerciseActivity;
import com.pelvalix.micro.ui.MicroListActivity;
import com.pelvalix.wdhb.personal.page.msg.MsgActivity;
import com.pelvalix.wdhb.personal.page.points.PointRankActivity;
import com.pelvalix.wdhb.personal.page.points.PointsDetailActivity;
import com.pelvalix.wdhb.personal.page.set.CheckUpdateFragment;
import com.pelvalix.wdhb.personal.page.set.PersonalMsgActivity;
import com.galrizo.android.filemanager.upload.bean.UploadFileResult;
import com.galrizo.assignment.Assignment;
import com.galrizo.assignment.upload.UploadManager;
import com.galrizo.book.lib.SchoolBook;
import com.galrizo.learning.Learning;
import com.galrizo.net.rxapi.GatewayHttpRetrofit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application-level hook of the main module: registers the app's routes, sets up the learning
 * modules once the storage permission is granted (initSth), and serves the requests other modules
 * post: showing a big image and uploading files.
 */
public class MainDelegate implements CommonApplicationDelegate {

    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.getName());
    /**
     * Set by onCreate and never cleared, so it still refers to this delegate after onTerminate.
     */
    private static MainDelegate instance;
    /**
     * Holds whatever onCreate received. initSth casts it to Application, so it has to be the
     * Application object.
     */
    private Context context;

    /**
     * Null until onCreate has run.
     */
    public static MainDelegate getInstance() {
        return instance;
    }

    /**
     * The application.
     */
    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(Context context) {
        // instance and context are set before EventBus registration, so any handler delivered at
        // registration already sees them.
        instance = this;
        this.context = context;
        registerRoutes();
        EventBus.getDefault().register(this);
    }

    /**
     * Each RouterConfig path and the screen or service it opens, grouped by the first path segment
     * as ARouter groups them.
     */
    private static void registerRoutes() {
        addRoutes("main", RouterConfig.WEB_PUBLIC, WebPublicActivity.class, RouterConfig.MAIN_HOME, HomePageActivity.class,
                RouterConfig.MAIN_LOGIN, LoginActivity.class);
        addRoutes("folders", RouterConfig.FOLDERS_LIST, FoldersListActivity.class);
        addRoutes("micro", RouterConfig.MICRO_LESSON_LIST, MicroListActivity.class, RouterConfig.MICRO_EXERCISE, MicroExerciseActivity.class);
        addRoutes("personal", RouterConfig.MSG_ACTIVITY, MsgActivity.class, RouterConfig.PERSONAL_CENTER, PersonalMsgActivity.class,
                RouterConfig.PERSONAL_POINTS, PointsDetailActivity.class, RouterConfig.POINTS_RANKING, PointRankActivity.class,
                RouterConfig.CHECK_UPDATE_FRAGMENT, CheckUpdateFragment.class);
        addRoutes("bool", RouterConfig.BOOL_CLEAR_CACHE, PersonalProviderImpl.class);
        addRoutes("classing", RouterConfig.CLASSING_CLASSGROUPACTIVITY, ClassGroupActivity.class, RouterConfig.BADGE_DIALOG, BadgeDialogActivity.class,
                RouterConfig.ROB_ANSWER, RobAnswerActivity.class, RouterConfig.CLASSING_SCREEN_SHARE, ClassingScreenShareActivity.class,
                RouterConfig.CLASSING_TEST, ClassingTestActivity.class, RouterConfig.EINK_TEST, EinkTestActivity.class);
    }

    /**
     * Adds one route group; pathsAndClasses holds each path followed by its class.
     */
    private static void addRoutes(String group, Object... pathsAndClasses) {
        ARouter.getInstance().addRouteGroup(atlas -> {
            // The varargs are read as pairs. An odd count throws ArrayIndexOutOfBoundsException,
            // and a class placed before its path throws ClassCastException, both when this lambda
            // runs.
            for (int i = 0; i < pathsAndClasses.length; i += 2) {
                String path = (String) pathsAndClasses[i];
                Class<?> destination = (Class<?>) pathsAndClasses[i + 1];
                // An Activity subclass routes as ACTIVITY, an IProvider implementation as
                // PROVIDER, and every other class falls through to FRAGMENT.
                RouteType type = Activity.class.isAssignableFrom(destination) ? RouteType.ACTIVITY
                        : IProvider.class.isAssignableFrom(destination) ? RouteType.PROVIDER : RouteType.FRAGMENT;
                atlas.put(path, RouteMeta.build(type, destination, path, group, -1, Integer.MIN_VALUE));
            }
        });
    }

    /**
     * Sets up the assignment, school book and learning modules, on their server, the first time
     * (their files go to external storage, so this waits for the storage permission).
     */
    public void initSth() {
        // A ClassCastException here means context is not the Application.
        Application application = (Application) context;
        // The gateway host is chosen from the build type, and all three modules are built against
        // it.
        String gateway = GatewayHttpRetrofit.getGatewayApiHost(BuildConfig.BUILD_TYPE);
        // Assignment and SchoolBook are built only while their CONFIG is null, so calling initSth
        // again keeps their first configuration.
        if (Assignment.INSTANCE.getCONFIG() == null) {
            Assignment.INSTANCE.createBuilder(application, gateway).build();
        }
        if (SchoolBook.INSTANCE.getCONFIG() == null) {
            SchoolBook.INSTANCE.createBuilder(application, gateway).build();
        }
        // Learning has no such check and is built again on every call.
        Learning.INSTANCE.createBuilder(application, gateway).build();
    }

    /**
     * Shows a picture of the device full screen, zoomable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchBigImage(EventWatchBigImage event) {
        // This runs on the main thread because it creates and shows a dialog. decodeFile returns
        // null when the path can't be decoded, and that null is passed on to previewBitmap.
        new AssignmentBigImageDialog(event.context).previewBitmap(BitmapFactory.decodeFile(event.localPath));
    }

    /**
     * Uploads the files to the file service and posts their addresses, in order, when all are
     * uploaded.
     */
    @Subscribe
    public void onUploadFiles(EventUpload2Tencent event) {
        // This handler uses EventBus's default thread mode, so it runs on the posting thread. The
        // upload itself is subscribed on an io thread, and the results come back on the main
        // thread.
        UploadManager.Companion.getInstance().uploadLocalFiles(context, AppConfig.getAppCode(), AppConfig.getAuthorization(), event.filePaths)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    // Addresses are copied in the order in which the results appear in the list.
                    EventUpload2TencentFinish finish = new EventUpload2TencentFinish();
                    finish.urls = new ArrayList<>();
                    for (UploadFileResult result : results) {
                        finish.urls.add(result.getAccessUrl());
                    }
                    // isSuc is true only when at least one result came back. An empty list posts
                    // an empty urls list with isSuc false.
                    finish.isSuc = !results.isEmpty();
                    EventBus.getDefault().post(finish);
                }, e -> {
                    logger.error("upload files: " + e.getMessage());
                    // On failure a fresh EventUpload2TencentFinish is posted with neither urls nor
                    // isSuc set, so a subscriber waiting for the upload still gets an answer.
                    EventBus.getDefault().post(new EventUpload2TencentFinish());
                });
    }

    @Override
    public void onTerminate() {
        // Pairs with the register call in onCreate; after this, neither handler receives events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void runInBackground(boolean isInBackground) {

    }

    @Override
    public void finishApp(boolean reLogin) {

    }
}
