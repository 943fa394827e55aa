package com.galrizo.assignment

import kotlin.coroutines.CoroutineContext

/**
 * Adapts the three-argument callback to one taking only context and message; the exception is
 * dropped, so callers cannot inspect it.
 */
class AssignmentExceptionHandlerFunction1(
    private val handler: (@ParameterName(name = "context") CoroutineContext, @ParameterName(
        name = "notifyMessage"
    ) String) -> Unit
) : (@kotlin.ParameterName(name = "context") CoroutineContext, @kotlin.ParameterName(name = "exception") Throwable, @kotlin.ParameterName(name = "notifyMessage") String) -> Unit {
    override fun invoke(
        coroutineContext: CoroutineContext,
        exception: Throwable,
        message: String
    ) {
        handler.invoke(coroutineContext, message)

    }

}
