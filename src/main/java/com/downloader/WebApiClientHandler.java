/*
 * Single callback carrying a login's outcome with the user id and token.
 */
package com.downloader;

/**
 * Receives the result of WebApiClient.Login.
 */
public interface WebApiClientHandler {
    void onFinished(boolean success, int userid, String token);
}
