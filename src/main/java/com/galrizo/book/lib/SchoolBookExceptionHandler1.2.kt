package com.galrizo.book.lib

import com.galrizo.net.exception.WebApiException
import kotlin.coroutines.CoroutineContext

internal class SchoolBookExceptionHandler1(
  private val handler: (CoroutineContext, String) -> Unit,
) : Function3<CoroutineContext, Throwable, String, Unit> {
  override fun invoke(context: CoroutineContext, t: Throwable, message: String) {
    // A default WebApiException replaces the message with a fixed text. Any other throwable passes
    // the message through.
    handler(
      context,
      if (t is WebApiException && t.isDefault) "网络不给力" else message
    )
  }
}
