/*
 * Works as a CoroutineExceptionHandler that maps connection, host-lookup, timeout and retrofit
 * HTTP errors to NetException, notifies the listener for configured statuses or API codes, logs,
 * and calls handler with the result. The listener's beans are indexed once at construction, and
 * matched beans are delivered on the main thread through NotifyExceptionTask.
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

/**
 * 捕获异常
 * 错误信息播放
 */
class NetExceptionHandler2(
    private val listener: ExceptionFilterHandleListener?,
    private val logger: Logger?,
    private val handler: (context: CoroutineContext, throwable: Throwable) -> Unit,
    key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    private var handleListener: ExceptionFilterHandleListener? = null

    /**
     * key: 网络状态码
     * value: 单个异常处理bean对象
     */
    private val exceptionStatusHandleBeanMap = HashMap<Status, ExceptionHandleBean>()

    /**
     *  key: code error
     *  value: 单个异常处理bean对象
     */
    private val exceptionCodeHandleBeanMap = HashMap<Int, ExceptionHandleBean>()

    /**
     * A bean with a null status is keyed by apiCode, others by status; duplicate keys keep the
     * last bean.
     */
    init {
        listener?.exceptionHandleList?.forEach {
            if (it.status == null) {
                exceptionCodeHandleBeanMap[it.apiCode] = it
            } else {
                exceptionStatusHandleBeanMap[it.status] = it
            }
        }
    }


    override fun handleException(context: CoroutineContext, exception: Throwable) {
        var ex = exception
        // Only the original type picks the branch, so a NetException produced here by rewriting
        // gets no status lookup or broadcast.
        when (ex) {
            is ConnectException, is UnknownHostException, is SocketTimeoutException -> {
                ex = NetException.create()
            }
            is NetException -> {
                var matchStatus: Status? = null
                // Scans every Status key for one whose value() equals errorCode; with duplicates
                // the last match is kept.
                exceptionStatusHandleBeanMap.keys.forEach { status ->
                    if (status.value() == (ex as NetException).errorCode) {
                        matchStatus = status
                    }
                }
                // If nothing matched, matchStatus is null, and the status map holds no null key,
                // so no notification is posted.
                if (exceptionStatusHandleBeanMap.containsKey(matchStatus)) {
                    notifyBroadcast(
                        exceptionStatusHandleBeanMap[matchStatus], listener
                    )
                }
            }
            is ApiException -> {
                val errorCode = ex.errorCode
                if (exceptionCodeHandleBeanMap.containsKey(errorCode)) {
                    notifyBroadcast(exceptionCodeHandleBeanMap[errorCode], listener)
                }
            }
            is HttpException -> {
                // Example: a retrofit error with code 404 and message "Not Found" becomes a
                // NetException with code 404 and text "404 Not Found".
                ex = NetException.create(ex.code(), "${ex.code()} ${ex.message()}")
            }
        }
        logger?.error("ExceptionHandler exception:${Log.getStackTraceString(ex)}")
        // handler always receives ex, which is the rewritten exception where one was created.
        handler(context, ex)
    }


    private fun notifyBroadcast(
        handleBean: ExceptionHandleBean?, handleListener: ExceptionFilterHandleListener?
    ) {
        handleListener?.let {
            handleBean?.let {
                // The task is queued on the main looper, so the listener call happens
                // asynchronously on the main thread.
                Handler(Looper.getMainLooper()).post(NotifyExceptionTask(handleListener, handleBean))
            }
        }
    }
}
