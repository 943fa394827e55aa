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
 * Acts as a coroutine exception handler that maps network, HTTP and API failures onto one
 * throwable and then logs it. It hands that throwable to the supplied handler, after posting an
 * ExceptionNotifyRunnableAlt to the main thread when a configured bean matches. The bean maps are
 * built once in init from the listener's list and only read by handleException.
 */
class ListenerExceptionHandlerAlt(
        private val listener: ExceptionFilterHandleListener?,
        private val logger: Logger?,
        private val handler: (CoroutineContext, Throwable) -> Unit,
        key: CoroutineContext.Key<CoroutineExceptionHandler>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    private var handleListener: ExceptionFilterHandleListener? = null

    /**
     * NetException
     */
    private val exceptionStatusHandleBeanMap: MutableMap<Status, ExceptionHandleBean> = HashMap()

    /**
     * ApiException
     */
    private val exceptionCodeHandleBeanMap: MutableMap<Int, ExceptionHandleBean> = HashMap()

    /**
     * Beans without a status are keyed by apiCode and the rest by status; a duplicate key
     * overwrites the earlier bean, and a null listener or list leaves both maps empty.
     */
    init {
        listener?.exceptionHandleList?.apply {
            for (bean in this) {
                if (bean.status == null) {
                    exceptionCodeHandleBeanMap[bean.apiCode] = bean
                } else {
                    exceptionStatusHandleBeanMap[bean.status!!] = bean
                }
            }
        }
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        var netException : Throwable
        when (exception) {
            is ConnectException, is UnknownHostException, is SocketTimeoutException -> {
                netException = NetException.create()
            }
            is NetException -> {
                netException = exception
                var tempStatus : Status? = null
                // Scans every status for one whose value() equals the error code; with more than
                // one match the last seen in HashMap iteration order is kept.
                exceptionStatusHandleBeanMap.keys.forEach {
                    if (it.value() == exception.errorCode) {
                        tempStatus = it
                    }
                }
                if (tempStatus != null && exceptionStatusHandleBeanMap.containsKey(tempStatus)) {
                    notifyBroadcast(exceptionStatusHandleBeanMap[tempStatus], listener)
                }
            }
            is ApiException -> {
                val errorCode = exception.errorCode
                netException = exception
                if (exceptionCodeHandleBeanMap.containsKey(errorCode)) {
                    notifyBroadcast(exceptionCodeHandleBeanMap[errorCode], listener)
                }
            }
            is HttpException -> {
                // Example: HTTP 500 yields NetException.create(500, "500 " + message()).
                netException = NetException.create(exception.code(), exception.code().toString() + " " + exception.message())
            }
            else -> {
                netException = exception
            }
        }
        // Logging and the handler call happen for every exception type, synchronously on the
        // reporting thread.
        logger?.error("ExceptionHandler exception:" + Log.getStackTraceString(netException))
        handler.invoke(context, netException)
    }

    private fun notifyBroadcast(
            handleBean: ExceptionHandleBean?,
            handleListener: ExceptionFilterHandleListener?
    ) {
        if (handleListener != null && handleBean != null) {
            // A new main-looper Handler per call; the listener is notified only once the main
            // thread processes the post.
            val handler = Handler(Looper.getMainLooper())
            handler.post(ExceptionNotifyRunnableAlt(handleListener, handleBean))
        }
    }
}
