/*
 * Shared Rx helpers: flowAbleToMain returns a transformer that subscribes upstream on the IO
 * scheduler and delivers results on the UI scheduler. getExcHandleBeans returns a single
 * exception-handler list that all callers share.
 */
package com.pelvalix.lib_common.http;

import com.pelvalix.lib_dataprovide.utils.SchedulerProvider;
import com.galrizo.net.exception.ExceptionHandleBean;

import io.reactivex.FlowableTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: IO线程订阅，主线程观察
 */
public class MainTransfer {
    private static List<ExceptionHandleBean> exceptionHandleBeans;

    public static <T> FlowableTransformer<T, T> flowAbleToMain() {
        return observable -> observable
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().ui());
    }

    public static List<ExceptionHandleBean> getExcHandleBeans() {
        // The list is created lazily on the first call.
        if (exceptionHandleBeans == null) {
            exceptionHandleBeans = new ArrayList<>();
        }
        return exceptionHandleBeans;
    }
}
