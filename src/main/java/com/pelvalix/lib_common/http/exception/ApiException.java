/*
 * Unchecked exception that carries the server's error code next to the message, so callers can
 * branch on getCode() and show getMessage().
 */
package com.pelvalix.lib_common.http.exception;

/**
 * A request the server answered with an error code (see ErrorCode), carrying the text to show.
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
