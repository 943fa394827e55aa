/*
 * Wraps a handler that also takes a message, matching the two-argument handler type that
 * ListenerExceptionHandler expects.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

class NetExceptionMessageInvokerCopy(
        private val handler: (CoroutineContext, Throwable, String) -> Unit,
        private val defaultMessage: String
) : (CoroutineContext, Throwable) -> Unit {

    override fun invoke(coroutineContext: CoroutineContext, exception: Throwable) {
        // Example: an IOException yields defaultMessage; a NetException with the UNAUTHORIZED code
        // yields ""; any other NetException yields notifyMessage.
        var msg = if (exception !is NetException) {
            defaultMessage
        } else if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) {
            ""
        } else exception.notifyMessage
        handler.invoke(coroutineContext,exception, msg)
    }
}
