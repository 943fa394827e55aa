/*
 * Unchecked, so it can travel as an Rx onError value. The code is -1 when the server's answer had
 * none.
 */
package com.pelvalix.folders.rx;

/**
 * A server answer whose envelope reports failure: the server's message and code.
 */
public class RxServerException extends RuntimeException {
    private final int code;

    public RxServerException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
