/*
 * Adapts a three-argument handler to the two-argument handler type that ListenerExceptionHandler
 * takes, choosing a message to pass along.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

class NetExceptionMessageInvoker(
        private val handler: (CoroutineContext, Throwable, String) -> Unit,
        private val defaultMessage: String
) : (CoroutineContext, Throwable) -> Unit {

    override fun invoke(coroutineContext: CoroutineContext, exception: Throwable) {
        // Non-NetException gets defaultMessage, an unauthorized errorCode gets an empty message,
        // and anything else gets notifyMessage.
        var msg = if (exception !is NetException) {
            defaultMessage
        } else if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) {
            ""
        } else exception.notifyMessage
        handler.invoke(coroutineContext, exception, msg)
    }
}
