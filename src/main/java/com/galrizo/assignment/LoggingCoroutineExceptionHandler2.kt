/*
 * Normalises uncaught coroutine exceptions, posts configured ones to a listener on the main
 * thread, then logs the result and passes it to the delegate handler. The init block splits the
 * listener's handle list into a Status-keyed map and an apiCode-keyed map. handleException reads
 * those maps to decide whether to broadcast. Network failures and retrofit HttpException are
 * rewrapped as NetException before logging.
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
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import org.slf4j.Logger
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class LoggingCoroutineExceptionHandler2(
  private val handleListener: ExceptionFilterHandleListener?,
  private val logger: Logger?,
  private val handler: (CoroutineContext, Throwable) -> Unit,
  key: CoroutineContext.Key<*>,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
  private val exceptionStatusHandleBeanMap = HashMap<Status, ExceptionHandleBean>()
  private val exceptionCodeHandleBeanMap = HashMap<Int, ExceptionHandleBean>()

  init {
    handleListener?.exceptionHandleList?.forEach {
      if (null == it.status) {
        // Entries without a status are keyed by apiCode, and a duplicate code keeps the last
        // entry.
        exceptionCodeHandleBeanMap[it.apiCode] = it
      } else {
        exceptionStatusHandleBeanMap[it.status!!] = it
      }
    }
  }

  override fun handleException(context: CoroutineContext, exception: Throwable) {
    var e: Throwable = exception
    if (e is ConnectException || e is UnknownHostException || e is SocketTimeoutException) {
      e = NetException.create()
    } else if (e is NetException) {
      var targetStatus: Status? = null
      // If several Status keys share this errorCode, the last one iterated is chosen.
      exceptionStatusHandleBeanMap.keys.forEach {
        if (it.value() == (e as NetException).errorCode) {
          targetStatus = it
        }
      }
      targetStatus?.let {
        if (exceptionStatusHandleBeanMap.containsKey(it)) {
          val handleBean = exceptionStatusHandleBeanMap[it]
          notifyBroadcast(handleBean, handleListener)
        }
      }
    } else if (e is ApiException) {
      val errorCode = e.getErrorCode()
      if (exceptionCodeHandleBeanMap.containsKey(errorCode)) {
        val handleBean = exceptionCodeHandleBeanMap[errorCode]
        notifyBroadcast(handleBean, handleListener)
      }
    } else if (e is HttpException) {
      // An HttpException with code 404 and message "Not Found" becomes a NetException with code
      // 404 and text "404 Not Found", and it is not broadcast.
      e = NetException.create(e.code(), "${e.code()} ${e.message()}")
    }
    logger?.error("ExceptionHandler exception:${Log.getStackTraceString(e)}")
    handler.invoke(context, e)
  }

  /**
   * Posting a NotifyExceptionRunnable runs notifyException on the main looper; nothing is posted
   * when the listener or the bean is null.
   */
  private fun notifyBroadcast(handleBean: ExceptionHandleBean?, handleListener: ExceptionFilterHandleListener?) {
    if (handleListener != null && handleBean != null) {
      // 通知主线程进行广播事件
      Handler(Looper.getMainLooper()).post(NotifyExceptionRunnable(handleListener, handleBean))
    }
  }
}
