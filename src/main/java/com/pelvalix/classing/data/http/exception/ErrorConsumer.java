/*
 * Turns an RxJava error into the Throwable handed to the subclass's onError. Known network, TLS
 * and parsing failures are replaced by new exceptions, most with fixed user-facing messages, and
 * other errors pass through unchanged. Subclasses supply only onError. The first matching
 * instanceof branch wins, so ApiException is tested first.
 */
package com.pelvalix.classing.data.http.exception;

import com.alibaba.fastjson.JSONException;

import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

public abstract class ErrorConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) throws Exception {
        // Rebuilt with the same localized message and code, so onError gets a fresh ApiException
        // without the original stack trace.
        if (throwable instanceof ApiException) {
            onError(new ApiException(throwable.getLocalizedMessage(), ((ApiException) throwable).getCode()));
        } else if (throwable instanceof HttpException) {
            // Only status 600 keeps the original HttpException; any other status, e.g. 404,
            // becomes a plain Throwable with a fixed message.
            if (((HttpException) throwable).code() == 600) {
                onError(throwable);
            } else {
                onError(new Throwable("网络异常"));
            }
        } else if (throwable instanceof ConnectException) {
            onError(new ConnectException("连接失败"));

        } else if (throwable instanceof SocketTimeoutException) {
            onError(new SocketTimeoutException("连接超时"));
        } else if (throwable instanceof java.util.concurrent.TimeoutException) {
            onError(new java.util.concurrent.TimeoutException("连接超时"));
        } else if (throwable instanceof javax.net.ssl.SSLHandshakeException) {
            onError(new javax.net.ssl.SSLHandshakeException("证书验证失败"));
        } else if (throwable instanceof com.alibaba.fastjson.JSONException) {
            // Unlike the network branches, this one keeps the parser's message and cause.
            onError(new com.alibaba.fastjson.JSONException(throwable.getLocalizedMessage(), throwable.getCause()));
        } else if (throwable instanceof UnknownServiceException) {
            onError(new java.net.UnknownServiceException(throwable.getLocalizedMessage()));
        } else if(throwable instanceof UnknownHostException) {
            onError(new Throwable("网络异常,找不到主机"));
        } else {
            onError(throwable);
        }
    }

    public abstract void onError(Throwable e);
}
