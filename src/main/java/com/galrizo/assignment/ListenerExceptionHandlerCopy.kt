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
 * Turns uncaught coroutine exceptions into one forwarded throwable: network errors and HTTP errors
 * become NetException, and NetException or ApiException may first trigger a listener notification.
 * When a configured bean matches, an ExceptionNotifyRunnable is posted to the main thread. After
 * that the throwable is logged and passed to the supplied handler. The two bean maps are filled
 * once in init and only read afterwards.
 */
class ListenerExceptionHandlerCopy(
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
     * Routes each bean by whether status is null; later beans replace earlier ones with the same
     * key, and no listener or list means no notifications.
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
                // Compares each status's value() with errorCode instead of using the key directly;
                // several matches leave the last in HashMap order.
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
                // Example: HTTP 401 produces NetException.create(401, "401 " + message()).
                netException = NetException.create(exception.code(), exception.code().toString() + " " + exception.message())
            }
            else -> {
                netException = exception
            }
        }
        // Every branch reaches logging and then the handler; a posted notification may still be
        // pending.
        logger?.error("ExceptionHandler exception:" + Log.getStackTraceString(netException))
        handler.invoke(context, netException)
    }

    private fun notifyBroadcast(
            handleBean: ExceptionHandleBean?,
            handleListener: ExceptionFilterHandleListener?
    ) {
        if (handleListener != null && handleBean != null) {
            // The runnable is queued on the main looper, so notifyException runs after
            // handleException has returned.
            val handler = Handler(Looper.getMainLooper())
            handler.post(ExceptionNotifyRunnable(handleListener, handleBean))
        }
    }
}
