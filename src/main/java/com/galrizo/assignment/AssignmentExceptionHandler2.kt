/*
 * Coroutine exception handler that maps connection failures and HttpException to NetException
 * before logging it and calling the supplied handler function. In init, the listener's entries go
 * into a map keyed by status or a map keyed by apiCode. handleException checks NetException and
 * ApiException failures against these maps, and a hit posts a notification to the listener on the
 * main thread. The maps are not changed after construction.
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

class AssignmentExceptionHandler2(private val listener: ExceptionFilterHandleListener?,
                                  private val logger: Logger?,
                                  private val handler: (context: CoroutineContext, exception: Throwable) -> Unit,
                                  key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    private var handleListener: ExceptionFilterHandleListener? = null
    /**
     * Keys are compared through value() against a NetException's errorCode; only entries with a
     * non-null status land here.
     */
    private val exceptionStatusHandleBeanMap = HashMap<Status, ExceptionHandleBean>()
    /**
     * Keyed by apiCode for entries whose status is null; a null apiCode there makes the !! throw
     * in init.
     */
    private val exceptionCodeHandleBeanMap = HashMap<Int, ExceptionHandleBean>()

    init {
        // An absent listener or list leaves both maps empty, so no notification is posted; a later
        // entry with the same key replaces an earlier one.
        listener?.exceptionHandleList?.forEach {
            if (it.status == null) {
                exceptionCodeHandleBeanMap[it.apiCode!!] = it
            } else {
                exceptionStatusHandleBeanMap[it.status!!] = it
            }
        }
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Network failures and HTTP errors are turned into NetException before reaching the handler
        var netEx: Throwable = exception
        // Other types pass through unchanged; for example HttpException code 403 with message
        // "Forbidden" becomes NetException.create(403, "403 Forbidden").
        when (exception) {
            is ConnectException,
            is UnknownHostException,
            is SocketTimeoutException -> netEx = NetException.create()
            is NetException -> {
                var status: Status? = null;
                // If two keys have equal value(), the last one met in HashMap iteration order is
                // chosen.
                for (key in exceptionStatusHandleBeanMap.keys) {
                    if (key.value() == exception.errorCode) {
                        status = key
                    }

                }
                if (status != null && exceptionStatusHandleBeanMap.containsKey(status)) {
                    notifyBroadcast(exceptionStatusHandleBeanMap[status], listener)
                }
            }
            is ApiException -> {
                val errorCode = exception.errorCode
                // An errorCode without an entry causes no notification; the exception is still
                // logged and forwarded.
                if (exceptionCodeHandleBeanMap.containsKey(errorCode)) {
                    notifyBroadcast(exceptionCodeHandleBeanMap[errorCode], listener)
                }

            }
            is HttpException -> netEx = NetException.create(exception.code(), "${exception.code()} ${exception.message()}")
        }
        // The converted exception is logged, not the raw network error.
        logger?.error("ExceptionHandler exception:${Log.getStackTraceString(netEx)}")
        handler.invoke(context, netEx)
    }

    private fun notifyBroadcast(handleBean: ExceptionHandleBean?, handleListener: ExceptionFilterHandleListener?) {
        if (handleListener != null && handleBean != null) {
            // Posting to the main looper moves the notifyException call onto the UI thread.
            Handler(Looper.getMainLooper()).post(NotifyExceptionRunnable2(handleListener, handleBean))
        }
    }
}
