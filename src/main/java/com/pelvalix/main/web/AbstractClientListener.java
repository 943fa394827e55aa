/*
 * No-op ClientListener meant for subclassing, so a listener overrides only the callbacks it needs;
 * onJsAlert returns false and every other method does nothing.
 */
package com.pelvalix.main.web;

/**
 * webView 监听的实现   这里实现空方法，避免实现
 *
 */
public class AbstractClientListener implements ClientListener {

    @Override
    public void onJavascriptCloseWindow() {

    }

    @Override
    public boolean onJsAlert(String url, String alertMessage) {
        return false;
    }

    @Override
    public void onConsoleMessage(String consoleMessage, int lineNumber, String sourceID) {

    }

    @Override
    public void onPageLoadStarted(String url) {

    }

    @Override
    public void onPageLoadStopped(String url) {

    }
}
