/*
 * Builds RxJava Flowable transformers that turn network failures and unsuccessful BaseResponse
 * values into WebApiException errors. ErrorResumeFunction is attached with onErrorResumeNext. It
 * maps transport and HTTP errors to NetException and passes NetException and ApiException on
 * unchanged. In the handleBaseResult variants, BaseResponseFunction then runs in flatMap and
 * rejects any response whose success flag is not true or whose data is null. Both functions read
 * the listener's ExceptionHandleBean list once, when constructed, and index it by API code or
 * Status. A matching bean goes to notifyBroadcast, which posts listener.notifyException to the
 * main looper.
 */
package com.galrizo.net.rxapi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galrizo.net.exception.ApiException;
import com.galrizo.net.exception.ExceptionFilterHandleListener;
import com.galrizo.net.exception.ExceptionHandleBean;
import com.galrizo.net.exception.NetException;
import com.galrizo.net.exception.Status;
import com.galrizo.net.exception.WebApiException;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

/**
 * Description: FlowableTransform 实用类
 */
public class FlowResponseTransformer {
    /**
     * Wraps the list in a listener whose notifyException does nothing, so matching beans only
     * supply default messages. Because flatMap comes after onErrorResumeNext, an ApiException
     * raised by BaseResponseFunction reaches the subscriber directly and never passes through
     * ErrorResumeFunction.
     */
    public static <T> FlowableTransformer<BaseResponse<T>, BaseResponse<T>> handleBaseResult(List<ExceptionHandleBean> handleBeanList) {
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
        return upstream -> upstream.onErrorResumeNext(new ErrorResumeFunction<>(listener))
                .flatMap(new BaseResponseFunction<>(listener));
    }

    /**
     * Same pipeline with a caller-supplied listener; both functions are built anew each time the
     * transformer is applied, so the listener's list is read again for each stream.
     */
    public static <T> FlowableTransformer<BaseResponse<T>, BaseResponse<T>> handleBaseResult(ExceptionFilterHandleListener listener) {
        return upstream -> upstream.onErrorResumeNext(new ErrorResumeFunction<>(listener))
                .flatMap(new BaseResponseFunction<>(listener));
    }

