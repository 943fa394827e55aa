/*
 * Pairs each listed HTTP code with its reason phrase for the Status interface.
 */
package com.galrizo.net.exception;

/**
 * HTTP status codes that the clients single out, each with its reason phrase.
 */
public enum HttpStatus implements Status {
    /**
     * Only these two codes are listed; any other code has no constant.
     */
    OK(200, "OK"),
    UNAUTHORIZED(401, "Unauthorized");

    private final int value;
    private final String reasonPhrase;

    HttpStatus(int value, String reasonPhrase) {
        this.value = value;
        this.reasonPhrase = reasonPhrase;
    }

    @Override
    public int value() {
        return value;
    }

    @Override
    public String getReasonPhrase() {
        return reasonPhrase;
    }
}
