/*
 * Adapts a three-argument handler by picking a display message for each failure and passing it
 * along.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException

import kotlin.coroutines.CoroutineContext

class SchoolBookExceptionMessage15(
    private val handler: (CoroutineContext, Throwable, String) -> Unit,
    private val defaultMessage: String,
) : (CoroutineContext, Throwable) -> Unit {
    override fun invoke(coroutineContext: CoroutineContext, throwable: Throwable) {
        // UNAUTHORIZED NetException gives an empty message, any other NetException its
        // notifyMessage, and anything else defaultMessage.
        val errormessage =
            if (throwable is NetException) if (throwable.errorCode != HttpStatus.UNAUTHORIZED.value()) throwable.notifyMessage else "" else defaultMessage
        handler.invoke(coroutineContext, throwable, errormessage)
    }
}
