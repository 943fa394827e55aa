/*
 * API-level error whose code defaults to NETWORK_ERROR and whose message defaults to the standard
 * notice.
 */
package com.galrizo.net.exception;

public class ApiException extends WebApiException {

    public ApiException() {
        super(NETWORK_ERROR, DEFAULT_NOTIFY);
    }

    public ApiException(int code) {
        super(code, DEFAULT_NOTIFY);
    }

    public ApiException(String message) {
        super(NETWORK_ERROR, message);
    }

    public ApiException(int code, String message) {
        super(code, message);
    }

    public static ApiException create() {
        return new ApiException();
    }

    public static ApiException create(int code, String message) {
        // A code of zero or below discards the message too, giving both defaults.
        if (code<=0) {
            return create();
        }
        return new ApiException(code, message);
    }

}
