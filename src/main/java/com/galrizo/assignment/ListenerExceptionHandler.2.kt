/*
 * Converts each uncaught coroutine exception into the throwable that gets passed on, queues a
 * listener notification on the main thread when a NetException or ApiException matches a
 * configured bean, then logs and forwards to the supplied handler. The init block splits the
 * listener's beans into two lookup maps, and handleException only reads them after that.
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

class ListenerExceptionHandler(
        private val listener: ExceptionFilterHandleListener?,
        private val logger: Logger?,
        private val handler: (CoroutineContext, Throwable) -> Unit,
        key: CoroutineContext.Key<CoroutineExceptionHandler>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    private var handleListener: ExceptionFilterHandleListener? = null

    private val exceptionStatusHandleBeanMap: MutableMap<Status, ExceptionHandleBean> = HashMap()

    /**
     * Keyed by apiCode and holding only beans with no status, so it is consulted for ApiException
     * codes.
     */
    private val exceptionCodeHandleBeanMap: MutableMap<Int, ExceptionHandleBean> = HashMap()

    /**
     * With a null listener or a null list both maps stay empty and nothing is ever posted; a
     * repeated key keeps the last bean.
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
                // Matches on Status.value(), not on the map key; if several statuses share a code,
                // the last one in HashMap order wins.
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
                // Example: a 404 response becomes NetException.create(404, "404 " + message()).
                netException = NetException.create(exception.code(), exception.code().toString() + " " + exception.message())
            }
            else -> {
                netException = exception
            }
        }
        // Runs for every branch; any notification has only been queued by this point.
        logger?.error("ExceptionHandler exception:" + Log.getStackTraceString(netException))
        handler.invoke(context, netException)
    }

    private fun notifyBroadcast(
            handleBean: ExceptionHandleBean?,
            handleListener: ExceptionFilterHandleListener?
    ) {
        if (handleListener != null && handleBean != null) {
            // Posting to the main looper means notifyException runs later on the main thread, not
            // inside handleException.
            val handler = Handler(Looper.getMainLooper())
            handler.post(Runnable { handleListener.notifyException(handleBean) })
        }
    }
}
