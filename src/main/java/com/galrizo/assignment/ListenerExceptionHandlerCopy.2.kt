/*
 * A coroutine exception handler that normalizes a failure, broadcasts configured codes to a
 * listener, logs the failure and forwards it. At construction it indexes the listener's handle
 * list by Status or by API code. handleException then converts connection, host, timeout and
 * Retrofit HTTP errors into NetException. It looks up NetException and ApiException codes in those
 * indexes and posts any match to the main thread, then logs and calls the handler.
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

internal class ListenerExceptionHandlerCopy(
    private val listener: ExceptionFilterHandleListener?,
    private val logger: Logger?,
    handler: (context: CoroutineContext, exception: Throwable) -> Unit,
    key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    private val handle: (context: CoroutineContext, exception: Throwable) -> Unit
    /**
     * Entries with a status are keyed here; a later entry with the same status or apiCode replaces
     * an earlier one.
     */
    private val exceptionStatusHandleBeanMap: HashMap<Status, ExceptionHandleBean> = HashMap()
    private val exceptionCodeHandleBeanMap: HashMap<Int, ExceptionHandleBean> = HashMap()

    init {
        handle = handler
        // The maps are filled once, so later changes to the listener's list are not seen. A null
        // listener leaves both maps empty, so nothing is ever broadcast.
        listener?.getExceptionHandleList()?.forEach {
            if (null == it.status) {
                exceptionCodeHandleBeanMap[it.apiCode] = it
            } else {
                exceptionStatusHandleBeanMap[it.status] = it
            }
        }
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val error: Throwable
        when (exception) {
            is ConnectException, is UnknownHostException, is SocketTimeoutException -> {
                error = NetException.create()
            }
            is NetException -> {
                error = exception
                // Picks a configured Status whose value() equals the error code; only a
                // NetException received directly reaches this lookup.
                val status: Status? = exceptionStatusHandleBeanMap.keys.lastOrNull {
                    it.value() == exception.errorCode
                }
                if (null != status && exceptionStatusHandleBeanMap.containsKey(status)) {
                    run { notifyBroadcast(exceptionStatusHandleBeanMap[status],listener) }
                }
            }
            is ApiException -> {
                error = exception
                val errorCode = exception.errorCode
                if (exceptionCodeHandleBeanMap.containsKey(errorCode)) {
                    run { notifyBroadcast(exceptionCodeHandleBeanMap[errorCode],listener) }
                }
            }
            is HttpException -> {
                // An HTTP error becomes a NetException carrying the code and "code reason". For
                // example, code 404 with reason Not Found gives "404 Not Found". It is not
                // broadcast.
                error = NetException.create(exception.code(), "${exception.code()} ${exception.message()}")
            }
            else -> {
                error = exception
            }
        }
        // The logged stack trace is that of the converted error, so a wrapped network or HTTP
        // exception appears as the NetException.
        logger?.error("ExceptionHandler exception:${Log.getStackTraceString(error)}")
        handle(context, error)
    }

    /**
     * 回调异常广播
     * @param handleBean 需要广播的异常
     */
    private fun notifyBroadcast(
        handleBean: ExceptionHandleBean?,
        handleListener: ExceptionFilterHandleListener?
    ) {
        if (null != handleListener && handleBean != null) {
            // Posting to the main looper runs the broadcast on the main thread, whatever thread
            // the coroutine failed on; with a null listener or bean nothing is posted.
            Handler(Looper.getMainLooper()).post(NotifyBroadcastRunnable(handleListener,handleBean))
        }
    }
}
