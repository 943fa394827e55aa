/*
 * Base IOException for web API errors, carrying an error code and, from the four-argument
 * constructor, an HTTP status and a server response message.
 */
package com.galrizo.net.exception;

import com.galrizo.net.util.WebApiConfig;

import java.io.IOException;

public class WebApiException extends IOException {
    protected static final String DEFAULT_NOTIFY = "网络异常，请稍后重试";
    /**
     * Code the subclasses fall back to when given no positive code.
     */
    protected static final int NETWORK_ERROR = 10000;

    private final int mErrorCode;

    private final String responseMessage;

    private final Integer status;

    public WebApiException(int errorCode, String message) {
        // When WebApiConfig.isEmpty accepts the message, DEFAULT_NOTIFY is used, which makes
        // isDefault() true.
        super(WebApiConfig.isEmpty(message) ? DEFAULT_NOTIFY : message);
        this.mErrorCode = errorCode;
        this.status = null;
        this.responseMessage = null;
    }

    public WebApiException(int errorCode, String message, Integer status, String responseMessage) {
        // The message is passed through unchanged here, with no DEFAULT_NOTIFY fallback.
        super(message);
        this.mErrorCode = errorCode;
        this.status = status;
        this.responseMessage = responseMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean isDefault() {
        return DEFAULT_NOTIFY.equals(getMessage());
    }

    public Integer getStatus() {
        return status;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getNotifyMessage() {
        // Prefers the server response message and falls back to the exception message.
        return WebApiConfig.isEmpty(responseMessage) ? getMessage() : responseMessage;
    }
}
