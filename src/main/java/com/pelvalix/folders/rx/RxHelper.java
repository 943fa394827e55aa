/*
 * Both transformers run the upstream subscription on the io scheduler and deliver on the main
 * thread. handleResult also unwraps the envelope before that.
 */
package com.pelvalix.folders.rx;

import com.pelvalix.folders.bean.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Request transformers: requests run on the io scheduler and answer on the main thread;
 * handleResult also unwraps the Result envelope, a failed one becoming an RxServerException with
 * the server's message and code.
 */
public class RxHelper {

    /**
     * Emits the envelope's data when Success is true.
     */
    public static <T> ObservableTransformer<Result<T>, T> handleResult() {
        // Each envelope is replaced by its data or by an error, so a failure ends the stream
        // through onError.
        return upstream -> upstream.flatMap(result -> {
            // A success with null data also becomes an error, because RxJava 2 does not allow null
            // items. That error still carries the server's message and code.
            if (Boolean.TRUE.equals(result.getSuccess()) && result.getData() != null) {
                return Observable.just(result.getData());
            }
            return Observable.<T>error(toException(result));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only moves the call to the io scheduler and its answer to the main thread: the caller reads
     * the answer (an envelope that may report failure) itself.
     */
    public static <T> ObservableTransformer<T, T> handSpecialResult() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static RxServerException toException(Result<?> result) {
        // A missing code becomes -1.
        return new RxServerException(result.getMessage(), result.getCode() == null ? -1 : result.getCode());
    }
}
