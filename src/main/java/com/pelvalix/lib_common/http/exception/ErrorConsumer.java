/*
 * Turns an RxJava error into one of two callbacks. Server-side ApiException errors go to the
 * subclass's onApiErr. Every other throwable is first mapped to a readable message and then handed
 * to onNormalErr, which by default shows it as a short toast.
 */
package com.pelvalix.lib_common.http.exception;

import com.alibaba.fastjson.JSONException;
import com.pelvalix.lib_common.utils.CusToastUtilI;

import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * error 的 consumer
 * 处理 特殊的异常以及自定义的ApiException
 * <p>
 * 如果需要统一处理，可继承 ErrorConsumer实现
 */
public abstract class ErrorConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) {
        if (throwable instanceof ApiException) {
            // A fresh ApiException is built from the original's message and code, so onApiErr gets
            // the same values but not the original stack trace.
            onApiErr(new ApiException(throwable.getMessage(), ((ApiException) throwable).getCode()));
        } else {
            if (throwable instanceof HttpException) {
                // Known transport errors are replaced by a new exception carrying a fixed
                // user-facing message, and the HTTP case keeps the status code, e.g. a 404 becomes
                // the prefix text followed by 404. Any other type falls through unchanged.
                throwable = new Throwable("网络请求异常：" + ((HttpException) throwable).code());
            } else if (throwable instanceof ConnectException) {
                throwable = new ConnectException("连接失败");
            } else if (throwable instanceof SocketTimeoutException) {
                throwable = new SocketTimeoutException("连接超时");
            } else if (throwable instanceof TimeoutException) {
                throwable = new TimeoutException("连接超时");
            } else if (throwable instanceof SSLHandshakeException) {
                throwable = new SSLHandshakeException("证书验证失败");
            } else if (throwable instanceof JSONException) {
                throwable = new JSONException(throwable.getLocalizedMessage(), throwable.getCause());
            } else if (throwable instanceof UnknownServiceException) {
                throwable = new UnknownServiceException(throwable.getLocalizedMessage());
            } else if (throwable instanceof UnknownHostException) {
                throwable = new Throwable("网络未连接，请检查您的网络");
            }

            onNormalErr(throwable);
        }
    }

    /**
     * Subclasses can override this to replace the default toast.
     */
    public void onNormalErr(Throwable throwable) {
        CusToastUtilI.showShortToast(throwable.getMessage());
    }

    public abstract void onApiErr(Throwable throwable);
}
