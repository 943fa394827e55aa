/*
 * Turns uncaught coroutine exceptions into listener notifications and a final callback. The init
 * block sorts the listener's handle beans into a status-keyed map and an API-code-keyed map.
 * handleException then replaces connection and HTTP failures with a NetException, or looks up a
 * bean for NetException and ApiException and passes it to notifyBroadcast, which posts it to the
 * main thread. Every exception is then logged and handed to handler, with its original context,
 * after any replacement.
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

class ExceptionHandler4 constructor(
    private val listener: ExceptionFilterHandleListener?,
    private val logger: Logger?,
    private val handler: (CoroutineContext, Throwable) -> Unit,
    key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    private var handleListener: ExceptionFilterHandleListener? = null
    private val exceptionStatusHandleBeanMap: MutableMap<Status, ExceptionHandleBean> =
        HashMap<Status, ExceptionHandleBean>()
    private val exceptionCodeHandleBeanMap: MutableMap<Int, ExceptionHandleBean> =
        HashMap<Int, ExceptionHandleBean>()

    init {
        // Beans without a status are stored in the code map under apiCode, and the rest in the
        // status map. A later bean with the same key replaces an earlier one. A null listener or
        // list leaves both maps empty, so nothing is ever broadcast.
        listener?.exceptionHandleList?.forEach {
            if (it.status == null) {
                exceptionCodeHandleBeanMap[it.apiCode] = it
            } else {
                exceptionStatusHandleBeanMap[it.status!!] = it
            }
        }
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        var exception = exception
        when (exception) {
            is ConnectException, is UnknownHostException, is SocketTimeoutException -> {
                exception = NetException.create()
            }
            else -> {
                when (exception) {
                    is NetException -> {
                        var status: Status? = null
                        // Scans every status key for one whose value() equals the error code. If
                        // several keys match, the last one reached in HashMap iteration order
                        // wins.
                        for (key in exceptionStatusHandleBeanMap.keys) {
                            if (key.value() == exception.errorCode) {
                                status = key
                            }
                        }
                        // If nothing matched, status is still null and this check is false,
                        // because the init block never stores a null status key.
                        if (exceptionStatusHandleBeanMap.containsKey(status)) {
                            val handleBean = exceptionStatusHandleBeanMap[status]
                            notifyBroadcast(handleBean, listener)
                        }
                    }
                    is ApiException -> {
                        val errorCode = exception.errorCode
                        if (exceptionCodeHandleBeanMap.containsKey(errorCode)) {
                            val handleBean = exceptionCodeHandleBeanMap[errorCode]
                            notifyBroadcast(handleBean, listener)
                        }
                    }
                    is HttpException -> {
                        // The exception is only converted here. No bean lookup is done for HTTP or
                        // connection failures in this call.
                        exception = NetException.create(exception.code(), "${exception.code()} ${exception.message()}")
                    }
                }
            }
        }
        // Logs the exception after conversion, so in the network and HTTP cases the trace logged
        // is that of the replacement object.
        logger?.error("ExceptionHandler exception:${Log.getStackTraceString(exception)}")
        handler(context, exception)
    }

    private fun notifyBroadcast(handleBean: ExceptionHandleBean?, handleListener: ExceptionFilterHandleListener?) {
        handleListener?.run {
            if (handleBean != null) {
                // Posting to the main looper runs the listener on the main thread, whatever thread
                // the coroutine failed on.
                val handler = Handler(Looper.getMainLooper())
                handler.post(NotifyExceptionTask(handleListener, handleBean))
            }
        }
    }

}
