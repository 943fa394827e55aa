/*
 * Maps an exception to a notify message and calls the handler with context, exception and message.
 * Its two-argument form matches the exception handlers' callback.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

class AssignmentExceptionHandlerFunction9(
    private val handler: (context: CoroutineContext, exception: Throwable, notifyMessage: String) -> Unit,
    private val defaultMessage:String
) : (CoroutineContext, Throwable) -> Unit {
    override fun invoke(
        coroutineContext: CoroutineContext,
        exception: Throwable
    ) {
        // A NetException yields its notifyMessage, or an empty string for UNAUTHORIZED, and any
        // other throwable yields defaultMessage.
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
