/*
 * Locks or unlocks device keys by writing two system properties through reflection on
 * android.os.SystemProperties.set. setEnableClickLock picks "0" or "1", and setProperty writes it.
 */
package com.pelvalix.classing.screenlock;

import android.content.Context;

import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.utils.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Method;

/**
 * 墨水屏锁屏处理工具
 */
public class EinkLockUtil implements IScreenLock {

    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    private static final String SCREEN_LOCK_POWER_ACTION = "sys.galbero.factorytest";

    private static final String SCREEN_LOCK_HOME_ACTION = "sys.input_disable";

    private static final String SCREEN_LOCK_ENABLE = "0"; //解锁

    private static final String SCREEN_LOCK_UNABLE = "1"; //加锁

    private Context mContext = ClassingDelegate.getContext();

    /**
     * Reports support only when Utils.isAndroid() returns false.
     */
    @Override
    public boolean isSupportScreenLock() {
        //安卓系统不支持此锁屏方式
        return !Utils.isAndroid();
    }

    @Override
    public void setEnableClickLock(boolean isEnableClick) {
        logger.error("屏幕控制，解锁：，" + isEnableClick);
        // Both properties get the same value. True writes "0" (unlocked) to each and false writes
        // "1", with the home property written first.
        setProperty(SCREEN_LOCK_HOME_ACTION, isEnableClick ? SCREEN_LOCK_ENABLE : SCREEN_LOCK_UNABLE);
        setProperty(SCREEN_LOCK_POWER_ACTION, isEnableClick ? SCREEN_LOCK_ENABLE : SCREEN_LOCK_UNABLE);
    }

    private static void setProperty(String name, String value) {
        try {
            // SystemProperties is looked up by name and its static set method is invoked, so the
            // Class object passed as receiver is ignored. Any failure is logged and swallowed, and
            // the caller gets no error.
            Class c = Class.forName("android.os.SystemProperties");
            Method method = c.getMethod("set", String.class, String.class);
            method.invoke(c, name, value);
        } catch (Exception e) {
            logger.error("锁屏失败" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

}
