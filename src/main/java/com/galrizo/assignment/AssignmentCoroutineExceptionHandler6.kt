/*
 * Turns a coroutine's uncaught exception into a normalized error, logs it and passes it to the
 * handler callback. Handle items from the listener are indexed at construction, by status when one
 * is set and otherwise by API code. A matching NetException or ApiException is announced to the
 * listener through AssignmentNotifyRunnable6 posted to the main looper.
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
 * This element is found as the coroutine exception handler only if key is
 * CoroutineExceptionHandler.Key, since coroutines look it up under that key.
 */
class AssignmentCoroutineExceptionHandler6(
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
     * Holds status-less items by apiCode; the two maps never share an item.
     */
    private val exceptionCodeHandleBeanMap: HashMap<Int, ExceptionHandleBean> = HashMap()

    init {
        //如果处理项不为空 则转化为map
        handleListener?.exceptionHandleList?.run {
            // Duplicates overwrite: the last item for a status or apiCode wins. A null listener or
            // list leaves both maps empty.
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
                // Several statuses with the same value resolve by HashMap iteration order. When
                // nothing matches, status is null, containsKey fails and no notification is
                // posted.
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
                // For example, a 500 response with message Server Error becomes "500 Server
                // Error".
                NetException.create(exception.code(), "${exception.code()} ${exception.message()}")

            }
            else -> {
                exception
            }
        }
        // Logs and forwards the converted error, so a timeout appears as the NetException created
        // for it. The callback runs without waiting for the listener.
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
        // Silently skipped when either argument is null. A new main-looper Handler is created for
        // each notification.
        if ((handleListener != null) && (handleBean != null)) {
            Handler(Looper.getMainLooper())
                .post(AssignmentNotifyRunnable6(handleListener, handleBean))
        }
    }

}
