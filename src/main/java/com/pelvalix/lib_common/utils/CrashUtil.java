/*
 * Collects crash details into a text report and saves it in the directory given by
 * FileConfig.CRASH. It serves two paths: the static handleException, which BuglyUtil calls from
 * its crash callback, and the instance that init installs as the default uncaught-exception
 * handler, which writes a report and then ends the process. Both share one report layout: current
 * user, app version, phone number, SDK, model and every Build field, followed by crash type, error
 * type, message and stack.
 */
package com.pelvalix.lib_common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.config.FileConfig;
import com.pelvalix.lib_common.db.UserInfo;
import com.tencent.bugly.crashreport.CrashReport.CrashHandleCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述 ：异常信息收集与保存
 */
public class CrashUtil implements Thread.UncaughtExceptionHandler {
    /**
     * Receives the outcome of handleException: a result flag and the saved file path.
     */
    public interface Callback {
        /**
         * 回调
         * @param result
         * @param detailInfo
         */
        void call(boolean result, String detailInfo);
    }
    /**
     * Logs under the CRASH logger name, separate from the NORMAL logger that BuglyUtil uses.
     */
    private static final Logger logger= LoggerFactory.getLogger(LoggerConfig.CRASH.getName());

    /**
     * 单利模式
     */
    private static SoftReference<CrashUtil> sInstanceSoftReference = null;
    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * 程序的Context对象
     */
    private Context mContext;
    /**
     * 保存的文件名称
     */
    private String mFileName;

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashUtil getInstance() {
        // Returns the cached instance while it is still reachable, otherwise creates and caches a
        // new one, which has no context, file name or previous handler until init is called on it.
        CrashUtil instance;
        if (sInstanceSoftReference != null && sInstanceSoftReference.get() != null) {
            instance = sInstanceSoftReference.get();
        } else {
            instance = new CrashUtil();
            sInstanceSoftReference = new SoftReference<>(instance);
        }
        return instance;
    }


    /**
     * Builds the report from device info plus the crash fields, writes it and notifies the
     * callback; the flag passed is always true, and the path is null when the file could not be
     * written.
     */
    public static void handleException(Context context, String fileName, int crashType, String errorType, String errorMessage, String errorStack, Callback callback) {
        StringBuilder sb = new StringBuilder();
        collectDeviceInfo(context, sb);
        String creashType = getCreashType(crashType);
        sb.append(":::::::::::::::::::::::::::::::::::::::::::::::::::::::::" + "\n");
        sb.append("[" + "CrashType" + ", " + creashType + "]\n");
        sb.append("[" + "ErrorType" + ", " + errorType + "]\n");
        sb.append("[" + "ErrorMessage" + ", " + errorMessage + "]\n");
        sb.append(":::::::::::::::::::::::::::::::::::::::::::::::::::::::::" + "\n");
        sb.append("[" + "ErrorStack:!!!" + "\n" + errorStack);
        //在sb中包含了异常信息,以及手机的版本等信息
        String str = saveCrashInfo2File(context, fileName, sb);
        logger.error("str:"+str);
        if (callback != null){
            callback.call(true, str);
        }
    }


    /**
     * 收集设备参数信息
     * @param ctx
     */
    private static void collectDeviceInfo(Context ctx, StringBuilder sb) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // If the package is not found, the whole user and version block is skipped, but the
            // Build fields below are still appended.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is written as the text null.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";

                UserInfo userInfo = MainRepository.getInstance().queryCurrentUser();
                if (userInfo != null){
                    sb.append("[").append("UserRealName").append(", ").append(userInfo.getRealName()).append("]\n");
                }
                sb.append("[").append("UserName").append(", ").append(MainRepository.getInstance().getUserName()).append("]\n");
                sb.append("[").append("UserId").append(", ").append(MainRepository.getInstance().getUserId()).append("]\n");

