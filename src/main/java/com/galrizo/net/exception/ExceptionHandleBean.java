/*
 * Describes one handled error case, keyed either by a Status or by an API code, with an optional
 * default message; each constructor sets just one of the two keys and leaves the other null.
 */
package com.galrizo.net.exception;

public class ExceptionHandleBean {
    public static final String MESSAGE_KEY = "MESSAGE_KEY";
    public static final String NET_CODE = "NET_CODE";
    public static final String HTTP_STATUS = "HttpStatus";
    private Integer apiCode;
    private Status status;
    private String defaultMessage;

    public ExceptionHandleBean(Status status) {
        this.status = status;
        // Falls back to the status's own reason phrase as the message.
        this.defaultMessage = status.getReasonPhrase();
    }

    public ExceptionHandleBean(Status status, String defaultMessage) {
        this.status = status;
        this.defaultMessage = defaultMessage;
    }

    public ExceptionHandleBean(int apiCode) {
        // defaultMessage stays null here.
        this.apiCode = apiCode;
    }

    public ExceptionHandleBean(int apiCode, String defaultMessage) {
        this.apiCode = apiCode;
        this.defaultMessage = defaultMessage;
    }

    public Integer getApiCode() {
        return apiCode;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public Status getStatus() {
        return status;
    }
}
