/*
 * Handles uncaught coroutine exceptions. At construction it sorts the listener's handle beans into
 * two lookup maps. For each failure it may post a matching bean to the main thread, turns
 * connection and HTTP errors into NetException, logs the result and always forwards it to the
 * handler callback.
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

/**
 * 协程异常处理器
 */
class SchoolBookExceptionHandlerInlined2(
    private val exceptionListener: ExceptionFilterHandleListener?,
    private val logger: Logger?,
    private val handler: (context: CoroutineContext, exception: Throwable) -> Unit,
    key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    private var handleListener: ExceptionFilterHandleListener? = null

    /**
     * Keyed by Status. When several beans share a status, the last one in the list wins.
     */
    private val exceptionStatusHandleBeanMap: HashMap<Status, ExceptionHandleBean> = HashMap()
    /**
     * Holds beans whose status is null, keyed by apiCode. A repeated code also keeps the last
     * bean.
     */
    private val exceptionCodeHandleBeanMap: HashMap<Int, ExceptionHandleBean> = HashMap()
    
    init {
        exceptionListener?.exceptionHandleList?.forEach {
            if (it.status != null) {
                exceptionStatusHandleBeanMap[it.status] = it
            } else {
                exceptionCodeHandleBeanMap[it.apiCode] = it
            }
        }
    }


    override fun handleException(context: CoroutineContext, exception: Throwable) {
        var throwable: Throwable = exception
        // Only the first matching branch runs. The conversion branches replace the throwable but
        // post nothing, while the lookup branches may notify but pass the original exception on.
        when (exception) {
            // 网络连接类异常统一转为默认的 NetException
            is ConnectException, is UnknownHostException, is SocketTimeoutException -> {
                throwable = NetException.create()
            }
            is NetException -> {
                var status: Status? = null
                // Scans every key and keeps the last whose value() equals errorCode. With no
                // match, status stays null, and containsKey(null) is false because init stores
                // only non-null statuses.
                for (item in exceptionStatusHandleBeanMap.keys) {
                    if (item.value() == exception.errorCode) {
                        status = item
                    }
                }
                if (exceptionStatusHandleBeanMap.containsKey(status)) {
                    notifyBroadcast(exceptionStatusHandleBeanMap[status], exceptionListener)
                }
            }
            is ApiException -> {
                val errorCode = exception.errorCode
                if (exceptionCodeHandleBeanMap.containsKey(errorCode)) {
                    notifyBroadcast(exceptionCodeHandleBeanMap[errorCode], exceptionListener)
                }
            }
            is HttpException -> {
                // For example, a 404 whose message() is Not Found becomes a NetException with code
                // 404 and text "404 Not Found".
                throwable = NetException.create(exception.code(), "${exception.code()} ${exception.message()}")
            }
        }

        // Logs the converted throwable, so for a connection error the original stack trace is not
        // logged.
        logger?.error("ExceptionHandler exception:${Log.getStackTraceString(throwable)}")

        handler.invoke(context, throwable)
    }

    private fun notifyBroadcast(
        handleBean: ExceptionHandleBean?,
        handleListener: ExceptionFilterHandleListener?
    ) {
        if (handleListener == null || handleBean == null) return
        // Builds a new main-looper Handler on each call, so notifyException runs later on the main
        // thread, not inside this call.
        Handler(Looper.getMainLooper()).post { handleListener.notifyException(handleBean) }
    }
}
