/*
 * Wraps a three-argument handler as a (CoroutineContext, Throwable) function: any exception that
 * is not a NetException gets defaultMessage, and a NetException passes its own notifyMessage.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException

import kotlin.coroutines.CoroutineContext

class ExceptionMessageInvokerSecond(
    private val handler: ((context: CoroutineContext, exception: Throwable, message: String) -> Unit),
    private val defaultMessage: String
) :
    (CoroutineContext, Throwable) -> Unit {

    override fun invoke(context: CoroutineContext, exception: Throwable) {
        val notifyMessage: String = if (exception !is NetException) {
            defaultMessage
        } else {
            // An errorCode equal to UNAUTHORIZED's value sends an empty message to the handler in
            // place of notifyMessage.
            if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) "" else exception.notifyMessage
        }
        handler.invoke(context, exception, notifyMessage)
    }
}
