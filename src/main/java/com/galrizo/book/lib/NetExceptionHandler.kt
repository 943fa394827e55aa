/*
 * Acts as a coroutine exception handler that rewrites network failures, posts listener
 * notifications for configured codes, logs, then forwards to handler. The constructor splits the
 * listener's exceptionHandleList into a Status map and an apiCode map. handleException consults
 * these maps for NetException and ApiException and posts NotifyExceptionTask3 to the main thread
 * on a match.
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
 * 捕获异常
 * 错误信息播放
 */
class NetExceptionHandler(
    private val listener: ExceptionFilterHandleListener?,
    private val logger: Logger?,
    private val handler: (context: CoroutineContext, throwable: Throwable) -> Unit,
    key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    private var handleListener: ExceptionFilterHandleListener? = null

    /**
     * key: 网络状态码
     * value: 单个异常处理bean对象
     */
    private val exceptionStatusHandleBeanMap = HashMap<Status, ExceptionHandleBean>()

    /**
     *  key: code error
     *  value: 单个异常处理bean对象
     */
    private val exceptionCodeHandleBeanMap = HashMap<Int, ExceptionHandleBean>()

    /**
     * Beans with a status go to the status map and the rest go to the code map under apiCode; a
     * later bean with an equal key replaces an earlier one.
     */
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
        var ex = exception
        // The branch follows the original type, so exceptions rewritten into NetException here are
        // never looked up in the status map.
        when (ex) {
            is ConnectException, is UnknownHostException, is SocketTimeoutException -> {
                ex = NetException.create()
            }
            is NetException -> {
                var matchStatus: Status? = null
                // Each Status's value() is compared with errorCode; if several match, the last one
                // iterated wins.
                exceptionStatusHandleBeanMap.keys.forEach { status ->
                    if (status.value() == (ex as NetException).errorCode) {
                        matchStatus = status
                    }
                }
                // With no match, matchStatus stays null, which is never a key because null-status
                // beans went to the code map, so nothing is posted.
                if (exceptionStatusHandleBeanMap.containsKey(matchStatus)) {
                    this@NetExceptionHandler.notifyBroadcast(
                        exceptionStatusHandleBeanMap[matchStatus], listener
                    )
                }
            }
            is ApiException -> {
                val errorCode = ex.errorCode
                if (exceptionCodeHandleBeanMap.containsKey(errorCode)) {
                    notifyBroadcast(exceptionCodeHandleBeanMap[errorCode], listener)
                }
            }
            is HttpException -> {
                ex = NetException.create(ex.code(), "${ex.code()} ${ex.message()}")
            }
        }
        // Logs ex after any rewrite, so the trace is the replacement's when one was made.
        logger?.error("ExceptionHandler exception:${Log.getStackTraceString(ex)}")
        handler(context, ex)
    }


    private fun notifyBroadcast(
        handleBean: ExceptionHandleBean?, handleListener: ExceptionFilterHandleListener?
    ) {
        handleListener?.let {
            handleBean?.let {
                // Posting queues the task, so notifyException runs later on the main thread, not
                // inside handleException.
                Handler(Looper.getMainLooper()).post(NotifyExceptionTask3(handleListener, handleBean))
            }
        }
    }
}
