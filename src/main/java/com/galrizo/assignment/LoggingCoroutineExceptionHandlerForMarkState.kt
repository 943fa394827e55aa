/*
 * Acts as a coroutine exception handler that converts network failures to NetException, posts
 * configured notices to a listener, logs the result and forwards it to handler. The constructor
 * files each bean from the listener's exceptionHandleList into a map keyed either by Status or by
 * API code. For each failure, handleException consults those maps. A hit makes notifyBroadcast
 * queue a NotifyExceptionRunnable on the main looper, so the listener is called on the main thread
 * only after handleException has returned.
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

class LoggingCoroutineExceptionHandlerForMarkState(
    private val listener: ExceptionFilterHandleListener?,
    private val logger: Logger?,
    private val handler: ((context: CoroutineContext, exception: Throwable) -> Unit),
    key: CoroutineContext.Key<*>
) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    private var handleListener: ExceptionFilterHandleListener? = null

    /**
     * 用于存储由http状态码可获取到处理bean类型数据
     */
    private val exceptionStatusHandleBeanMap: MutableMap<Status, ExceptionHandleBean> =
        mutableMapOf()

    /**
     * 用于存储由api提供的code可获取到处理bean类型数据
     */
    private val exceptionCodeHandleBeanMap: MutableMap<Int, ExceptionHandleBean> = mutableMapOf()

    /**
     * A bean with a null status is stored under its apiCode, and any other bean under its status.
     * Duplicate keys keep the last bean. When the listener or its list is null, both maps stay
     * empty and no notice can be posted.
     */
    init {
        listener?.exceptionHandleList?.forEach { exceptionHandleBean ->
            if (exceptionHandleBean.status == null) {
                exceptionCodeHandleBeanMap[exceptionHandleBean.apiCode] = exceptionHandleBean
            } else {
                exceptionStatusHandleBeanMap[exceptionHandleBean.status!!] = exceptionHandleBean
            }
        }
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        var realException: Throwable = exception
        // Connect, unknown-host and timeout failures and Retrofit HttpException are swapped for a
        // NetException, while NetException and ApiException pass through unchanged after a
        // possible notice.
        when (realException) {
            is ConnectException,
            is UnknownHostException,
            is SocketTimeoutException -> {
                realException = NetException.create()
            }
            is NetException -> {
                var matchStatus: Status? = null
                // The loop never stops early, so when more than one status has this errorCode as
                // its value, the last key iterated is kept.
                exceptionStatusHandleBeanMap.keys.forEach { status ->
                    //匹配成功:存在该状态码于枚举类中的处理bean
                    if (status.value() == (realException as NetException).errorCode) {
                        matchStatus = status
                    }
                }
                //如存在该状态码的处理bean则预处理
                if (matchStatus != null &&
                    exceptionStatusHandleBeanMap.containsKey(matchStatus!!)
                ) {
                    notifyBroadcast(exceptionStatusHandleBeanMap[matchStatus!!], listener)
                }
            }
            is ApiException -> {
                val apiCode = realException.errorCode
                //如存在该api code的处理bean则预处理
                if (exceptionCodeHandleBeanMap.containsKey(apiCode)) {
                    notifyBroadcast(exceptionCodeHandleBeanMap[apiCode], listener)
                }
            }
            is HttpException -> {
                // Keeps the HTTP code and builds the text from code and response message; for
                // example, code 500 with message "Server Error" becomes "500 Server Error".
                realException = NetException.create(
                    realException.code(),
                    "${realException.code()} ${realException.message()}"
                )

            }
            else -> {
            }
        }
        // This runs after every branch, including the empty else. The logged and forwarded
        // exception is the converted one whenever a conversion happened.
        logger?.error("ExceptionHandler" + " exception:" + Log.getStackTraceString(realException))
        handler.invoke(context, realException)
    }

    private fun notifyBroadcast(
        handleBean: ExceptionHandleBean?,
        handleListener: ExceptionFilterHandleListener?
    ) {
        // Returns quietly if either argument is null. Otherwise the runnable goes onto the main
        // thread's queue through a freshly created Handler, so the listener fires asynchronously.
        if (handleListener == null || handleBean == null) {
            return
        }
        Handler(Looper.getMainLooper()).post(
            NotifyExceptionRunnable(
                handleListener,
                handleBean
            )
        )
    }
}
