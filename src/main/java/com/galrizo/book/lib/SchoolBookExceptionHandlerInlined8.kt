/*
 * Passes coroutine failures to a supplied handler after normalising them and, for recognised error
 * codes, notifying a filter listener. At construction, the listener's handle beans are split into
 * two maps, one keyed by Status and one by API code. handleException turns connection,
 * unknown-host and timeout failures and Retrofit HTTP errors into NetException. NetException and
 * ApiException codes are matched against the maps, and any matching bean is posted to the main
 * thread. Every exception is then logged if a logger is present and handed on.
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

internal class SchoolBookExceptionHandlerInlined8(
  private val filterListener: ExceptionFilterHandleListener?,
  private val logger: Logger?,
  private val handler: (CoroutineContext, Throwable) -> Unit,
  key: CoroutineContext.Key<*>
) :
  AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
  private var handleListener: ExceptionFilterHandleListener? = null
  private val exceptionStatusHandleBeanMap: MutableMap<Status, ExceptionHandleBean> = HashMap()
  private val exceptionCodeHandleBeanMap: MutableMap<Int, ExceptionHandleBean> = HashMap()

  init {
    // Beans without a status are looked up by their API code instead
    if (filterListener?.exceptionHandleList != null) {
      for (bean in filterListener.exceptionHandleList) {
        if (bean.status == null) {
          exceptionCodeHandleBeanMap[bean.apiCode] = bean
        } else {
          exceptionStatusHandleBeanMap[bean.status] = bean
        }
      }
    }
  }

  /**
   * Only one branch runs, so an exception converted to NetException here is not matched against
   * the maps and never triggers a notification.
   */
  override fun handleException(context: CoroutineContext, throwable: Throwable) {
    var exception = throwable
    if (exception is ConnectException || exception is UnknownHostException || exception is SocketTimeoutException) {
      exception = NetException.create()
    } else if (exception is NetException) {
      var key: Status? = null
      // If several statuses share the same value, the one iterated last wins, and HashMap gives no
      // fixed order.
      for (status in exceptionStatusHandleBeanMap.keys) {
        if (status.value() == exception.errorCode) {
          key = status
        }
      }
      if (key != null && exceptionStatusHandleBeanMap.containsKey(key)) {
        notifyBroadcast(exceptionStatusHandleBeanMap[key], filterListener)
      }
    } else if (exception is ApiException) {
      val errorCode = exception.errorCode
      if (exceptionCodeHandleBeanMap.containsKey(errorCode)) {
        notifyBroadcast(exceptionCodeHandleBeanMap[errorCode], filterListener)
      }
    } else if (exception is HttpException) {
      // For example, code 404 with message Not Found becomes a NetException with code 404 and text
      // "404 Not Found".
      exception = NetException.create(
        exception.code(), "${exception.code()} " + exception.message()
      )
    }
    if (logger != null) {
      logger.error("ExceptionHandler exception:" + Log.getStackTraceString(exception))
    }
    handler(context, exception)
  }

  private fun notifyBroadcast(
    handleBean: ExceptionHandleBean?, handleListener: ExceptionFilterHandleListener?
  ) {
    if (handleListener != null && handleBean != null) {
      // Posting to the main looper delivers the notification on the UI thread, whatever thread the
      // coroutine failed on.
      Handler(Looper.getMainLooper()).post(
        NotifyExceptionTask(
          handleListener,
          handleBean
        )
      )
    }
  }
}
