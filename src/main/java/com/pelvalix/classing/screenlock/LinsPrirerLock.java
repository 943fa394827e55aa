/*
 * Drives key locking by broadcasting class-begin and class-over intents to the package named by
 * LINSPRIRER_PACKAGE. That package being installed counts as support. setEnableClickLock maps true
 * to the class-over broadcast and false to class-begin.
 */
package com.pelvalix.classing.screenlock;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.pelvalix.classing.ClassingDelegate;

/**
 * Linspirer 锁屏处理工具
 */
public class LinsPrirerLock implements IScreenLock {

    public static final String LINSPRIRER_ACTION_ENABLE_BACK = "com.linspirer.edu.enableback";

    public static final String LINSPRIRER_ACTION_DISABLE_BACK = "com.linspirer.edu.disableback";

    public static final String LINSPRIRER_ACTION_ENABLE_RECENT = "com.linspirer.edu.enablerecent";

    public static final String LINSPRIRER_ACTION_DISABLE_RECENT = "com.linspirer.edu.disablerecent";

    public static final String LINSPRIRER_ACTION_ENABLE_HOME = "com.linspirer.edu.enablehome";

    public static final String LINSPRIRER_ACTION_DISABLE_HOMER = "com.linspirer.edu.disablehomer";

    public static final String LINSPRIRER_PACKAGE = "com.android.launcher3";
    //上课广播
    public static final String LINSPRIRER_ACTION_BEGIN = "com.linspirer.edu.class.begin";
    //下课广播
    public static final String LINSPRIRER_ACTION_OVER = "com.linspirer.edu.class.over";
    //8.0及以上暴露的静态广播接收器
    public static final String LINSPRIRER_EDUAPP_RECEIVER = "com.innofidei.guardsecure.service.EduAppReceiver";

    /**
     * setEnableClickLock casts this to Application, so ClassingDelegate.getContext() must return
     * the Application object or that call throws ClassCastException.
     */
    private Context mApplication = ClassingDelegate.getContext();

    @Override
    public boolean isSupportScreenLock() {
        PackageInfo packageInfo;
        // getPackageInfo throws when the package is not installed, and that or any other exception
        // means no support.
        try {
            packageInfo = mApplication.getPackageManager().getPackageInfo(LINSPRIRER_PACKAGE, 0);
        } catch (Exception e) {
            return false;
        }
        // Each level of the result is null-guarded before the package name is compared with the
        // constant.
        if (packageInfo == null || packageInfo.applicationInfo == null || packageInfo.applicationInfo.packageName == null) {
            return false;
        }
        return LINSPRIRER_PACKAGE.equals(packageInfo.applicationInfo.packageName);
    }

    @Override
    public void setEnableClickLock(boolean enable) {
        if (enable) {
            handleEnableClickLock((Application) mApplication);
        } else {
            handleDisableClickLock((Application) mApplication);
        }
    }

    private void handleEnableClickLock(Application application) {
        // From Android 8.0 implicit broadcasts no longer reach receivers declared in a manifest,
        // so the intent names LINSPRIRER_EDUAPP_RECEIVER explicitly. Older versions send it
        // implicitly to any registered receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.sendBroadcast(new Intent(LinsPrirerLock.LINSPRIRER_ACTION_OVER)
                    .setComponent(new ComponentName(LINSPRIRER_PACKAGE, LINSPRIRER_EDUAPP_RECEIVER)));
        } else {
            application.sendBroadcast(new Intent(LinsPrirerLock.LINSPRIRER_ACTION_OVER));
        }
    }

    private void handleDisableClickLock(Application application) {
        // Same version split as handleEnableClickLock, but with the class-begin action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.sendBroadcast(new Intent(LinsPrirerLock.LINSPRIRER_ACTION_BEGIN)
                    .setComponent(new ComponentName(LINSPRIRER_PACKAGE, LINSPRIRER_EDUAPP_RECEIVER)));
        } else {
            application.sendBroadcast(new Intent(LinsPrirerLock.LINSPRIRER_ACTION_BEGIN));
        }

    }
}
