/*
 * Network-level error built mainly through static factories, since the no-argument and
 * two-argument constructors are private; the public four-argument form also carries an HTTP status
 * and a response message.
 */
package com.galrizo.net.exception;

public class NetException extends WebApiException {
    private NetException() {
        super(NETWORK_ERROR, DEFAULT_NOTIFY);
    }

    private NetException(int code, String message) {
        super(code, message);
    }

    public NetException(int code, String message, Integer status, String responseMessage) {
        super(code, message, status, responseMessage);
    }

    public static NetException create() {
        return new NetException();
    }

    public static NetException create(String message) {
        return new NetException(NETWORK_ERROR, message);
    }

    public static NetException create(int code, String message) {
        // As in ApiException, a code of zero or below drops the message as well, so create(0, "x")
        // yields NETWORK_ERROR with the default notice.
        if (code<=0) {
            return create();
        }
        return new NetException(code, message);
    }

    public static NetException create(int code, String message, Integer status, String responseMessage) {
        return new NetException(code, message,status,responseMessage);
    }
}
