/*
 * Serves as a coroutine exception handler that normalizes failures, posts any registered
 * notification, logs, and then forwards to a callback. At construction, the listener's handle
 * entries are sorted into two lookup maps, one keyed by status and one by API code.
 * handleException turns connection, lookup and timeout failures and Retrofit HTTP errors into
 * NetException. It matches NetException and ApiException against the maps and posts each match to
 * the main thread through NotifyRunnable.
 */
package com.galrizo.book.lib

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

class ExceptionHandlerElement(
    private val handleListener: ExceptionFilterHandleListener?,
    private val logger: Logger?,
    private val handler: (context: CoroutineContext, throwable: Throwable) -> Unit,
    key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * Holds entries that have a status, keyed by that status; a later entry with the same status
     * replaces an earlier one.
     */
    private val exceptionStatusHandleBeanMap = HashMap<Status, ExceptionHandleBean>()
    private val exceptionCodeHandleBeanMap = HashMap<Int, ExceptionHandleBean>()

    init {
        // A null listener or null list leaves both maps empty, so no notification can ever be
        // posted.
        handleListener?.exceptionHandleList?.forEach { handleBean ->
            if (handleBean.status == null) {
                //API异常拦截
                exceptionCodeHandleBeanMap[handleBean.apiCode] = handleBean
            } else {
                //HTTPSTATUS拦截
                exceptionStatusHandleBeanMap[handleBean.status] = handleBean
            }
        }
    }

    override fun handleException(context: CoroutineContext, throwable: Throwable) {
        var exception = throwable
        // Only one branch runs, so exceptions converted here are never matched against either map.
        when (exception) {
            is ConnectException, is UnknownHostException, is SocketTimeoutException -> {
                //转换为服务器通讯异常
                exception = NetException.create()
            }
            is NetException -> {
                // Compares each status's numeric value with the error code; HashMap key order is
                // not fixed, so if two statuses share a value, which one is picked is not fixed
                // either.
                val status = exceptionStatusHandleBeanMap.keys.lastOrNull { it.value() == (exception as NetException).getErrorCode() }
                status?.let {
                    if (exceptionStatusHandleBeanMap.containsKey(it)) {
                        notifyBroadcast(exceptionStatusHandleBeanMap[it], handleListener)
                    }
                }
            }
            is ApiException -> {
                val apiCode = exception.getErrorCode()
                if (exceptionCodeHandleBeanMap.containsKey(apiCode)) {
                    notifyBroadcast(exceptionCodeHandleBeanMap[apiCode], handleListener)
                }
            }
            is HttpException -> {
                // Gives a NetException the HTTP code and a message made from the code and reason,
                // for example "404 Not Found".
                exception = NetException.create(exception.code(), "${exception.code()} ${exception.message()}")
            }
            else -> {
                // no op
            }
        }
        // Both the log and the handler get the converted exception, not the original throwable.
        logger?.error("ExceptionHandler exception:" + Log.getStackTraceString(exception))
        handler(context, exception)
    }

    private fun notifyBroadcast(
        handleBean: ExceptionHandleBean?,
        handleListener: ExceptionFilterHandleListener?
    ) {
        if (handleListener != null && handleBean != null) {
            // Posting to the main looper means the listener runs on the main thread, after this
            // method has returned.
            Handler(Looper.getMainLooper()).post(NotifyRunnable(handleListener, handleBean))
        }
    }
}
