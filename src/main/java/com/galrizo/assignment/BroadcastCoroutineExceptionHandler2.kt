/*
 * Converts uncaught coroutine exceptions into a normalized throwable, optionally broadcasts
 * matching cases, logs the result and hands it to a callback. Construction indexes the listener's
 * handle beans by Status, or by apiCode when Status is null. handleException uses the Status map
 * for NetException and the code map for ApiException. Matches are posted to the main looper
 * through notifyBroadcast, while the callback runs synchronously on the reporting thread.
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

class BroadcastCoroutineExceptionHandler2(
    private val exceptionListener: ExceptionFilterHandleListener?,
    private val logger: Logger?,
    private val handler: (CoroutineContext, Throwable) -> Unit,
    key: CoroutineContext.Key<*>,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    private var handleListener: ExceptionFilterHandleListener? = null
    /**
     * Filled only in init; a repeated Status keeps the last bean from the list.
     */
    private val exceptionStatusHandleBeanMap = HashMap<Status, ExceptionHandleBean>()
    /**
     * Holds beans whose status is null; a repeated apiCode overwrites the earlier entry.
     */
    private val exceptionCodeHandleBeanMap = HashMap<Int, ExceptionHandleBean>()

    init {
        // With no listener or no list, both maps stay empty and no branch can broadcast.
        exceptionListener?.exceptionHandleList?.forEach {
            if (it.status == null) {
                exceptionCodeHandleBeanMap[it.apiCode] = it
            } else {
                exceptionStatusHandleBeanMap[it.status!!] = it
            }
        }
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The when result is the throwable that is logged and passed on; only the NetException and
        // ApiException branches can broadcast.
        val e = when (exception) {
            // 无网络，服务器连接错误等错误
            is ConnectException,
            is UnknownHostException,
            is SocketTimeoutException -> {
                // Connection, unknown-host and timeout errors are all collapsed into one default
                // NetException.
                NetException.create()
            }
            is NetException -> {
                var status: Status? = null

                // Every key is checked, so when several Status values share the error code the
                // last one iterated wins.
                exceptionStatusHandleBeanMap.keys.forEach {
                    if (it.value() == exception.errorCode) {
                        status = it
                    }
                }

                if (status != null && exceptionStatusHandleBeanMap.containsKey(status)) {
                    notifyBroadcast(exceptionStatusHandleBeanMap[status], exceptionListener)
                }
                exception
            }
            is ApiException -> {
                val code = exception.errorCode
                // ApiException codes are looked up directly, with no scan, against beans that
                // lacked a Status.
                if (exceptionCodeHandleBeanMap.containsKey(code)) {
                    notifyBroadcast(exceptionCodeHandleBeanMap[code], exceptionListener)
                }
                exception
            }
            is HttpException -> NetException.create(
                exception.code(),
                "${exception.code()} ${exception.message()}"
            )
            else -> exception
        }
        // The logged stack trace is that of the converted throwable, not the original exception.
        logger?.error("ExceptionHandler exception:${Log.getStackTraceString(e)}")
        // Runs on the thread that reported the exception, not necessarily the main thread.
        handler.invoke(context, e)
    }

    private fun notifyBroadcast(
        handleBean: ExceptionHandleBean?,
        handleListener: ExceptionFilterHandleListener?,
    ) {
        handleListener?.let { listener ->
            handleBean?.let {
                // A new main-looper Handler is created per notification so the listener always
                // runs on the UI thread.
                Handler(Looper.getMainLooper()).post {
                    listener.notifyException(handleBean)
                }
            }
        }
    }
}
