/*
 * Turns a (CoroutineContext, Throwable) call into a call to handler with a chosen message: a
 * NetException supplies its notifyMessage, anything else gets defaultMessage, and the exception
 * itself is passed through unchanged.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

class ErrorMessageHandler2(
    private val handler: (context: CoroutineContext, throwable: Throwable, errorMsg: String) -> Unit,
    private val defaultMessage: String
) : (CoroutineContext, Throwable) -> Unit {

    override fun invoke(coroutineContext: CoroutineContext, exception: Throwable) {
        val msg = when (exception) {
            is NetException -> {
                // An unauthorized NetException yields an empty message instead of its
                // notifyMessage.
                if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                    ""
                } else {
                    exception.notifyMessage
                }
            }
            else -> defaultMessage
        }
        handler(coroutineContext, exception, msg)
    }
}
