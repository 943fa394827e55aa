/*
 * Adapts a handler that takes a message into a plain (context, exception) callback, choosing the
 * message from the exception type.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

class MessageExceptionHandler3(private val handler: (context: CoroutineContext, exception: Throwable, notifyMessage: String) -> Unit,
                               private val defaultMessage: String) : (CoroutineContext, Throwable) -> Unit {
    override fun invoke(context: CoroutineContext, exception: Throwable) {
        // A NetException whose errorCode equals HttpStatus.UNAUTHORIZED.value() yields "", other
        // NetExceptions their notifyMessage, and all other exceptions defaultMessage.
        val notifyMessage = if (exception is NetException) {
            if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) "" else exception.notifyMessage
        } else {
            defaultMessage
        }
        handler.invoke(context, exception, notifyMessage)
    }
}
