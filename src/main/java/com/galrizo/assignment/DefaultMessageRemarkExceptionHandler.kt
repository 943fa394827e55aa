/*
 * Turns a coroutine context and throwable into a three-argument handler call, working out the
 * message in invoke before delegating.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

/**
 * 默认的异常处理
 */
class DefaultMessageRemarkExceptionHandler(
  private val handler: (coroutineContext: CoroutineContext, exception: Throwable, errorMsg: String) -> Unit,
  private val defaultMessage: String,
) : (CoroutineContext, Throwable) -> Unit {
  /**
   * A NetException whose errorCode equals HttpStatus.UNAUTHORIZED yields an empty message; any
   * other NetException passes its notifyMessage unchanged.
   */
  override fun invoke(context: CoroutineContext, exception: Throwable) {
    val message = if (exception !is NetException) defaultMessage // 非net exception使用默认异常信息
    else if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) ""
    else exception.notifyMessage
    handler(context, exception, message)
  }
}
