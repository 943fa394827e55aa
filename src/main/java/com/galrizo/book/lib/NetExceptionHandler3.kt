/*
 * Handles coroutine exceptions by turning low-level network and retrofit HTTP failures into
 * NetException, posting NotifyExceptionTask2 to the main thread when a configured status or API
 * code matches, logging, and passing the final exception to handler. The two lookup maps are
 * filled once from the listener in init and only read afterward.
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
class NetExceptionHandler3(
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

    init {
        // Beans without a status land in the code map under apiCode, the others in the status map;
        // an equal key overwrites the earlier bean.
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
        // Branch selection uses the incoming type, so rewritten connection, host and timeout
        // errors skip the status lookup.
        when (ex) {
            is ConnectException, is UnknownHostException, is SocketTimeoutException -> {
                ex = NetException.create()
            }
            is NetException -> {
                var matchStatus: Status? = null
                // Finds a Status whose value() equals errorCode; when more than one matches, the
                // last one seen is used.
                exceptionStatusHandleBeanMap.keys.forEach { status ->
                    if (status.value() == (ex as NetException).errorCode) {
                        matchStatus = status
                    }
                }
                // An unmatched null never appears as a key, since beans with a null status were
                // routed to the code map, so no post happens.
                if (exceptionStatusHandleBeanMap.containsKey(matchStatus)) {
                    notifyBroadcast(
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
                // Keeps the HTTP code and builds the text from the code and message, separated by
                // a space.
                ex = NetException.create(ex.code(), "${ex.code()} ${ex.message()}")
            }
        }
        logger?.error("ExceptionHandler exception:${Log.getStackTraceString(ex)}")
        handler(context, ex)
    }


    private fun notifyBroadcast(
        handleBean: ExceptionHandleBean?, handleListener: ExceptionFilterHandleListener?
    ) {
        handleListener?.let {
            handleBean?.let {
                // Queued onto the main looper, so notifyException runs on the main thread after
                // this call returns.
                Handler(Looper.getMainLooper()).post(NotifyExceptionTask2(handleListener, handleBean))
            }
        }
    }
}
