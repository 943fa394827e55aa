/*
 * Error consumer for RxJava subscriptions that turns network, TLS and parsing failures into
 * exceptions with fixed user-facing messages, then hands them to onError. The checks run in order,
 * and the first matching type wins. Any type that is not listed reaches onError unchanged.
 */
package com.pelvalix.folders.rx;

import com.alibaba.fastjson.JSONException;

import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

public abstract class RxServerError implements Consumer<Throwable> {
    public abstract void onError(Throwable throwable);

    @Override
    public void accept(Throwable throwable) throws Exception {
        if (throwable instanceof RxServerException) {
            // Rebuilt with the same message and code, so callers can still read getCode().
            onError(new RxServerException(throwable.getLocalizedMessage(), ((RxServerException) throwable).getCode()));
        } else if (throwable instanceof HttpException) {
            // HTTP status errors and unknown hosts both become a plain Throwable, so callers
            // cannot tell them apart by type. The status and original stack are dropped.
            onError(new Throwable("网络异常"));
        } else if (throwable instanceof ConnectException) {
            onError(new ConnectException("连接失败"));
        } else if (throwable instanceof SocketTimeoutException) {
            onError(new SocketTimeoutException("连接超时"));
        } else if (throwable instanceof java.util.concurrent.TimeoutException) {
            onError(new TimeoutException("连接超时"));
        } else if (throwable instanceof SSLHandshakeException) {
            onError(new SSLHandshakeException("证书验证失败"));
        } else if (throwable instanceof JSONException) {
            // Keeps the original message and cause, unlike the network branches, which replace the
            // message.
            onError(new JSONException(throwable.getLocalizedMessage(), throwable.getCause()));
        } else if (throwable instanceof UnknownServiceException) {
            onError(new UnknownServiceException(throwable.getLocalizedMessage()));
        } else if (throwable instanceof UnknownHostException) {
            onError(new Throwable("网络异常,找不到主机"));
        } else {
            // Anything not listed above, including unchecked exceptions, is passed through as it
            // is.
            onError(throwable);
        }

    }
}
