/*
 * Acts as a CoroutineExceptionHandler that maps socket-level and Retrofit HTTP failures to
 * NetException, posts registered ExceptionHandleBean entries to a listener on the main thread,
 * then logs and forwards the exception. The init block divides the listener's list into
 * Status-keyed and apiCode-keyed maps. handleException uses those maps for NetException and
 * ApiException, and on every path ends by logging and invoking handler.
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

/**
 * 协程上下文异常处理
 * @param listener 异常通知接口
 * @param logger 日志
 * @param handler 异常域处理器
 * @param key 关键
 * @constructor 创建[SchoolBookExceptionHandler16]
 */
class SchoolBookExceptionHandler16(
    private val listener: ExceptionFilterHandleListener?,
    private val logger: Logger?,
    private val handler: (CoroutineContext, Throwable) -> Unit,
    key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    private var handleListener: ExceptionFilterHandleListener? = null
    private val exceptionStatusHandleBeanMap = HashMap<Status, ExceptionHandleBean>()
    private val exceptionCodeHandleBeanMap = HashMap<Int, ExceptionHandleBean>()

    /**
     * Executes once. A null listener or list leaves both maps empty. An entry whose key repeats
     * overwrites the earlier one.
     */
    init {
        listener?.getExceptionHandleList()?.forEach() {
            val status = it.status
            if (status == null) {
                val apiCode = it.apiCode
                exceptionCodeHandleBeanMap[apiCode] = it
            } else {
                exceptionStatusHandleBeanMap[status] = it
            }
        }
    }

    /**
     * 处理异常
     *
     * @param context 上下文
     * @param exception 异常
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // A local var, so the logger and handler see the converted exception rather than the
        // original.
        var exception = exception
        if (exception is ConnectException
            || exception is UnknownHostException
            || exception is SocketTimeoutException
        ) {
            exception = NetException.create()
        } else if (exception is NetException) {
            var curKey: Status? = null
            // Walks all keys. When several share a value, the last one iterated is kept.
            for (key in exceptionStatusHandleBeanMap.keys) {
                if (key.value() == exception.errorCode) {
                    curKey = key
                }
            }
            if (curKey != null && exceptionStatusHandleBeanMap.containsKey(curKey)) {
                notifyBroadcast(exceptionStatusHandleBeanMap[curKey], listener)
            }
        } else if (exception is ApiException) {
            val errorCode = exception.errorCode
            if (exceptionCodeHandleBeanMap.containsKey(errorCode)) {
                // Example: errorCode 1001 with a registered entry of apiCode 1001 and a null
                // status posts that entry.
                notifyBroadcast(exceptionCodeHandleBeanMap[errorCode], listener)
            }
        }else if (exception is HttpException) {
            val error = exception
            // Example: a 403 response with the message "Forbidden" becomes
            // NetException.create(403, "403 Forbidden"). Converted exceptions skip the map lookup.
            exception = NetException.create(error.code(), "${error.code()} ${error.message()}")
        }
        logger?.error("ExceptionHandler exception:${Log.getStackTraceString(exception)}")
        // Always invoked. Any notification is only queued, so handler can run before the listener
        // does.
        handler.invoke(context, exception)
    }

    /**
     * 通知接口更改
     *
     * @param handleBean 异常处理对象
     * @param handleListener 处理侦听器
     */
    private fun notifyBroadcast(
        handleBean: ExceptionHandleBean?,
        handleListener: ExceptionFilterHandleListener?
    ) {
        if (handleListener != null && handleBean != null) {
            // Posting ensures notifyException runs on the main thread, from whichever thread the
            // coroutine failed on.
            Handler(Looper.getMainLooper()).post {
                handleListener.notifyException(handleBean)
            }
        }
    }
}
