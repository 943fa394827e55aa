/*
 * Adapts a callback that takes only context and message to the three-argument form by dropping the
 * exception. Its shape matches AssignmentExceptionHandlerFunction5's handler parameter.
 */
package com.galrizo.assignment

import kotlin.coroutines.CoroutineContext

class AssignmentExceptionHandlerFunction1(
    private val handler: (context: CoroutineContext, notifyMessage: String) -> Unit
) : (CoroutineContext, Throwable, String) -> Unit {
    override fun invoke(
        coroutineContext: CoroutineContext,
        exception: Throwable,
        message: String
    ) {
        handler.invoke(coroutineContext, message)

    }

}
