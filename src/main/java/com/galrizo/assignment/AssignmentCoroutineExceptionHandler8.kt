/*
 * Normalizes exceptions that escape a coroutine, logs them and forwards them to the handler
 * callback. At construction, the listener's handle list is split into a status map and an API-code
 * map. NetException and ApiException are checked against these maps, and a hit is posted to the
 * listener on the main looper via AssignmentNotifyRunnable8.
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
 * The coroutine machinery finds exception handlers under CoroutineExceptionHandler.Key, so the
 * supplied key controls whether this element is used.
 */
class AssignmentCoroutineExceptionHandler8(
    private val handleListener: ExceptionFilterHandleListener?,
    private val logger: Logger?,
    private val handler: (context: CoroutineContext, exception: Throwable) -> Unit,
    key: CoroutineContext.Key<*>
) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    //异常处理集合
    private val exceptionStatusHandleBeanMap: HashMap<Status, ExceptionHandleBean> =
        HashMap()

    /**
     * apiCode index for items whose status is null, read only for ApiException.
     */
    private val exceptionCodeHandleBeanMap: HashMap<Int, ExceptionHandleBean> = HashMap()

    init {
        //如果处理项不为空 则转化为map
        handleListener?.exceptionHandleList?.run {
            // When two items share a status or apiCode, the later one replaces the earlier.
            // Without a listener or list, nothing is indexed.
            for (handleItem in this) {
                if (handleItem.status == null) {
                    exceptionCodeHandleBeanMap[handleItem.apiCode] = handleItem
                } else {
                    exceptionStatusHandleBeanMap[handleItem.status] = handleItem
                }
            }
        }
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val netError: Throwable = when (exception) {
            is ConnectException,
            is UnknownHostException, is SocketTimeoutException -> {
                NetException.create()
            }
            is NetException -> {
                // Ties between statuses of equal value fall to HashMap iteration order. A null
                // result is never a key, so no notification follows.
                val status = exceptionStatusHandleBeanMap.keys.findLast {
                    it.value() == exception.errorCode
                }
                if (exceptionStatusHandleBeanMap.containsKey(status)) {
                    notifyBroadcast(exceptionStatusHandleBeanMap[status], handleListener)
                }
                exception
            }
            is ApiException -> {
                val errorCode = exception.errorCode
                if (exceptionCodeHandleBeanMap.containsKey(errorCode)) {
                    notifyBroadcast(exceptionCodeHandleBeanMap[errorCode], handleListener)
                }
                exception
            }
            is HttpException -> {
                // For example, code 403 with message Forbidden yields the text "403 Forbidden".
                NetException.create(exception.code(), "${exception.code()} ${exception.message()}")
            }
            else -> {
                exception
            }
        }
        // Both the log and the callback receive the converted error. Any posted notification runs
        // independently of the callback.
        logger?.error("ExceptionHandler exception:" + Log.getStackTraceString(netError))
        //处理完成后进行回调
        handler.invoke(context, netError)
    }

    /**
     * 在主线程通知监听器处理异常
     */
    private fun notifyBroadcast(
        handleBean: ExceptionHandleBean?,
        handleListener: ExceptionFilterHandleListener?
    ) {
        // Both arguments must be non-null. The notification is queued on the main looper rather
        // than run inline.
        if ((handleListener != null) && (handleBean != null)) {
            Handler(Looper.getMainLooper())
                .post(AssignmentNotifyRunnable8(handleListener, handleBean))
        }
    }

}
