/*
 * Provides the Observable counterparts of the Flowable transformers. handleResult maps upstream
 * errors to WebApiException errors, and handleBaseResult also rejects unsuccessful BaseResponse
 * values. For that check, handleBaseResult reuses FlowResponseTransformer.BaseResponseFunction and
 * converts its Flowable result with toObservable. The local ErrorResumeFunction mirrors the
 * Flowable one but returns Observable.error. Beans matching an error are passed to
 * notifyBroadcast, which hands them to the listener on the main thread.
 */
package com.galrizo.net.rxapi;

import android.os.Handler;
import android.os.Looper;

import com.galrizo.net.exception.ApiException;
import com.galrizo.net.exception.ExceptionFilterHandleListener;
import com.galrizo.net.exception.ExceptionHandleBean;
import com.galrizo.net.exception.NetException;
import com.galrizo.net.exception.Status;
import com.galrizo.net.exception.WebApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

/**
 * Description: ObservableTransformer 实用类
 */
public class ResponseTransformer {

    /**
     * Delegates with a listener whose notifyException does nothing, so beans only supply default
     * messages.
     */
    public static <T> ObservableTransformer<BaseResponse<T>, BaseResponse<T>> handleBaseResult(List<ExceptionHandleBean> handleBeanList) {
        ExceptionFilterHandleListener listener = new ExceptionFilterHandleListener() {
            @Override
            public List<ExceptionHandleBean> getExceptionHandleList() {
                return handleBeanList;
            }

            @Override
            public void notifyException(ExceptionHandleBean bean) {
                // do nothing
            }
        };
        return handleBaseResult(listener);
    }

    public static <T> ObservableTransformer<BaseResponse<T>, BaseResponse<T>> handleBaseResult(ExceptionFilterHandleListener listener) {
        // the same check of the success flag and the data as the Flowable variant
        FlowResponseTransformer.BaseResponseFunction<T> check = new FlowResponseTransformer.BaseResponseFunction<>(listener);
        // The check object is built once per handleBaseResult call and shared by every stream this
        // transformer is applied to, while ErrorResumeFunction is built per application; apply
        // only reads the check's maps. Errors from the check arise after onErrorResumeNext and so
        // bypass ErrorResumeFunction.
        return upstream -> upstream.onErrorResumeNext(new ErrorResumeFunction<>(listener))
                .flatMap(response -> check.apply(response).toObservable());
    }


    /**
     * Error mapping only, for any element type; notifications from this list have no effect.
     */
    public static <T> ObservableTransformer<T, T> handleResult(List<ExceptionHandleBean> handleBeanList) {
        return upstream -> upstream.onErrorResumeNext(new ErrorResumeFunction<>(new ExceptionFilterHandleListener() {
            @Override
            public List<ExceptionHandleBean> getExceptionHandleList() {
                return handleBeanList;
            }

            @Override
            public void notifyException(ExceptionHandleBean bean) {
                // do nothing
            }
        }));
    }

    /**
     * Same mapping with a caller-supplied listener that receives matching beans.
     */
    public static <T> ObservableTransformer<T, T> handleResult(ExceptionFilterHandleListener listener) {
        return upstream -> upstream.onErrorResumeNext(new ErrorResumeFunction<>(listener));
    }


    private static void notifyBroadcast(ExceptionHandleBean bean, ExceptionFilterHandleListener listener) {
        // A null listener or bean means nothing is posted.
        if (listener == null || bean == null) return;
        // Delivered on the main thread
        new Handler(Looper.getMainLooper()).post(() -> listener.notifyException(bean));
    }

    /**
     * NetException codes are matched against Status beans and ApiException codes against code
     * beans; every other throwable is wrapped in a new NetException and never notifies.
     */
    private static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<T>> {
        private final Map<Status, ExceptionHandleBean> exceptionStatusHandleBeanMap = new HashMap<>();
        private final Map<Integer, ExceptionHandleBean> exceptionCodeHandleBeanMap = new HashMap<>();
        private ExceptionFilterHandleListener handleListener; // nullable

        ErrorResumeFunction(ExceptionFilterHandleListener handleListener) {
            this.handleListener = handleListener;

            if (handleListener != null && handleListener.getExceptionHandleList() != null) {
                for (ExceptionHandleBean element : handleListener.getExceptionHandleList()) {
                    // A bean without a Status is indexed by its API code, possibly null; a bean
                    // with a Status is indexed only by that Status.
                    if (element.getStatus() == null) {
                        exceptionCodeHandleBeanMap.put(element.getApiCode(), element);
                        continue;
                    }
                    exceptionStatusHandleBeanMap.put(element.getStatus(), element);
                }
            }
        }

        @Override
        public ObservableSource<T> apply(Throwable throwable) throws Exception {
            WebApiException webApiEx;

            if (throwable instanceof ConnectException
                    || throwable instanceof UnknownHostException
                    || throwable instanceof SocketTimeoutException) {
                // 连接网络失败
                webApiEx = NetException.create();
            } else if (throwable instanceof NetException) {
                Status tempKey = null;
                // The last matching Status in HashMap iteration order wins. With no match tempKey
                // stays null, containsKey fails and nothing is posted.
                for (Status s : exceptionStatusHandleBeanMap.keySet()) {
                    if (s.value() == ((NetException) throwable).getErrorCode()) {
                        tempKey = s;
                    }
                }
                if (exceptionStatusHandleBeanMap.containsKey(tempKey)) {
                    ExceptionHandleBean bean = exceptionStatusHandleBeanMap.get(tempKey);
                    notifyBroadcast(bean, handleListener);
                }
                webApiEx = (NetException) throwable;
            } else if (throwable instanceof ApiException) {
                // An ApiException is passed on unchanged; only whether a notification is sent
                // depends on its code.
                webApiEx = (ApiException) throwable;
                Integer errorCode = ((ApiException) throwable).getErrorCode();
                if (exceptionCodeHandleBeanMap.containsKey(errorCode)) {
                    ExceptionHandleBean bean = exceptionCodeHandleBeanMap.get(errorCode);
                    notifyBroadcast(bean, handleListener);
                }
            } else if (throwable instanceof HttpException) {
                // HTTP errors keep their status code, and the text joins code and message with a
                // space, for example "500 Server Error". They are never notified.
                webApiEx = NetException.create(((HttpException) throwable).code(),
                        ((HttpException) throwable).code() + " " + ((HttpException) throwable).message());
            } else {
                // Other throwables keep only their message, which may be null.
                webApiEx = NetException.create(throwable.getMessage());
            }

            return Observable.error(webApiEx);
        }
    }

}
