/*
 * Performs a native login. Login saves the handler and hands the handle and credentials to native
 * code, and the private onFinished delivers success, user id and token to that handler. Create
 * runs on construction and Release runs once in Dispose.
 */
package com.downloader;

public class WebApiClient {
    private long client = 0;
    private WebApiClientHandler handler = null;

    public WebApiClient() {
        client = Create();
    }

    public void Dispose() {
        if (client != 0) {
            Release(client);
            client = 0;
        }
    }

    public void Login(String userid, String passwd, WebApiClientHandler RetHandler) {
        handler = RetHandler;
        Login(client, userid, passwd);
    }

    private void onFinished(boolean success, int userid, String token) {
        handler.onFinished(success, userid, token);
    }

    private native long Create();

    private native int Release(long client);

    private native void Login(long client, String userid, String passwd);
}
