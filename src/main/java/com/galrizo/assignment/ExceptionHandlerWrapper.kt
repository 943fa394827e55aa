/*
 * Wraps an exception callback and replaces the message it receives. Non-WebApiException errors get
 * the default message, an unauthorized WebApiException gets an empty string, and any other
 * WebApiException gets its own notifyMessage.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.WebApiException
import kotlin.coroutines.CoroutineContext

internal class ExceptionHandlerWrapper(val handler: (CoroutineContext, Throwable, String) -> Unit,
        private val defaultMessage: String) : (CoroutineContext, Throwable, String) -> Unit {

    override fun invoke(coroutineContext: CoroutineContext, throwable: Throwable, message: String) {
        val notifyMessage = when {
            throwable !is WebApiException -> defaultMessage
            throwable.errorCode == HttpStatus.UNAUTHORIZED.value() -> ""
            else -> throwable.notifyMessage
        }
        handler.invoke(coroutineContext, throwable, notifyMessage)
    }
}
