/*
 * Chooses the message shown for a failed coroutine and passes it, together with the exception, to
 * the wrapped callback.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

internal class DefaultMessageHandler(
    private val handler: (context: CoroutineContext, exception: Throwable, notifyMessage: String) -> Unit,
    private val defaultMessage: String
) : (CoroutineContext, Throwable) -> Unit {
    override fun invoke(context: CoroutineContext, exception: Throwable) {
        handler(
            context, exception, when (exception) {
                is NetException -> {
                    // An unauthorized NetException yields an empty message, any other NetException
                    // yields its own notifyMessage, and any other throwable yields defaultMessage.
                    if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                        ""
                    } else {
                        exception.notifyMessage
                    }
                }
                else -> {
                    defaultMessage
                }
            }
        )
    }
}
