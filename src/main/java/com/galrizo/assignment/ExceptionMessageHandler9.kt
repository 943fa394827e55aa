/*
 * Wraps a message-aware callback so it can serve as a two-argument exception handler, adding the
 * message chosen per exception.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

class ExceptionMessageHandler9(private val handler: (CoroutineContext, Throwable, String) -> Unit,
                               private val defaultMessage: String) :
    (CoroutineContext, Throwable) -> Unit {
    override fun invoke(context: CoroutineContext, exception: Throwable) {
        // The message is empty for a NetException carrying HttpStatus.UNAUTHORIZED.value(), is
        // notifyMessage for other NetExceptions, and is defaultMessage for everything else.
        val notifyMessage = if (exception is NetException) {
            if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) "" else exception.notifyMessage
        } else {
            defaultMessage
        }
        handler.invoke(context, exception, notifyMessage)
    }

}
