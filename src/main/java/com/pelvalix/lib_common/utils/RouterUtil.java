package com.pelvalix.lib_common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Thin wrappers over ARouter. Every overload builds a Postcard for the route path, adds any bundle
 * or flags, and then navigates.
 */
public final class RouterUtil {

    /**
     * 普通跳转
     *
     * @param context {@link Context} 上下文
     * @param path    {@link String} 跳转路由
     */
    public static void navigation(Context context, String path) {
        buildRouter(path).navigation(context);
    }

    /**
     * 普通跳转显示result
     *
     * @param activity    {@link Activity} 当前页面
     * @param path        {@link String} 跳转路由
     * @param requestCode {@link int} 回调requestCode
     */
    public static void navigationForResult(Activity activity, String path, int requestCode) {
        // The ForResult variants take an Activity because a requestCode result is delivered back
        // to an Activity.
        buildRouter(path).navigation(activity, requestCode);
    }

    /**
     * 普通跳转显示result（携带参数）
     *
     * @param activity    {@link Activity} 当前页面
     * @param path        {@link String} 跳转路由
     * @param requestCode {@link int} 回调requestCode
     * @param bundle      {@link Bundle} 携带参数
     */
    public static void navigationForResult(Activity activity, String path, int requestCode, Bundle bundle) {
        buildRouter(path).with(bundle).navigation(activity, requestCode);
    }

    /**
     * 带参数跳转
     *
     * @param context {@link Context} 上下文
     * @param path    {@link String} 跳转路由
     * @param bundle  {@link Bundle} 携带参数
     */
    public static void navigation(Context context, String path, Bundle bundle) {
        buildRouter(path).with(bundle).navigation(context);
    }

    /**
     * 带参数和带flag跳转
     *
     * @param context {@link Context} 上下文
     * @param path    {@link String} 跳转路由
     * @param bundle  {@link Bundle} 携带参数
     * @param flag    {@link int} 携带flag
     */
    public static void navigation(Context context, String path, Bundle bundle, int flag) {
        // The bundle is attached before the flags. Both are set on the same Postcard before
        // navigation.
        buildRouter(path).with(bundle).withFlags(flag).navigation(context);
    }

    /**
     * 带flag跳转
     *
     * @param context {@link Context} 上下文
     * @param path    {@link String} 跳转路由
     * @param flag    {@link int} 携带flag
     */
    public static void navigation(Context context, String path, int flag) {
        // Builds the Postcard directly through ARouter.getInstance().build(path), which is the
        // same thing buildRouter returns.
        ARouter.getInstance().build(path).withFlags(flag).navigation(context);
    }

    /**
     * 以绿色通道方式进行跳转，跳过所有拦截器
     *
     * @param context {@link Context} 上下文
     * @param path    {@link String} 跳转路由
     */
    public static void navigationGreen(Context context, String path) {
        // greenChannel makes this route bypass every registered ARouter interceptor, so checks
        // done in interceptors do not run here.
        buildRouter(path).greenChannel().navigation(context);
    }

    /**
     * 绿色通道跳转显示result
     *
     * @param activity    {@link Activity} 当前页面
     * @param path        {@link String} 跳转路由
     * @param requestCode {@link int} 回调requestCode
     */
    public static void navigationGreenForResult(Activity activity, String path, int requestCode) {
        buildRouter(path).greenChannel().navigation(activity, requestCode);
    }

    /**
     * 绿色通道跳转显示result(携带参数)
     *
     * @param activity    {@link Activity} 当前页面
     * @param path        {@link String} 跳转路由
     * @param requestCode {@link int} 回调requestCode
     * @param bundle {@link Bundle} 携带参数
     */
    public static void navigationGreenForResult(Activity activity, String path, int requestCode, Bundle bundle) {
        // The bundle is attached first, and the route is then marked to skip the interceptors.
        buildRouter(path).with(bundle).greenChannel().navigation(activity, requestCode);
    }

    /**
     * 以绿色通道方式带参数跳转，跳过所有拦截器
     *
     * @param context {@link Context} 上下文
     * @param path    {@link String} 跳转路由
     * @param bundle  {@link Bundle} 携带参数
     */
    public static void navigationGreen(Context context, String path, Bundle bundle) {
        buildRouter(path).with(bundle).greenChannel().navigation(context);
    }

    /**
     * 以绿色通道方式带flag跳转，跳过所有拦截器
     *
     * @param context {@link Context} 上下文
     * @param path    {@link String} 跳转路由
     * @param flag    {@link int} 携带flag
     */
    public static void navigationGreen(Context context, String path, int flag) {
        ARouter.getInstance().build(path).withFlags(flag).greenChannel().navigation(context);
    }

    /**
     * 构建ARouter路由
     *
     * @param path {@link String} 路径
     * @return 封装的路由
     */
    private static Postcard buildRouter(String path) {
        return ARouter.getInstance().build(path);
    }
}
