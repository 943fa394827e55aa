/*
 * Derives a display message for a coroutine error and passes it on to the three-argument callback
 * along with the context and exception. Its two-argument form fits the callback slot of the
 * coroutine exception handlers.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

class MessageExceptionHandler(
    private val handler: (CoroutineContext, Throwable, String) -> Unit,
    private val defaultMessage: String
) : (CoroutineContext, Throwable) -> Unit {
    override fun invoke(coroutineContext: CoroutineContext, exception: Throwable) {
        // Non-NetException errors always report defaultMessage.
        var message = defaultMessage
        if (exception is NetException) {
            // Unauthorized errors are reported without a message
            if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                message = ""
            } else {
                message = exception.notifyMessage
            }
        }
        handler.invoke(coroutineContext, exception, message)
    }
}
