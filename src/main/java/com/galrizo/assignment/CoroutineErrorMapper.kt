/*
 * Maps a coroutine failure to a message and forwards the context, the error and that message to
 * the wrapped handler.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

class CoroutineErrorMapper(
  private val handler: (coroutineContext: CoroutineContext, exception: Throwable, errorMessage: String) -> Unit,
  private val defaultMessage: String,
) : (CoroutineContext, Throwable) -> Unit {
  override fun invoke(context: CoroutineContext, error: Throwable) {
    // The order matters: a non-NetException gets defaultMessage, an UNAUTHORIZED code gets empty
    // text, and any other NetException gets its notifyMessage.
    val message = if (error !is NetException) defaultMessage
    else if (error.errorCode == HttpStatus.UNAUTHORIZED.value()) ""
    else error.notifyMessage
    handler(context, error, message)
  }
}
