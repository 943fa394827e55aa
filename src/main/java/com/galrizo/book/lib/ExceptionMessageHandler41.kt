/*
 * Adapts the two-argument exception callback into a three-argument one by choosing a message: an
 * empty one for a NetException with the UNAUTHORIZED code, notifyMessage for any other
 * NetException, and defaultMessage for anything else.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException

import kotlin.coroutines.CoroutineContext

class ExceptionMessageHandler41 constructor(
    private val handler: (CoroutineContext, Throwable, String) -> Unit,
    private val defaultMessage: String
) : (CoroutineContext, Throwable) -> Unit {
    override fun invoke(context: CoroutineContext, exception: Throwable) {
        val message = if (exception is NetException) {
            if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) "" else exception.notifyMessage
        } else {
            defaultMessage
        }
        handler(context, exception, message)
    }

}
