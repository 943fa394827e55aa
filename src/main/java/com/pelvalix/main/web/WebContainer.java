/*
 * Interface over a web view host covering page loading, JavaScript evaluation and injected
 * interfaces, back navigation, and clearing of history, form data and cache. It also covers saving
 * and restoring state, capturing a Bitmap, and registering LoadListener and ClientListener
 * instances. It exposes the container ViewGroup, plus visibility and z-order controls for an
 * embedded SurfaceView.
 */
package com.pelvalix.main.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

/**
 * web加载容器
 *
 */
public interface WebContainer {
    /**
     * 自定义SurfaceView是否可见(如果包含SurfaceView的话)
     */
    void setCustomSurfaceViewVisibility(int visibility);

    /**
     * 设置是否置于顶层(如果包含SurfaceView或VideoView)
     */
    void setCustomZOrderOnTop(boolean isOnTop);

    /**
     * 关闭及销毁
     */
    void onDestroy();

    /**
     * 获取containerView
     */
    ViewGroup getContainerView();

    /**
     * 加载url
     */
    void loadUrl(String url);

    /**
     * 执行js
     */
    void evaluateJavascript(String jsString, ValueCallback<String> callback);

    /**
     * web是否可以后退
     */
    boolean isCanGoBack();

    /**
     * 清除浏览记录
     */
    void clearHistory();

    /**
     * 清除表单记录
     */
    void clearFormData();

    /**
     * 清除缓存记录
     *
     * @param includeDiskFiles 是否包含硬盘缓存记录
     */
    void clearCache(boolean includeDiskFiles);

    /**
     * 后退
     */
    void fallback();

    /**
     * 截bitmap的回调
     *
     */
    interface Callback<T> {
        /**
         * cutBitmap returns nothing and delivers the captured Bitmap through call, with T bound to
         * Bitmap.
         */
        void call(T object);
    }

    /**
     * 截取bitmap
     */
    void cutBitmap(Callback<Bitmap> callback);

    /**
     * WebContainer 添加js接口
     */
    void addJavascriptInterface(Object object, String name);


    /**
     * 保存状态信息
     */
    void saveStateData(Bundle bundle);

    /**
     * 恢复状态信息
     */
    void restoreStateData(Bundle bundle);

    /**
     * 添加加载监听
     */
    void addLoadListener(LoadListener loadListener);

    /**
     * 添加客户端监听
     */
    void addClientListener(ClientListener clientListener);

    /**
     * 设置缩放等级
     */
    void setCustomInitialScale(int scale);

    /**
     * 清除container中的所有view
     */
    void removeAllViews();

}
