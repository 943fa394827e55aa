/*
 * Static, stateless Android helpers: connectivity and permission checks, a camera availability
 * probe, percent-encoding of URL strings, and stripping braces from GUID text.
 */
package com.galrizo.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.UUID;

public class AppUtils {

    /**
     * 检查网络是否具备
     * <p>
     * 需要获取权限(AndroidManifest.xml)
     * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"></uses-permission>
     *
     * @param context 上下文
     * @return 是否
     */
    public static boolean isNetworkAvailable(Context context) {
        // 获得网络连接服务
        ConnectivityManager connectivityManager = (ConnectivityManager) context
            .getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is treated as offline.
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network gives null, and a network that is still connecting fails both the
            // isConnected test and the CONNECTED state test.
            return networkInfo != null
                && networkInfo.isConnected()
                && NetworkInfo.State.CONNECTED == networkInfo
                .getState();
        }
    }

    /**
     * 格式化URL
     *
     * @param urlString 为空时返回空串
     */
    public static String formatURLEncode(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return "";
        }
        try {
            final URL url = new URL(urlString);
            urlString = new URI(url.getProtocol(), url.getUserInfo(),
                url.getHost(), url.getPort(), url.getPath(), url.getQuery(),
                url.getRef()).toURL().toString();
        } catch (MalformedURLException exception) {
        } catch (URISyntaxException exception) {
        }

        return urlString;
    }

    /**
     * 检查权限
     *
     * @param context
     * @return boolean
     **/
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        // Before API 23 permissions are granted at install time, so true is returned without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 摄像头是否可用
     */
    public static boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            // The probe opens the default camera and writes back its own parameters. Any exception
            // marks the camera unusable, including the one thrown when open returns null because
            // there is no back-facing camera.
            mCamera = Camera.open();//打开摄像头
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // Releasing frees the camera for other code. A failed release is only logged, and the
        // probe result is still returned.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    /**
     * Braces and outer whitespace are stripped, so "{123e4567-e89b-12d3-a456-426614174000}" parses
     * to that UUID. Null or empty input gives null, and any other malformed text makes
     * UUID.fromString throw.
     */
    public static UUID getGuid(String id) {
        if (StringUtils.isEmpty(id))
            return null;
        id = id.replaceAll("[{]", "");
        id = id.replaceAll("[}]", "");
        id = id.trim();
        return UUID.fromString(id);
    }

    /**
     * Does the same stripping as getGuid but returns the text without checking that it is a UUID.
     */
    public static String getUUId(String id) {
        if (StringUtils.isEmpty(id))
            return null;
        id = id.replaceAll("[{]", "");
        id = id.replaceAll("[}]", "");
        id = id.trim();
        return id;
    }
}
