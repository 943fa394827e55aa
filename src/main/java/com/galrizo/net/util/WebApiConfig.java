/*
 * Builds header values: a bearer authorization string and a Base64 app token.
 */
package com.galrizo.net.util;

import android.util.Base64;

/**
 * Header values and string checks shared by the web api clients.
 */
public final class WebApiConfig {
    private WebApiConfig() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String getAuthorization(String token) {
        return "Bearer " + token;
    }

    public static String getAppTokenBase64(String appToken) {
        // Null or empty gives an empty string. NO_WRAP keeps line breaks out of the header value;
        // e.g. "ab" becomes "YWI=".
        return isEmpty(appToken) ? "" : Base64.encodeToString(appToken.getBytes(), Base64.NO_WRAP);
    }
}
