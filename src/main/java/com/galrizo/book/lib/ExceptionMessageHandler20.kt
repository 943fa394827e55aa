/*
 * Chooses a message for each exception and passes the context, exception and message to the
 * wrapped handler. Its signature fits the handler parameter of the filter handlers.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

class ExceptionMessageHandler20(
        private val handler: (CoroutineContext, Throwable, String) -> Unit,
        private val defaultMessage: String): (CoroutineContext, Throwable) -> Unit {

    override fun invoke(context: CoroutineContext, exception: Throwable) {
        // UNAUTHORIZED NetExceptions get an empty message, other NetExceptions get their
        // notifyMessage, and anything else gets defaultMessage.
        val message = when(exception) {
            is NetException -> if(exception.errorCode == HttpStatus.UNAUTHORIZED.value()) "" else exception.notifyMessage
            else -> defaultMessage
        }
        handler.invoke(context, exception, message)
    }
}
