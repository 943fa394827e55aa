/*
 * Queries and sets the home-key lock through a content provider's call() interface at
 * SCREEN_LOCK_ACTION, passing type=home in each request bundle. setEnableClickLock first reads the
 * current state with a get call. It sends a set call only when that state differs from the
 * request.
 */
package com.pelvalix.classing.screenlock;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.lib_base.LoggerConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 锁屏处理工具
 */
public class ScreenLockUtil implements IScreenLock {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    private static final String SCREEN_LOCK_ACTION = "content://com.justsy.mdm.provider.keyProvider/key";

    private static final String SCREEN_LOCK_METHOD_GET = "get";

    private static final String SCREEN_LOCK_METHOD_SET = "set";

    private static final String SCREEN_LOCK_TYPE_KEY = "type";

    private static final String SCREEN_LOCK_TYPE_VALUE = "home";

    private static final String SCREEN_LOCK_ENABLE = "enable";

    private static final String SCREEN_LOCK_RESULT_CODE = "update";

    private static final String SCREEN_LOCK_RESULT_MESSAGE = "error";

    private Context mContext = ClassingDelegate.getContext();

    @Override
    public boolean isSupportScreenLock() {
        Uri uri = Uri.parse(SCREEN_LOCK_ACTION);
        Bundle bundle = new Bundle();
        bundle.putString(SCREEN_LOCK_TYPE_KEY, SCREEN_LOCK_TYPE_VALUE);
        // Only an exception counts as unsupported. A call that returns null or an error bundle
        // still reports support.
        try {
            mContext.getContentResolver().call(uri,
                    SCREEN_LOCK_METHOD_GET, "", bundle);
        } catch (Exception e) {
            logger.info("当前没有管控：" + e.getMessage());
            return false;
        }
        return true;
    }

    private boolean isEnableClickLock(Context mContent){
        logger.info("isEnableClickLock mContent:" + mContent);

        Uri uri = Uri.parse(SCREEN_LOCK_ACTION);
        Bundle bundle = new Bundle();
        bundle.putString(SCREEN_LOCK_TYPE_KEY, SCREEN_LOCK_TYPE_VALUE);//常量值home
        Bundle result = null;
        try {
             result = mContent.getContentResolver().call(uri,
                    SCREEN_LOCK_METHOD_GET, "", bundle);
        } catch (Exception e) {
            logger.info("当前没有加赛管控：" + e.getMessage());
        }

        // A failed or empty query reads as false, so setEnableClickLock(false) then returns early
        // without sending set.
        if(result == null){
            return false;
        }
        // getBoolean yields false when the provider omits the key. The update flag and error text
        // are only logged.
        boolean enable = result.getBoolean(SCREEN_LOCK_ENABLE);//true为解锁
        boolean resultCode = result.getBoolean(SCREEN_LOCK_RESULT_CODE);
        String error = result.getString(SCREEN_LOCK_RESULT_MESSAGE);

        logger.info("resultCode:" + resultCode + " error:" + error);

        return enable;
    }

    @Override
    public void setEnableClickLock(boolean isEnableClick) {
        // Skips the set call when the reported state already matches. For example, current true
        // with request true returns here, while current true with request false goes on.
        if(isEnableClickLock(mContext) == isEnableClick){
            return ;
        }
        logger.info("setEnableClickLock mContent:" + mContext);
        Uri uri = Uri.parse(SCREEN_LOCK_ACTION);
        Bundle bundle = new Bundle();
        bundle.putString(SCREEN_LOCK_TYPE_KEY, SCREEN_LOCK_TYPE_VALUE);
        // The requested state travels under the same enable key that the get call reads back.
        bundle.putBoolean(SCREEN_LOCK_ENABLE, isEnableClick);
        Bundle result = null;
        try {
            result = mContext.getContentResolver().call(uri,
                     SCREEN_LOCK_METHOD_SET, "", bundle);
        } catch (Exception e) {
            logger.info("当前没有加赛管控：" + e.getMessage());
        }

        // A null result or a caught exception ends the call silently, and nothing is reported to
        // the caller either way.
        if(result == null){
            return ;
        }

        boolean resultCode = result.getBoolean(SCREEN_LOCK_RESULT_CODE);
        String error = result.getString(SCREEN_LOCK_RESULT_MESSAGE);

        logger.info("resultCode:" + resultCode + " error:" + error);
    }
}
