/*
 * Configures Bugly crash reporting and adds the current user's details to every report. initBugly
 * builds a UserStrategy, attaches the crash callback, sets the user id from MainRepository and
 * then initializes CrashReport. When Bugly handles a crash, the callback first returns a key-value
 * map and then builds a text block that it also writes to a local log file through CrashUtil.
 */
package com.pelvalix.lib_common.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.db.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述 ：bugly 相关设置
 */
public class BuglyUtil {
    public static void initBugly(Application application){
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        strategy.setAppVersion("4.0.19.22085");
        strategy.setAppPackageName("com.pelvalix.lib_common");
        // The report delay is in milliseconds, so 30000 means 30 seconds.
        strategy.setAppReportDelay(30000);

        strategy.setCrashHandleCallback(getCrashHandleCallback(application));
        String packageName = application.getPackageName(); // App的包名
        // The user id is read once here from the stored user name; a later login changes it only
        // if setUserId is called again.
        CrashReport.setUserId(application, MainRepository.getInstance().getUserName());

        CrashReport.setIsDevelopmentDevice(application, false);
        // Initialization comes last so the strategy and user id above are already in place; the
        // false argument turns off debug mode.
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    private static CrashReport.CrashHandleCallback getCrashHandleCallback(Context context) {
        return new CrashReport.CrashHandleCallback() {
            // One logger per callback instance, under the NORMAL logger name.
            private final Logger logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.getName());

            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                //重写map参数
                Map<String, String> map = new LinkedHashMap<>();
                UserInfo userInfo = MainRepository.getInstance().queryCurrentUser();
                // The real name is added only when a current user exists; user id and user name
                // are always added.
                if (userInfo != null){
                    map.put("UserRealName", userInfo.getRealName());
                }
                // Concatenating with an empty string turns the id into the String the map
                // requires.
                map.put("UserId", "" + MainRepository.getInstance().getUserId());
                map.put("UserName",MainRepository.getInstance().getUserName());
                map.put("crashType",StringUtils.getCreashType(crashType));
                map.put("errorMessage",errorMessage);
                map.put("errorStack",errorStack);
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                logger.info("onCrashHandleStart2GetExtraDatas");
                //返回额外上传的数据，会和上一个方法 onCrashHandleStart 中返回的map 融合后一起上传
                StringBuilder str = new StringBuilder();

                UserInfo userInfo = MainRepository.getInstance().queryCurrentUser();
                if (userInfo != null){
                    str.append("[").append("UserRealName").append(", ").append(userInfo.getRealName()).append("]\n");
                }
                str.append("[").append("UserName").append(", ").append(MainRepository.getInstance().getUserName()).append("]\n");
                str.append("[").append("UserId").append(", ").append(MainRepository.getInstance().getUserId()).append("]\n");
                str.append("crashType:").append(StringUtils.getCreashType(crashType)).append("\n ");
                str.append("errorType:").append(errorType).append("\n ");
                str.append("errorMessage:").append(errorMessage).append("\n ");
                str.append("errorStack:").append("!!!").append("\n").append(errorStack);

                /**
                 * 自定义简单异常信息的捕获如下，保存到自定义路径
                 */
                try {
                    // The yyyy-MM-dd_HH pattern gives one file name per clock hour, so crashes in
                    // the same hour write to the same name and the file keeps the last report
                    // written.
                    SimpleDateFormat   formatter   =   new SimpleDateFormat   ("yyyy-MM-dd_HH", Locale.getDefault());
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String fileName = "WDHB_crash_" + formatter.format(curDate) + ".log";
                    //自定义简单异常信息的捕获如下
                    CrashUtil.handleException( CommonApplication.getInstance(), fileName,crashType,errorType,errorMessage,errorStack, (b, path) -> {

                    });
                    //返回额外上传的数据
                    logger.info(str.toString());

                    // These UTF-8 bytes are the extra data handed to Bugly; if anything above
                    // throws, the exception is logged and null is returned instead.
                    return str.toString().getBytes(StandardCharsets.UTF_8);
                }catch (Exception e){
                    logger.info(Log.getStackTraceString(e));
                    return null;
                }

            }
        };
    }
}
