/*
 * Flowable transformers to apply with compose. One sets the request and callback threads; the
 * other turns an unsuccessful BaseResponse into an ApiException error.
 */
package com.pelvalix.classing.util;

import com.pelvalix.classing.data.http.exception.ApiException;
import com.galrizo.net.rxapi.BaseResponse;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtil {

    /**
     * io 线程请求，主线程回调
     */
    public static <T> FlowableTransformer<T, T> rxSchedulerHelper() {
        // subscribeOn runs the subscription, and so the request, on the io pool. observeOn
        // delivers items and errors on the main thread.
        return flowable -> flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Success 为 true 的响应原样下发，否则以 Message 和 Code 抛出 ApiException
     */
    public static <T> FlowableTransformer<BaseResponse<T>, BaseResponse<T>> handleMyResult() {
        return flowable -> flowable.flatMap(response -> {
            // A null Success counts as failure, the same as false.
            if (Boolean.TRUE.equals(response.getSuccess())) {
                return Flowable.just(response);
            }
            // A missing code becomes -1.
            return Flowable.error(new ApiException(response.getMessage(),
                    response.getCode() == null ? -1 : response.getCode()));
        });
    }
}
