/*
 * Derives a notify message from the exception and passes context, exception and message on to the
 * handler. It fits the callback slot of the coroutine exception handlers.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

class AssignmentExceptionHandlerFunction7(
    private val handler: (context: CoroutineContext, exception: Throwable, notifyMessage: String) -> Unit,
    private val defaultMessage:String
) : (CoroutineContext, Throwable) -> Unit {
    override fun invoke(
        coroutineContext: CoroutineContext,
        exception: Throwable
    ) {
        // Empty for an UNAUTHORIZED NetException, notifyMessage for other NetExceptions,
        // defaultMessage otherwise.
        val message: String = if(exception is NetException){
            if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                ""
            } else {
                exception.notifyMessage
            }
        }else{
            defaultMessage
        }
        handler.invoke(coroutineContext, exception, message)

    }
}
