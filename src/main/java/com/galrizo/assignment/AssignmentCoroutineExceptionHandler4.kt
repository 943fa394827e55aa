/*
 * Normalizes exceptions that escape a coroutine, logs the result and hands it to the handler
 * callback. The constructor splits the listener's handle items into a status map and an API-code
 * map. handleException matches NetException and ApiException against these maps and posts any hit
 * to the listener on the main looper through AssignmentNotifyRunnable6.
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
 * Coroutines look up their exception handler under CoroutineExceptionHandler.Key, so the key
 * passed here decides whether this element is used as one.
 */
class AssignmentCoroutineExceptionHandler4(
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
     * Items without a status, keyed by apiCode and consulted only for ApiException.
     */
    private val exceptionCodeHandleBeanMap: HashMap<Int, ExceptionHandleBean> = HashMap()

    init {
        //如果处理项不为空 则转化为map
        handleListener?.exceptionHandleList?.run {
            // A later item with the same status or apiCode replaces an earlier one. With no
            // listener or no list, both maps stay empty and nothing is ever posted.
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
                // If several statuses share this value, HashMap iteration order picks one. No
                // match gives null, which is never stored as a key, so nothing is posted.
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
                // For example, code 404 with message Not Found yields the text "404 Not Found".
                NetException.create(exception.code(), "${exception.code()} ${exception.message()}")
            }
            else -> {
                exception
            }
        }
        // The converted error is both logged and passed to the callback. The callback does not
        // wait for any posted notification to run.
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
        // Does nothing if either argument is null. The listener runs later on the main thread, not
        // on the calling thread.
        if ((handleListener != null) && (handleBean != null)) {
            Handler(Looper.getMainLooper())
                .post(AssignmentNotifyRunnable6(handleListener, handleBean))
        }
    }

}
