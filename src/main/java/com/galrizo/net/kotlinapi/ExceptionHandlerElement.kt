/*
 * Acts as a coroutine exception handler that turns low-level failures into NetException, raises
 * registered special cases on the main thread, logs, then forwards to a callback. At construction
 * the listener's handle list is split into two lookup maps, one keyed by HTTP status and one by
 * API code. handleException checks them according to the exception type, and notifyBroadcast posts
 * the listener call to the main looper.
 */
package com.galrizo.net.kotlinapi

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.galrizo.net.exception.ApiException
import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean
import com.galrizo.net.exception.NetException
import com.galrizo.net.exception.Status
import kotlinx.coroutines.CoroutineExceptionHandler
import org.slf4j.Logger
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ExceptionHandlerElement(
    private val handleListener: ExceptionFilterHandleListener?,
    private val logger: Logger?,
    private val handler: (CoroutineContext, Throwable) -> Unit
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    /**
     * 存储需要特殊处理异常的集合，key为httpStatus
     */
    private val exceptionStatusHandleBeanMap: MutableMap<Status, ExceptionHandleBean> = HashMap()

    /**
     * 存储需要特殊处理异常的集合，key为apiCode
     */
    private val exceptionCodeHandleBeanMap: MutableMap<Int, ExceptionHandleBean> = HashMap()

    init {
        if (handleListener != null) {
            // Entries without a status are keyed by apiCode, and a later entry with the same key
            // replaces an earlier one.
            handleListener.exceptionHandleList?.forEach {
                if (it.status == null) {
                    exceptionCodeHandleBeanMap[it.apiCode] = it
                } else {
                    exceptionStatusHandleBeanMap[it.status] = it
                }
            }
        }
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        var throwable = exception
        // Only the first matching branch runs. Connection, DNS and timeout errors become a generic
        // NetException, and HttpException becomes one carrying its code and message. The lookups
        // fire only for exceptions that already arrived as NetException or ApiException.
        when (exception) {
            is ConnectException, is UnknownHostException, is SocketTimeoutException -> throwable =
                NetException.create()
            is NetException -> {
                var status: Status? = null
                // Every status key is scanned for one whose value equals the error code; with no
                // match nothing is posted.
                for (key in exceptionStatusHandleBeanMap.keys) {
                    if (key.value() == exception.errorCode) {
                        status = key
                    }
                }
                if (status != null && exceptionStatusHandleBeanMap.containsKey(status)) {
                    notifyBroadcast(exceptionStatusHandleBeanMap[status], handleListener)
                }
            }
            is ApiException -> {
                val errorCode = exception.errorCode
                if (exceptionCodeHandleBeanMap.containsKey(errorCode)) {
                    notifyBroadcast(exceptionCodeHandleBeanMap[errorCode], handleListener)
                }
            }
            is HttpException -> {
                throwable = NetException.create(exception.code(), "${exception.code()} ${exception.message()}")
            }
        }
        // The converted throwable is what gets logged and forwarded, so the callback receives a
        // NetException rather than the original network exception.
        logger?.error("ExceptionHandler exception:" + Log.getStackTraceString(throwable))
        handler.invoke(context, throwable)
    }

    /**
     * 回调到主线程
     */
    private fun notifyBroadcast(
        handleBean: ExceptionHandleBean?,
        handleListener: ExceptionFilterHandleListener?
    ) {
        if (handleListener != null && handleBean != null) {
            // Posting runs notifyException on the main thread, whatever thread the coroutine
            // failed on, after handleException has already returned.
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    handleListener.notifyException(handleBean)
                }
            })
        }
    }
}
