/*
 * Wraps a three-argument handler as a two-argument callback by adding a message: empty for an
 * unauthorized NetException, notifyMessage for other NetExceptions, and defaultMessage otherwise.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

internal class SchoolBookExceptionHandlerInlined9(
  private val handler: (CoroutineContext, Throwable, String) -> Unit,
  private val defaultMessage: String
) : Function2<CoroutineContext, Throwable, Unit> {
  override fun invoke(coroutineContext: CoroutineContext, exception: Throwable) {
    // The !! throws NullPointerException when a NetException without the unauthorized code has a
    // null notifyMessage.
    handler(
      coroutineContext, exception,
      if (exception is NetException) (if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) {
        ""
      } else {
        exception.notifyMessage
      })!! else defaultMessage
    )
  }
}
