/*
 * Wraps a three-argument handler as a two-argument callback, adding a message chosen from the
 * exception's type and error code.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

class DefaultMessageExceptionHandler(
  private val handler: (coroutineContext: CoroutineContext, exception: Throwable, errorMsg: String) -> Unit,
  private val defaultMessage: String,
) : (CoroutineContext, Throwable) -> Unit {
  override fun invoke(context: CoroutineContext, exception: Throwable) {
    // Only NetException carries errorCode, so the type check comes first; every other error falls
    // back to defaultMessage.
    val message = if (exception !is NetException) defaultMessage
    else if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) ""
    else exception.notifyMessage
    handler(context, exception, message)
  }
}
