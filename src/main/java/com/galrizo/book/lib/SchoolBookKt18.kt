/*
 * Adapts a three-argument handler into a two-argument coroutine error callback by choosing the
 * message itself. A NetException supplies its notifyMessage, and any other throwable gets
 * defaultMessage. The context and the throwable pass through unchanged.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

class SchoolBookKt18(private val handler: (CoroutineContext, Throwable, String) -> Unit, private val defaultMessage: String) : Function2<CoroutineContext, Throwable, Unit> {
   override operator fun invoke(coroutineContext: CoroutineContext, throwable: Throwable) {
      // Unauthorized errors are passed on without a message
      val toastMessage = if (throwable is NetException) {
         if (throwable.errorCode == HttpStatus.UNAUTHORIZED.value()) "" else throwable.notifyMessage
      } else {
         defaultMessage
      }
      handler.invoke(coroutineContext, throwable, toastMessage as String)
   }
}
