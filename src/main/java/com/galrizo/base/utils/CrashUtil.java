/*
 * Writes crash reports to a file and then hands control on. After init installs this object as the
 * default uncaught exception handler, an uncaught throwable goes to handleException. It builds one
 * text of app version, device model, every Build field and the error type, message and stack, and
 * writes it to crashDir/fileName. Its callback then runs ExitApp if one was given, or otherwise
 * forwards the crash to the handler saved by init. handleException is static, so callers can write
 * reports for other crash types without installing the handler.
 */
package com.galrizo.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

public class CrashUtil implements Thread.UncaughtExceptionHandler {
    /**
     * A soft reference, so the cached instance can be reclaimed under memory pressure. While it
     * lives, later getInstance calls ignore their arguments.
     */
    private static SoftReference<CrashUtil> sInstanceSoftReference = null;

    /**
     * The handler that was the default before init, kept so that crashes can be passed on to it.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private String mFileName;
    private String crashDir;
    private Context mContext;

    private ExitApp exitApp;

    public CrashUtil(Context context, String crashDir, ExitApp exitApp) {
        this.mContext = context;
        this.crashDir = crashDir;
        this.exitApp = exitApp;
    }

    public static CrashUtil getInstance(Application context, String crashDir, ExitApp exitApp) {
        CrashUtil instance;
        // Reuses the live instance. When none exists or it was collected, a new one is built from
        // these arguments and cached.
        if (sInstanceSoftReference != null && sInstanceSoftReference.get() != null) {
            instance = sInstanceSoftReference.get();
        } else {
            instance = new CrashUtil(context, crashDir, exitApp);
            sInstanceSoftReference = new SoftReference<>(instance);
        }
        return instance;
    }

    public static void handleException(Context context, String crashDir, String fileName, int crashType, String errorType, String errorMessage, String errorStack, Callback callback) {
        StringBuilder logStr = new StringBuilder();
        // Device details come first, then the crash header block and the stack, all in one string
        // that is written in a single call.
        collectDeviceInfo(context, logStr);
        String crashTypeBefore = getCreashType(crashType);
        String filePath = saveCrashInfo2File(crashDir, fileName,
                logStr.append(":::::::::::::::::::::::::::::::::::::::::::::::::::::::::").append("\n").append("[").append("CrashType").append(", ")
                        .append(crashTypeBefore).append("]\n").append("[").append("ErrorType").append(", ").append(errorType).append("]\n").append("[")
                        .append("ErrorMessage").append(", ").append(errorMessage).append("]\n").append(":::::::::::::::::::::::::::::::::::::::::::::::::::::::::").append("\n")
                        .append("[").append("ErrorStack:!!!").append("\n").append(errorStack));

        // The callback always receives true. The path is null when saveCrashInfo2File failed.
        if (callback != null) {
            callback.call(true, filePath);
        }
    }

    private static void collectDeviceInfo(Context context, StringBuilder infos) {
        try {
            PackageManager pm = context.getPackageManager();
            // A missing package entry skips the version lines but still lets the Build fields
            // below be collected.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String unKnow = "null";
                String versionName = pi.versionName == null ? unKnow : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.append("[").append("VersionName").append(", ").append(versionName).append("]\n");
                infos.append("[").append("VersionCode").append(", ").append(versionCode).append("]\n");
                infos.append("[").append("Sdk").append(", ").append(Build.VERSION.SDK_INT).append("]\n");
                infos.append("[").append("PhoneType").append(", ").append(Build.MODEL).append("]\n");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reads Build's declared fields by reflection. get(null) reads static fields, and any
        // field that cannot be read is logged and skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.append("[").append(field.getName()).append(", ").append(field.get(null)).append("]\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String saveCrashInfo2File(String crashDir, String fileName, StringBuilder sb) {
        try {
            FileManager.makeDirs(crashDir);
            // FileOutputStream without append replaces any earlier report of the same name. The
            // text is encoded with the default charset, and any exception yields null.
            File file = new File(crashDir + File.separator + fileName);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(sb.toString().getBytes());
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void init(Context context, String fileName) {
        mFileName = fileName;
        mContext = context;
        // The previous default handler must be read before this object replaces it, or there would
        // be nothing left to chain to.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            // The callback runs synchronously inside handleException on the crashing thread, so
            // ExitApp or the previous handler is reached only after the write attempt.
            handleException(mContext, crashDir, mFileName, 1, "JAVA_CRASH", e.getMessage(), Log.getStackTraceString(e), new Callback() {
                @Override
                public void call(boolean success, String urlCrashPath) {
                    if (exitApp != null) {
                        exitApp.call();
                    } else if (mDefaultHandler != null) {
                        mDefaultHandler.uncaughtException(t, e);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // The previous handler runs if writing the report throws, or when no exitApp is set;
            // otherwise exitApp decides what happens next.
            mDefaultHandler.uncaughtException(t, e);
        }

    }

    /**
     * Maps the numeric crash type to a label. The 1 passed by uncaughtException gives
     * "CRASHTYPE_JAVA_CATCH", and any value outside 0 to 6 gives "UNKNOWN".
     */
    public static String getCreashType(int crashType) {
        switch (crashType) {
            case 0:
                return "CRASHTYPE_JAVA_CRASH";
            case 1:
                return "CRASHTYPE_JAVA_CATCH";
            case 2:
                return "CRASHTYPE_NATIVE";
            case 3:
                return "CRASHTYPE_U3D";
            case 4:
                return "CRASHTYPE_ANR";
            case 5:
                return "CRASHTYPE_COCOS2DX_JS";
            case 6:
                return "CRASHTYPE_COCOS2DX_LUA";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Called after the report is written, in place of the previous handler, so the app decides how
     * to shut down.
     */
    public interface ExitApp {
        void call();
    }

    /**
     * Receives the report outcome and the absolute path of the written file.
     */
    public interface Callback {
        void call(boolean success, String crashPath);
    }
}
