package com.pelvalix.main.web;

import android.net.http.SslError;
import android.webkit.ValueCallback;

/**
 * webView在加载url的监听
 *
 */
public interface LoadListener {

    /**
     * webView 加载开始
     *
     * @param url 当前加载的url
     */
    void onLoadStart(String url);

    /**
     * webView 加载结束
     *
     * @param url 当前加载的url
     */
    void onLoadFinish(String url);

    /**
     * webView 加载出错
     *
     * @param errorCode 错误码
     * @param message 错误信息
     * @param failingUrl 加载失败的url
     */
    void onLoadError(int errorCode, String message, String failingUrl);

    /**
     * 在Web SSL 错误
     */
    void onSslError(ValueCallback<Boolean> handler, SslError error);
}
