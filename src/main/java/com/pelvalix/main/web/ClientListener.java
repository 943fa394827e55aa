package com.pelvalix.main.web;

/**
 * webView 监听
 *
 */
public interface ClientListener {

    /**
     * web打开的窗口关闭
     */
    void onJavascriptCloseWindow();

    /**
     * web打开的窗口提醒
     *
     * @param url 提醒的url
     * @param alertMessage 提醒的信息
     */
    boolean onJsAlert(String url, String alertMessage);

    /**
     * web 控制台消息
     *
     * @param consoleMessage 消息内容
     * @param lineNumber 行号
     * @param sourceID 来源
     */
    void onConsoleMessage(String consoleMessage, int lineNumber, String sourceID);

    /**
     * 页面开始加载
     *
     * @param url 页面url
     */
    void onPageLoadStarted(String url);


    /**
     * 页面加载停止
     *
     * @param url 页面url
     */
    void onPageLoadStopped(String url);
}
