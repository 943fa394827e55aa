/*
 * Turns exceptions caught in a coroutine into a common form, logs them, and passes them to the
 * supplied callback. It also tells a listener when a caught exception matches one of the
 * listener's own entries. The constructor sorts those entries into two lookup maps, one keyed by
 * Status and one keyed by numeric API code, and handleException reads them. Connection failures
 * and Retrofit HTTP errors become NetException. NetException and ApiException pass through
 * unchanged but may trigger a notification, which is posted to the main looper and so reaches the
 * listener later on the main thread.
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

class BroadcastExceptionHandler(
    private val listener: ExceptionFilterHandleListener?,
    private val logger: Logger?,
    private val handler: (CoroutineContext, Throwable) -> Unit,
    key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * Filled only in init and only read afterwards; used to match a NetException's error code
     * against a Status.
     */
    private val exceptionStatusHandleBeanMap = HashMap<Status, ExceptionHandleBean>()
    /**
     * Holds the entries whose status is null, keyed by apiCode; a later entry with the same code
     * replaces an earlier one.
     */
    private val exceptionCodeHandleBeanMap = HashMap<Int, ExceptionHandleBean>()
    private var handleListener: ExceptionFilterHandleListener? = null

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
        // HttpException is converted without consulting either map, so it never notifies the
        // listener; for example, code 503 with message "Service Unavailable" becomes a
        // NetException carrying "503 Service Unavailable".
        val thr = when (exception) {
            is ConnectException,
            is UnknownHostException,
            is SocketTimeoutException -> NetException.create()

            is NetException -> {
                var netStatus: Status? = null
                // If several statuses share the error code, the last one in HashMap iteration
                // order wins; with no match netStatus stays null and the containsKey check below
                // is false.
                exceptionStatusHandleBeanMap.keys.forEach {
                    if (it.value() == exception.getErrorCode()) {
                        netStatus = it
                    }
                }
                if (exceptionStatusHandleBeanMap.containsKey(netStatus)) {
                    notifyBroadcast(exceptionStatusHandleBeanMap[netStatus], listener)
                }
                exception
            }

            is ApiException -> {
                val code = exception.getErrorCode()
                if (exceptionCodeHandleBeanMap.containsKey(code)) {
                    notifyBroadcast(exceptionCodeHandleBeanMap[code], listener)
                }
                exception
            }

            is HttpException ->
                NetException.create(
                    exception.code(),
                    "${exception.code()} " + exception.message()
                )

            else -> exception
        }

        // Logs the converted throwable rather than the original, so a ConnectException appears as
        // the NetException made for it.
        logger?.error("ExceptionHandler exception:${Log.getStackTraceString(thr)}")
        handler.invoke(context, thr)
    }

    private fun notifyBroadcast(
        handleBean: ExceptionHandleBean?,
        handleListener: ExceptionFilterHandleListener?
    ) {
        // A null listener or entry posts nothing; a new main-looper Handler is created on each
        // call.
        if (handleListener != null && handleBean != null) {
            val mainLooper = Looper.getMainLooper()
            Handler(mainLooper).post(NotifyRunnable(handleListener, handleBean))
        }
    }
}
