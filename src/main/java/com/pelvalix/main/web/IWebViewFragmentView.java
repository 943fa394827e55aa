package com.pelvalix.main.web;

import org.json.JSONObject;

/**
 * Implemented by the side that handles commands sent from the web page; jsonParam carries each
 * command's arguments.
 */
public interface IWebViewFragmentView {
    /**
     * 处理web端发过来的事件命令
     * @param commandCode 命令
     * @param jsonParam 参数
     */
    void processMessage(String commandCode, JSONObject jsonParam);
}
