/*
 * Acts as a coroutine exception handler element that normalizes uncaught exceptions, alerts a
 * listener about registered errors, logs, and forwards to a callback. The init block indexes the
 * listener's ExceptionHandleBeans once, by Status or by apiCode. handleException matches each
 * failure against those maps, posts any hit to the listener on the main thread, logs the final
 * exception and calls handler with it. The nested MessageHandler adapts a two-argument message
 * callback to the three-argument form.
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
import com.galrizo.net.exception.WebApiException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import org.slf4j.Logger
import retrofit2.HttpException

class SchoolBookExceptionHandler1(
    private val listener: ExceptionFilterHandleListener?,
    private val logger: Logger?,
    private val handler: (coroutineContext: CoroutineContext, exception: Throwable) -> Unit,
    key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    private var handleListener: ExceptionFilterHandleListener? = null
    private val exceptionStatusHandleBeanMap = HashMap<Status, ExceptionHandleBean>()
    private val exceptionCodeHandleBeanMap = HashMap<Int, ExceptionHandleBean>()

    /**
     * Beans without a status are keyed by apiCode, the rest by status; a later bean with the same
     * key replaces an earlier one, and a null listener or list leaves both maps empty, so nothing
     * is broadcast.
     */
    init {
        //Set exceptionHandleBeanMap
        val handleListener = listener?.exceptionHandleList

        if (handleListener != null)
            for (exceptionHandleBean in handleListener) {
                if (exceptionHandleBean.status == null)
                    exceptionCodeHandleBeanMap[exceptionHandleBean.apiCode] =
                        exceptionHandleBean
                else
                    exceptionStatusHandleBeanMap[exceptionHandleBean.status!!] =
                        exceptionHandleBean
            }
    }


    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val finalException = when (exception) {
            is ConnectException, is UnknownHostException, is SocketTimeoutException -> {
                NetException.create()
            }
            is NetException -> {
                // 服务器返回的错误
                var status: Status? = null
                //校验是否有对应的状态码
                for (statusTmp in exceptionStatusHandleBeanMap.keys) {
                    // Every status key is scanned; if several share this errorCode, the last one
                    // in HashMap iteration order wins.
                    if (statusTmp.value() == exception.errorCode)
                        status = statusTmp
                }
                if (status != null && exceptionStatusHandleBeanMap.containsKey(status)) {
                    notifyBroadcast(exceptionStatusHandleBeanMap[status], listener)
                }
                exception
            }
            is ApiException -> {
                val apiCode = exception.errorCode
                //校验是否有对应的错误码
                if (exceptionCodeHandleBeanMap.containsKey(apiCode)) {
                    notifyBroadcast(exceptionCodeHandleBeanMap[apiCode], listener)
                }
                exception
            }
            is HttpException -> {
                // For example, an HttpException with code 500 and message "Internal Server Error"
                // becomes NetException.create(500, "500 Internal Server Error").
                NetException.create(exception.code(), "${exception.code()} ${exception.message()}")
            }

            else -> exception
        }


        logger?.error("ExceptionHandler exception:" + Log.getStackTraceString(finalException))
        handler(context, finalException)

    }

    private fun notifyBroadcast(
        handleBean: ExceptionHandleBean?,
        handleListener: ExceptionFilterHandleListener?
    ) {
        if (handleListener == null || handleBean == null) {
            return
        }
        // Posting to the main looper runs the listener on the main thread whatever thread the
        // coroutine failed on, rather than inside this call.
        Handler(Looper.getMainLooper()).post(NotifyExceptionTask(handleListener, handleBean))
    }

    internal class MessageHandler(
      private val handler: (CoroutineContext, String) -> Unit,
    ) : Function3<CoroutineContext, Throwable, String, Unit> {
      /**
       * A WebApiException flagged isDefault gets a fixed notice in place of the supplied message;
       * every other throwable passes message through.
       */
      override fun invoke(context: CoroutineContext, t: Throwable, message: String) {
        handler(
          context,
          if (t is WebApiException && t.isDefault) "网络不给力" else message
        )
      }
    }
}
