/*
 * Static Android helpers with no shared state: network and foreground-activity checks, date
 * arithmetic and formatting, brace stripping for GUID strings, dp/px conversion, local IP lookup,
 * file extension parsing, and null-context fallbacks for resource lookup. Each method reads only
 * its arguments and system services.
 */
package com.pelvalix.lib_base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MyTools {
    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        Context c = context.getApplicationContext();
        ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        // False when there is no connectivity service, no active network, or the active network is
        // not connected.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 返回当前日期，添加day天数后的Date
     */
    public static Date getTimeDate(int day) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        calendar.setTime(date);
        // Calendar is lenient by default, so overflow rolls into the next month: the 30th of a
        // 31-day month plus 5 gives the 4th of the following month, at the same time of day. A
        // negative day moves backwards.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + day);
        return calendar.getTime();
    }

    /**
     * 按pattern格式化时间戳，10位时间戳按秒处理
     */
    public static String getDateTime(long time, String pattern) {
        String timest = time + "";
        // Only exactly 10 digits are taken as seconds and scaled by 1000, e.g. 1000000000 becomes
        // 1000000000000 ms. Any other length is used as milliseconds.
        if (timest.length() == 10) {
            time *= 1000;
        }
        if (null == pattern) {// 默认格式
            pattern = "yyyy-MM-dd HH:mm:ss";
        }

        Date date = new Date(time);
        // Formats in the device's default time zone with Chinese locale conventions.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(date);
    }

    public static boolean isForeground(Activity context) {
        return isForeground(context, context.getClass().getName());
    }


    @SuppressWarnings("deprecation")
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task's top activity is checked, compared by fully qualified class name.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 去除 { }
     */
    public static String getUUId(String item) {
        if (StringUtils.isEmpty(item)) {
            return null;
        }
        // Braces are removed anywhere in the string, not only at the ends, and then surrounding
        // whitespace is trimmed.
        item = item.replaceAll("[{]", "");
        item = item.replaceAll("[}]", "");
        item = item.trim();
        return item;
    }

    public static UUID getGuid(String item) {
        if (StringUtils.isEmpty(item)) {
            return null;
        }
        item = item.replaceAll("[{]", "");
        item = item.replaceAll("[}]", "");
        item = item.trim();
        // Throws IllegalArgumentException if the remaining text is not in UUID form.
        return UUID.fromString(item);
    }

    public static int dp2px(int dp,Context context){
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to nearest, e.g. 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5 px.
        return (int) (dp*density+0.5f);
    }

    public static int px2dp(int px,Context context){
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 5 px at density 1.5 gives 3.33 + 0.5, which truncates to 3 dp.
        return (int) (px/density+0.5f);
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first address, in interface enumeration order, that is neither
                    // loopback nor link-local, so it may be IPv4 or IPv6. Returns null when there
                    // is none or enumeration fails.
                    if (!inetAddress.isLoopbackAddress()
                            && !inetAddress.isLinkLocalAddress()
                            ) {

                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreferenceIpAddress", ex.toString());
        }
        return null;
    }

    /**
     * 传入的字符串去掉{ }
     */
    public static String removeBigBrackets(String uuidDes) {
        if ( TextUtils.isEmpty(uuidDes) ) {
            return uuidDes;
        }

        // Strips only when both ends are braces. "{}" has length 2 and is returned unchanged, as
        // are null and empty inputs.
        if ( uuidDes.startsWith("{") && uuidDes.endsWith("}") && uuidDes.length() > 2 ) {
            return uuidDes.substring(1, uuidDes.length() - 1);
        }

        return uuidDes;
    }

    public static boolean isEmpty(List<?> list) {
        if ( list == null ) {
            return true;
        }

        return list.size() == 0;
    }

    /**
     * 获取文件名后缀
     */
    public static String getExtName(String name) {
        if ( TextUtils.isEmpty(name) ||
                ! name.contains(".")) {
            return "";
        }

        int index = name.lastIndexOf(".");
        // A leading dot (".bashrc") or a trailing dot ("file.") yields "". "a.tar.gz" yields "gz"
        // because the last dot is used.
        if ( index == 0 || index == name.length() - 1 ) {
            return "";
        }

        return name.substring(index + 1);
    }

    public static String getString(Context context, @StringRes int resId) {
        // A null context gives null here and Color.BLACK in getColor, instead of an exception.
        if ( context == null ) {
            return null;
        }

        return context.getString(resId);
    }

    public static int getColor(Context context, @ColorRes int resId) {
        if ( context == null ) {
            return Color.BLACK;
        }

        return ContextCompat.getColor(context, resId);
    }
}