    /**
     * Maps errors only and leaves values untouched, so it fits any element type, not just
     * BaseResponse.
     */
    public static <T> FlowableTransformer<T, T> handleResult(List<ExceptionHandleBean> handleBeanList) {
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

    public static <T> FlowableTransformer<T, T> handleResult(ExceptionFilterHandleListener listener) {
        return upstream -> upstream.onErrorResumeNext(new ErrorResumeFunction<>(listener));
    }

    /**
     * Returns silently if either argument is null; otherwise the post makes notifyException run
     * later on the main thread, after apply has already returned its error.
     */
    private static void notifyBroadcast(ExceptionHandleBean bean, ExceptionFilterHandleListener listener) {
        if (listener == null || bean == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.notifyException(bean));
    }

    static class BaseResponseFunction<T> implements Function<BaseResponse<T>, Flowable<BaseResponse<T>>> {
        /**
         * Beans without an API code are left out; for a duplicated code the last bean in the list
         * wins.
         */
        private final Map<Integer, ExceptionHandleBean> exceptionHandleBeanMap = new HashMap<>();
        private       ExceptionFilterHandleListener     handleListener;
        private final List<Integer>                     codeList;

        public BaseResponseFunction(ExceptionFilterHandleListener handleListener) {
            this.handleListener = handleListener;
            codeList = new ArrayList<>();
            if (this.handleListener != null && this.handleListener.getExceptionHandleList() != null) {
                for (ExceptionHandleBean element : handleListener.getExceptionHandleList()) {
                    if (element.getApiCode() == null) continue;
                    codeList.add(element.getApiCode());
                    exceptionHandleBeanMap.put(element.getApiCode(), element);
                }
            }
        }

        @Override
        public Flowable<BaseResponse<T>> apply(BaseResponse<T> response) throws Exception {
            // A null success flag counts as failure, the same as false.
            if (response.getSuccess() == null || !response.getSuccess()) {
                Integer code = (response.getCode());

                // Without a code no bean can match, so a bare ApiException is emitted and nothing
                // is notified.
                if (code == null) {
                    return Flowable.error(new ApiException());
                }

                // Notification comes before the message is chosen, so a registered code is
                // reported even when the server sent its own message.
                if (codeList.contains(code)) {
                    notifyBroadcast(exceptionHandleBeanMap.get(code), handleListener);
                }

                // The server message wins over the bean's default. Example: code 5 with an empty
                // message and a bean for 5 with default M gives ApiException(5, M); with message S
                // it gives ApiException(5, S).
                if (!TextUtils.isEmpty(response.getMessage())) {
                    return Flowable.error(new ApiException(code, response.getMessage()));
                }

                ExceptionHandleBean exceptionHandleBean = exceptionHandleBeanMap.get(code);
                if (exceptionHandleBean == null) {
                    return Flowable.error(new ApiException());
                }

                return Flowable.error(new ApiException(code, exceptionHandleBean.getDefaultMessage()));
            }
            // A successful response with null data still fails, carrying the server message but no
            // code.
            if (response.getData() == null) {
                return Flowable.error(new ApiException(response.getMessage()));
            }
            return Flowable.just(response);
        }
    }

    private static class ErrorResumeFunction<T> implements Function<Throwable, Flowable<T>> {
        /**
         * A bean with both a Status and an API code lands only here, so it is matched by status
         * alone.
         */
        private final Map<Status, ExceptionHandleBean>  exceptionStatusHandleBeanMap = new HashMap<>();
        /**
         * Beans without a Status are keyed by API code, which may be null because HashMap accepts
         * a null key.
         */
        private final Map<Integer, ExceptionHandleBean> exceptionCodeHandleBeanMap   = new HashMap<>();
        private       ExceptionFilterHandleListener     handleListener;

        ErrorResumeFunction(ExceptionFilterHandleListener handleListener) {
            this.handleListener = handleListener;

            if (handleListener != null && handleListener.getExceptionHandleList() != null) {
                for (ExceptionHandleBean element : handleListener.getExceptionHandleList()) {
                    if (element.getStatus() == null) {
                        exceptionCodeHandleBeanMap.put(element.getApiCode(), element);
                        continue;
                    }
                    exceptionStatusHandleBeanMap.put(element.getStatus(), element);
                }
            }
        }

        @Override
        public Flowable<T> apply(Throwable throwable) throws Exception {
            WebApiException webApiEx;

            // Connection, DNS and timeout failures all become the same argumentless NetException
            // and never notify.
            if (throwable instanceof ConnectException || throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                webApiEx = NetException.create();
            } else if (throwable instanceof NetException) {
                Status tempKey = null;
                // Linear scan; if several Status values match, the last one in HashMap iteration
                // order wins.
                for (Status s : exceptionStatusHandleBeanMap.keySet()) {
                    if (s.value() == ((NetException) throwable).getErrorCode()) {
                        tempKey = s;
                    }
                }
                // With no match tempKey stays null, and no key in this map is null, so nothing is
                // notified; the exception passes on unchanged.
                if (exceptionStatusHandleBeanMap.containsKey(tempKey)) {
                    ExceptionHandleBean bean = exceptionStatusHandleBeanMap.get(tempKey);
                    notifyBroadcast(bean, handleListener);
                }
                webApiEx = (NetException) throwable;
            } else if (throwable instanceof ApiException) {
                webApiEx = (ApiException) throwable;
                Integer errorCode = ((ApiException) throwable).getErrorCode();
                if (exceptionCodeHandleBeanMap.containsKey(errorCode)) {
                    ExceptionHandleBean bean = exceptionCodeHandleBeanMap.get(errorCode);
                    notifyBroadcast(bean, handleListener);
                }
            } else if (throwable instanceof HttpException) {
                // Example: HTTP 404 with message Not Found becomes a NetException with code 404
                // and text "404 Not Found"; HTTP errors never notify.
                webApiEx = NetException.create(((HttpException) throwable).code(),
                        ((HttpException) throwable).code() + " " + ((HttpException) throwable).message());
            } else {
                // Other throwables keep only their message, which may be null; the original type
                // is not carried over.
                webApiEx = NetException.create(throwable.getMessage());
            }

            return Flowable.error(webApiEx);
        }
    }
}
