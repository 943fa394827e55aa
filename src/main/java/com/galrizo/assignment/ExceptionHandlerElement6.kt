/*
 * Serves as a coroutine exception handler that maps low-level network and HTTP failures to
 * NetException and forwards every failure to a callback. init splits the listener's configured
 * beans into a Status-keyed map and an API-code-keyed map. handleException consults those maps for
 * NetException and ApiException, posts a matching bean to the listener through the main looper,
 * and then logs and forwards the resulting throwable.
 */
package com.galrizo.assignment

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.galrizo.net.exception.ApiException
import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean
import com.galrizo.net.exception.NetException
import com.galrizo.net.exception.Status
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import org.slf4j.Logger
import retrofit2.HttpException

/**
 * The given key is handed to the base element; coroutines find their exception handler under
 * CoroutineExceptionHandler.Key, so only that key lets this element be used as one.
 */
class ExceptionHandlerElement6(
    private val listener: ExceptionFilterHandleListener?,
    private val logger: Logger?,
    private val handler: (CoroutineContext, Throwable) -> Unit,
    key: CoroutineContext.Key<*>,
) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    private var handleListener: ExceptionFilterHandleListener? = null
    /**
     * Filled only in init with beans whose status is set; it is read-only afterwards.
     */
    private val exceptionStatusHandleBeanMap = HashMap<Status, ExceptionHandleBean>()
    /**
     * Filled with beans whose status is null, keyed by apiCode.
     */
    private val exceptionCodeHandleBeanMap = HashMap<Int, ExceptionHandleBean>()

    init {
        listener?.exceptionHandleList?.let { exceptionHandleList ->
            for (exceptionHandleBean in exceptionHandleList) {
                // A null status routes the bean by apiCode, otherwise by status. A repeated key
                // keeps the last bean seen, and a null listener or list leaves both maps empty.
                if (exceptionHandleBean.status == null) {
                    exceptionCodeHandleBeanMap[exceptionHandleBean.apiCode] = exceptionHandleBean
                } else {
                    exceptionStatusHandleBeanMap[exceptionHandleBean.status] = exceptionHandleBean
                }
            }
        }
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        var netException: Throwable? = null
        // NetException and ApiException are never replaced here, only possibly broadcast;
        // throwables of types not listed fall through untouched.
        when (exception) {
            is ConnectException,
            is UnknownHostException,
            is SocketTimeoutException -> {
                // ConnectException, UnknownHostException and SocketTimeoutException all collapse
                // into one default NetException.
                netException = NetException.create()
            }
            is NetException -> {
                var realStatus: Status? = null
                // Scans every key because lookup is by Status.value(), not by Status itself; with
                // several matches the last one in HashMap order wins.
                for (status in exceptionStatusHandleBeanMap.keys) {
                    if (status.value() == exception.errorCode) {
                        realStatus = status
                    }
                }
                // When no status matches, nothing is posted, but the exception is still logged and
                // handed on.
                if (realStatus != null && exceptionStatusHandleBeanMap.containsKey(realStatus)) {
                    notifyBroadcast(exceptionStatusHandleBeanMap[realStatus], listener)
                }
            }
            is ApiException -> {
                val apiErrorCode = exception.errorCode
                if (exceptionCodeHandleBeanMap.containsKey(apiErrorCode)) {
                    notifyBroadcast(exceptionCodeHandleBeanMap[apiErrorCode], listener)
                }
            }
            is HttpException -> {
                // For example, HTTP 404 with message "Not Found" yields NetException.create(404,
                // "404 Not Found").
                netException =
                    NetException.create(exception.code(), exception.code().toString() + " " + exception.message())
            }
        }
        // Uses the converted exception if one was built, otherwise the incoming one, for both
        // logging and the callback.
        val exceptionThrowable: Throwable = netException ?: exception
        logger?.error("ExceptionHandler exception:" + Log.getStackTraceString(exceptionThrowable))
        handler.invoke(context, exceptionThrowable)
    }

    private fun notifyBroadcast(
        handleBean: ExceptionHandleBean?,
        handleListener: ExceptionFilterHandleListener?,
    ) {
        // Posts ExceptionNotifyRunnableAlt, built from the listener and bean, to the main looper;
        // a null listener or bean posts nothing, and the post returns before the runnable runs.
        if (handleListener != null && handleBean != null) {
            Handler(Looper.getMainLooper()).post(ExceptionNotifyRunnableAlt(handleListener, handleBean))
        }
    }
}
