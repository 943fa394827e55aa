/*
 * Rx error consumer that turns failures from a request chain into simpler errors before handing
 * them to a subclass. accept tests the throwable against server, HTTP, connection, timeout, TLS,
 * JSON and host exception types in order. For each match it passes onError a new throwable, mostly
 * carrying a fixed Chinese message. Anything unmatched is passed through unchanged, and subclasses
 * supply only onError.
 */
package com.pelvalix.micro.rx;

import com.alibaba.fastjson.JSONException;
import com.pelvalix.folders.rx.RxServerException;

import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

public abstract class RxServerError implements Consumer<Throwable> {

    @Override
    public void accept(Throwable e) throws Exception {
        if (e instanceof RxServerException) {
            // Rebuilt from only the message and code, so the original stack trace and cause are
            // not carried over.
            onError(new RxServerException(e.getLocalizedMessage(), ((RxServerException) e).getCode()));
        } else if (e instanceof HttpException) {
            // HTTP failures and unknown hosts both become a plain Throwable, so onError can tell
            // them apart only by message.
            onError(new Throwable("网络异常"));
        } else if (e instanceof ConnectException) {
            onError(new ConnectException("连接失败"));
        } else if (e instanceof SocketTimeoutException) {
            onError(new SocketTimeoutException("连接超时"));
        } else if (e instanceof TimeoutException) {
            onError(new TimeoutException("连接超时"));
        } else if (e instanceof SSLHandshakeException) {
            onError(new SSLHandshakeException("证书验证失败"));
        } else if (e instanceof JSONException) {
            onError(new JSONException(e.getLocalizedMessage(), e.getCause()));
        } else if (e instanceof UnknownServiceException) {
            onError(new UnknownServiceException(e.getLocalizedMessage()));
        } else if (e instanceof UnknownHostException) {
            onError(new Throwable("网络异常,找不到主机"));
        } else {
            onError(e);
        }
    }

    public abstract void onError(Throwable e);

}
