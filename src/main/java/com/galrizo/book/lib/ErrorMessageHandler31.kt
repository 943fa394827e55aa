/*
 * Wraps a three-argument callback as a two-argument coroutine error function, picking the message
 * to pass along from the throwable's type and error code.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException

import kotlin.coroutines.CoroutineContext

internal class ErrorMessageHandler31(
    private val handler: (context: CoroutineContext, throwable: Throwable, errorMessage: String) -> Unit,
    private val defaultMessage: String
) : (CoroutineContext, Throwable) -> Unit {
    override fun invoke(context: CoroutineContext, throwable: Throwable) {
        // Non-network throwables get the default message, and network errors with the unauthorized
        // code get an empty one.
        val errorMessage: String = if (throwable is NetException) {
            if (throwable.getErrorCode() == HttpStatus.UNAUTHORIZED.value()) ""
            else throwable.getNotifyMessage()
        } else defaultMessage
        handler(context, throwable, errorMessage)
    }
}
