/*
 * Coroutine exception handler, installed as a context element under the given key, that normalises
 * failures before handing them to a caller-supplied function. At construction it splits the
 * listener's ExceptionHandleBean list into a Status map and an API-code map. handleException
 * converts socket and Retrofit HTTP errors into NetException. For NetException and ApiException it
 * posts a NotifyExceptionTask built from any matching bean to the main thread, then logs and
 * forwards the result.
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
 * 探测到网络相关异常的统一过滤处理，并且通过线程广播关联指定的后续事件
 * 安全网络协程异常处理 提供出口拦截处理
 */
internal class ExceptionFilterCoroutineHandler1 constructor(private val listener: ExceptionFilterHandleListener?,
                                                    private val logger: Logger?,
                                                    private val handler: (context: CoroutineContext, exception: Throwable) -> Unit,
                                                    key: CoroutineContext.Key<ExceptionFilterCoroutineHandler1>)
    : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * 事件广播监听器
     */
    private var handleListener: ExceptionFilterHandleListener? = null

    /**
     * 异常处理广播内容映射集合
     */
    private val exceptionStatusHandleBeanMap: MutableMap<Status, ExceptionHandleBean> = HashMap()

    /**
     * 异常处理广播内容映射集合
     */
    private val exceptionCodeHandleBeanMap: MutableMap<Int, ExceptionHandleBean> = HashMap()

    /**
     * Runs once. If the listener or its list is null, both maps stay empty and nothing is ever
     * broadcast. A later item with the same key replaces an earlier one.
     */
    init {
        listener?.exceptionHandleList?.forEach { item: ExceptionHandleBean ->

            // 映射item实体
            if (item.status == null) {
                // Beans without a status are matched against ApiException.errorCode: apiCode 1001
                // fires for an ApiException whose errorCode is 1001.
                exceptionCodeHandleBeanMap[item.apiCode] = item
            } else {
                exceptionStatusHandleBeanMap[item.status] = item
            }

        }
    }

    /**
     * 异常过滤处理
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {

        // 公共请求过滤处理
        val handleResult = when (exception) {

            is ConnectException,
            is UnknownHostException,
            is SocketTimeoutException -> {
                // The first matching branch wins. These three failures are replaced by
                // NetException.create(), which is given nothing from the original exception.
                NetException.create()
            }

            is NetException -> {
                // Finds a Status key whose value() equals errorCode: a bean registered under a
                // Status with value() 401 matches a NetException with errorCode 401.
                val status = exceptionStatusHandleBeanMap.keys
                        .lastOrNull { item -> item.value() == exception.errorCode }

                status?.let {
                    if (exceptionStatusHandleBeanMap.containsKey(status)) {
                        notifyBroadcast(exceptionStatusHandleBeanMap[status], listener)
                    }
                }

                exception
            }

            is ApiException -> {
                // Only beans registered without a status are consulted for ApiException.
                val statusError = exception.errorCode

                // 是否存在对应的拦截配置
                if (exceptionCodeHandleBeanMap.containsKey(statusError)) {

                    // 事件广播
                    notifyBroadcast(exceptionCodeHandleBeanMap[statusError], listener)

                }

                exception
            }

            // 内部异常向外层转移
            is HttpException -> {
                // Code 404 with reason Not Found becomes a NetException with code 404 and message
                // "404 Not Found".
                NetException.create(exception.code(),
                        "${exception.code()} ${exception.message()}")
            }

            else -> {
                exception
            }

        }

        // Logs the filtered result, so a timeout shows the new NetException's trace rather than
        // the SocketTimeoutException's.
        logger?.error("ExceptionHandler exception:${Log.getStackTraceString(handleResult)}")

        // 向外层抛出过滤后的异常
        handler(context, handleResult)

    }

    /**
     * 事件广播
     */
    private fun notifyBroadcast(handleBean: ExceptionHandleBean?, handleListener: ExceptionFilterHandleListener?) {
        if (handleListener != null && handleBean != null) {

            // The main looper makes the posted task run later on the main thread, after
            // handleException returns, whatever thread the coroutine failed on.
            val handler = Handler(Looper.getMainLooper())
            handler.post(NotifyExceptionTask(handleListener, handleBean))

        }
    }
}
