/*
 * Static accessors for fixed app settings: the app code, service base addresses, and a bearer
 * authorization value built from a stored token.
 */
package com.pelvalix.lib_common.config;

import android.util.Base64;

import com.pelvalix.lib_dataprovide.sp.MMKVUtil;

/**
 * 配置类
 */
public final class AppConfig {

    /**
     * base64 编码后的appCode
     */
    public static String getBase64AppCode() {
        // Encodes the app code's bytes in the platform default charset. NO_WRAP keeps the encoded
        // result free of line breaks.
        return Base64.encodeToString(getAppCode().getBytes(), Base64.NO_WRAP);
    }

    /**
     * 获取授权校验的Authorization
     * @return Authorization 校验头
     */
    public static String getAuthorization() {
        // Reads the token stored under main_key_token on every call, so a newly saved token is
        // picked up without restarting.
        return "Bearer " + MMKVUtil.INSTANCE.decodeString("main_key_token");
    }

    public static String getAppCode() {
        return "WDHB-Student-Android";
    }

    public static String getBaseUrl() {
        return "http://gateway.edu-platform.example/wdhb/";
    }

    public static String getLogCollectHost() {
        return "http://big-data-upload.edu-platform.example";
    }

    public static String getLogHostPath() {
        //日志记录服务地址
        return  "schoolcenter.edu-platform.example:9000";
    }

}
