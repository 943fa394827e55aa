/*
 * Converts exceptions caught in a coroutine into the app's network exception types, notifies a
 * listener on the main thread for configured codes, logs the result and passes it to the supplied
 * handler lambda. The init block builds two lookup maps from the listener's beans once.
 * handleException then reads those maps on every failure and always ends by invoking handler.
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

class ExceptionFilterHandler23(
        private val listener: ExceptionFilterHandleListener?,
        private val logger: Logger?,
        private val handler: (CoroutineContext, Throwable) -> Unit,
        key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    private var handleListener: ExceptionFilterHandleListener? = null
    /**
     * Keyed by Status, and matched against NetException.errorCode through value().
     */
    private val exceptionStatusHandleBeanMap = HashMap<Status, ExceptionHandleBean>()
    /**
     * Keyed by apiCode, and matched against ApiException.errorCode.
     */
    private val exceptionCodeHandleBeanMap = HashMap<Int, ExceptionHandleBean>()

    init {
        // Beans without a status are matched by API code, the rest by HTTP status
        listener?.exceptionHandleList?.forEach {
            // A later bean with the same apiCode or status replaces the earlier one.
            if(it.status == null) {
                exceptionCodeHandleBeanMap[it.apiCode] = it
            } else {
                exceptionStatusHandleBeanMap[it.status] = it
            }
        }
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val throwable = when(exception) {
            is ConnectException, is UnknownHostException, is SocketTimeoutException -> {
                // The original exception is not passed to create(), and no listener lookup is done
                // for the new exception.
                NetException.create()
            }
            is NetException -> {
                var status: Status? = null
                // This is a linear scan. If no key matches, status stays null and containsKey
                // returns false. If several keys share a value, the last one in the map's
                // iteration order wins.
                exceptionStatusHandleBeanMap.keys.forEach {
                    if(it.value() == exception.errorCode) status = it
                }
                if(exceptionStatusHandleBeanMap.containsKey(status)) {
                    notifyBroadcast(exceptionStatusHandleBeanMap[status], listener)
                }
                exception
            }
            is ApiException -> {
                val errorCode = exception.errorCode
                if(exceptionCodeHandleBeanMap.containsKey(errorCode)) {
                    notifyBroadcast(exceptionCodeHandleBeanMap[errorCode], listener)
                }
                exception
            }
            is HttpException -> {
                // For example, a 404 with reason Not Found becomes NetException.create(404, "404
                // Not Found"). No notification is sent for this case.
                NetException.create(exception.code(), "${exception.code()} ${exception.message()}")
            }
            else -> {
                exception
            }
        }
        logger?.error("ExceptionHandler exception:" + Log.getStackTraceString(throwable))
        handler.invoke(context, throwable)
    }

    private fun notifyBroadcast(handleBean: ExceptionHandleBean?, handleListener: ExceptionFilterHandleListener?) {
        handleListener?.let { listener ->
            handleBean?.let { bean ->
                Handler(Looper.getMainLooper()).post{
                    listener.notifyException(bean)
                }
            }
        }
    }
}
