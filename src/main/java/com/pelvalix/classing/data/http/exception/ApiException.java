/*
 * Unchecked exception, so it can pass through call chains without being declared. The one-argument
 * constructor leaves code at 0.
 */
package com.pelvalix.classing.data.http.exception;

/**
 * 接口返回失败或数据不可用时抛出，code 为接口返回的错误码
 */
public class ApiException extends RuntimeException {
    private int code;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
