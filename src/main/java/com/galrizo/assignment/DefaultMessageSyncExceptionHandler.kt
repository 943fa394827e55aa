/*
 * Chooses a message for a coroutine failure and hands it, with the original context and exception,
 * to the supplied handler.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

class DefaultMessageSyncExceptionHandler(
  private val handler: (coroutineContext: CoroutineContext, exception: Throwable, errorMsg: String) -> Unit,
  private val defaultMessage: String,
) : (CoroutineContext, Throwable) -> Unit {
  override fun invoke(context: CoroutineContext, exception: Throwable) {
    val message = if (exception !is NetException) defaultMessage
    else if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) ""
    else exception.notifyMessage
    // The exception is forwarded unchanged; only the message differs between the three cases.
    handler(context, exception, message)
  }
}
