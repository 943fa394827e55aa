/*
 * Converts uncaught coroutine exceptions to a common form, notifies a listener on the main thread
 * when a configured bean matches, and then logs and forwards the exception. The constructor sorts
 * the listener's beans into a Status-keyed map and an API-code-keyed map. handleException looks up
 * NetException and ApiException in those maps, rewrites socket and HTTP failures as NetException,
 * and hands the result to the handler lambda.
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
import java.util.HashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import org.slf4j.Logger
import retrofit2.HttpException

class SchoolBookExceptionHandler6 : AbstractCoroutineContextElement, CoroutineExceptionHandler {

    /**
     * 异常处理回调监听
     */
    private var handleListener: ExceptionFilterHandleListener? = null
    /**
     * 异常处理映射表
     */
    private val exceptionStatusHandleBeanMap: HashMap<Status, ExceptionHandleBean> = hashMapOf()
    /**
     * Beans without a status are keyed by apiCode; a duplicate code or status keeps only the last
     * bean.
     */
    private val exceptionCodeHandleBeanMap: HashMap<Int, ExceptionHandleBean> = hashMapOf()

    private val logger: Logger?
    private val handler: (CoroutineContext, Throwable) -> Unit

    /**
     * key becomes this element's coroutine context key via the superclass. The maps are built once
     * here and never refreshed afterwards.
     */
    constructor(listener: ExceptionFilterHandleListener?,
                logger: Logger?,
                handler: (CoroutineContext, Throwable) -> Unit,
                key: CoroutineContext.Key<*>) : super(key) {
        this.handleListener = listener
        this.logger = logger
        this.handler = handler

        if (listener?.getExceptionHandleList() != null) {
            listener.getExceptionHandleList().forEach {
                if (it.status == null) {
                    exceptionCodeHandleBeanMap[it.apiCode] = it
                } else {
                    exceptionStatusHandleBeanMap[it.status] = it
                }
            }
        }
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        var exception = exception
        when (exception) {
            is ConnectException -> {
                // ConnectException, UnknownHostException and SocketTimeoutException are each
                // replaced by NetException.create(). This path does no lookup, so they never
                // trigger a notice.
                exception = NetException.create()
            }
            is UnknownHostException -> {
                exception = NetException.create()
            }
            is SocketTimeoutException -> {
                exception = NetException.create()
            }
            is NetException -> {
                var key: Status? = null
                exceptionStatusHandleBeanMap.keys.forEach {
                    // Uses a reference comparison of value() against the error code. Among several
                    // matches the last in HashMap iteration order is kept; with no match, key
                    // remains null.
                    if (it.value() === (exception as NetException).getErrorCode()) {
                        key = it
                    }
                }
                // Null is never a stored key, so an unmatched code posts nothing.
                if (exceptionStatusHandleBeanMap.containsKey(key)) {
                    val handleBeanRes = exceptionStatusHandleBeanMap[key]
                    notifyBroadcast(handleBeanRes, handleListener)
                }
            }
            is ApiException -> {
                val code = exception.getErrorCode()
                // Looked up only among the beans that had no status.
                if (exceptionCodeHandleBeanMap.containsKey(code)) {
                    val handleBeanRes = exceptionCodeHandleBeanMap[code]
                    notifyBroadcast(handleBeanRes, handleListener)
                }
            }
            is HttpException -> {
                // The code and message are joined with a space, so a 500 response with message
                // "Server Error" yields "500 Server Error". No notice is posted for this path.
                exception = NetException.create(exception.code(), exception.code().toString() + " " + exception.message())
            }
        }

        // Runs for every exception, whether or not a notice was posted, using the replacement
        // exception if one was made.
        logger?.error("ExceptionHandler exception:" + Log.getStackTraceString(exception))
        handler.invoke(context, exception)
    }

    /**
     * Posting to the main looper makes the listener run later on the main thread. The call is a
     * no-op when the listener or the bean is null.
     */
    private fun notifyBroadcast(handleBean: ExceptionHandleBean?, handleListener: ExceptionFilterHandleListener?) {
        if (handleListener != null && handleBean != null) {
            Handler(Looper.getMainLooper()).post(SchoolBookNotifyRunnable6(handleListener, handleBean))
        }
    }
}
