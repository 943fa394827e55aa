package com.pelvalix.main.web;

import android.webkit.WebView;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Extends Serializable so an instance can be stored as Serializable data, for example in a Bundle;
 * implementors must then be serializable themselves.
 */
public interface WebCallBack extends Serializable {
    /**
     * web页面点击监听，用于接收命令
     *
     * @param commandCode String 命令代码
     * @param jsonParam   JSONObject 命令携带的参数
     */
    void onWebClick(String commandCode, JSONObject jsonParam);

    /**
     * page 加载完毕监听
     *
     * @param url  String 页面url
     * @param view WebView #link WebView
     */
    void onPaperLoadFinish(WebView view, String url);
}
