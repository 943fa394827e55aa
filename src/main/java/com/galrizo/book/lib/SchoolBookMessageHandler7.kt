/*
 * Chooses a message for a coroutine exception and forwards context, exception and message to the
 * wrapped handler. For a NetException this is notifyMessage, except that an errorCode equal to
 * HttpStatus.UNAUTHORIZED.value() gives an empty string. Every other exception type gets
 * defaultMessage.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

/**
 * Has the same function type as the exception handlers' handler argument, so it can serve as one.
 */
class SchoolBookMessageHandler7 : (CoroutineContext, Throwable) -> Unit {

    private val handler: (CoroutineContext, Throwable, String) -> Unit
    private val defaultMessage: String

    constructor(handler: (CoroutineContext, Throwable, String) -> Unit,
                defaultMessage: String) {
        this.handler = handler
        this.defaultMessage = defaultMessage
    }

    override fun invoke(coroutineContext: CoroutineContext, exception: Throwable) {
        val message = when (exception) {
            is NetException -> {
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

        handler.invoke(coroutineContext, exception, message)
    }
}