                sb.append("[").append("VersionName").append(", ").append(versionName).append("]\n");
                sb.append("[").append("VersionCode").append(", ").append(versionCode).append("]\n");
                sb.append("[").append("PhoneNumber").append(", ").append(getTel(ctx)).append("]\n");
                sb.append("[").append("Sdk").append(", ").append(Build.VERSION.SDK_INT).append("]\n");
                sb.append("[").append("PhoneType").append(", ").append(Build.MODEL).append("]\n");
            }
        } catch (PackageManager.NameNotFoundException e) {
            logger.error("collectDeviceInfo error : " + e.getMessage(), e);
        }
        // Build's declared fields are read by reflection with a null receiver, which works for
        // static fields; each field has its own try, so one failure is logged and the rest still
        // print.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                sb.append("[").append(field.getName()).append(", ").append(field.get(null)).append("]\n");
            } catch (Exception e) {
                logger.error("collectDeviceInfo error : " + e.getMessage(), e);
            }
        }
    }

    private static String saveCrashInfo2File(Context context, String fileName, StringBuilder sb) {
        try {
            // The caller chooses the file name, and the stream is opened without append, so a
            // report with an existing name replaces the earlier file.
            File file = new File(FileConfig.CRASH.getFileDir(context) + File.separator + fileName);
            FileOutputStream fos = new FileOutputStream(file);
            // getBytes() uses the platform default charset, unlike the UTF-8 bytes BuglyUtil hands
            // to Bugly.
            fos.write(sb.toString().getBytes());
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            logger.error("saveCrashInfo2File error : " + e.getMessage(), e);
        }
        // Null tells handleException and its callback that the write failed.
        return null;
    }

    /**
     * 初始化
     * @param context
     */
    public void init(Context context, String fileName) {
        // init must run before a crash so mContext and mFileName are set; the previous default
        // handler is kept for the case where writing the report fails.
        mFileName = fileName;
        mContext = context;
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashUtil为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        logger.error("uncaughtException mDefaultHandler 是否为空:"+(mDefaultHandler==null));
        try {
            // Passes crash type 1 and the JAVA_CRASH error type; the callback runs after the file
            // is written and terminates the process, so the previous handler is reached only when
            // handleException throws.
            handleException(mContext, mFileName,1,"JAVA_CRASH",ex.getMessage(), Log.getStackTraceString(ex),(b, detailInfo) -> {
                System.exit(1);
                android.os.Process.killProcess(android.os.Process.myPid());
            });
        } catch (Exception e) {
            logger.error("CrashMangerUtil error : " + e.getMessage(), e);
            // 处理失败时交给系统默认的异常处理器
            mDefaultHandler.uncaughtException(thread, ex);
        }

    }

    /**
     * 获取手机号
     * @param context
     * @return
     */
    public static String getTel(Context context) {
        //获取手机号需要动态申请权限
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when the telephony service is unavailable or the number cannot be read.
        if (phoneMgr != null) {
            try {
                // getLine1Number may itself return null, which the report then shows as null.
                return phoneMgr.getLine1Number();
            } catch (SecurityException e) {
                logger.error("getTel error : " + e.getMessage(), e);
            }
        }
        return "";
    }

    /**
     * 将崩溃类型编号转换为名称
     */
    public static String getCreashType(int crashType) {
        // Maps Bugly's crash-type constants to their names; any other value gives UNKNOWN.
        switch (crashType) {
            case CrashHandleCallback.CRASHTYPE_JAVA_CRASH:
                return "CRASHTYPE_JAVA_CRASH";
            case CrashHandleCallback.CRASHTYPE_JAVA_CATCH:
                return "CRASHTYPE_JAVA_CATCH";
            case CrashHandleCallback.CRASHTYPE_NATIVE:
                return "CRASHTYPE_NATIVE";
            case CrashHandleCallback.CRASHTYPE_U3D:
                return "CRASHTYPE_U3D";
            case CrashHandleCallback.CRASHTYPE_ANR:
                return "CRASHTYPE_ANR";
            case CrashHandleCallback.CRASHTYPE_COCOS2DX_JS:
                return "CRASHTYPE_COCOS2DX_JS";
            case CrashHandleCallback.CRASHTYPE_COCOS2DX_LUA:
                return "CRASHTYPE_COCOS2DX_LUA";
            default:
                return "UNKNOWN";
        }
    }

}
