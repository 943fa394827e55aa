/*
 * Factory functions wrap a callback in an ExceptionHandlerElement so coroutine failures are
 * converted, logged and passed on; the second form also works out a user-facing message for the
 * callback.
 */
package com.galrizo.net.kotlinapi

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlinx.coroutines.CoroutineExceptionHandler
import org.slf4j.Logger
import kotlin.coroutines.CoroutineContext

fun ExceptionHandler(
    logger: Logger?,
    handleListener: ExceptionFilterHandleListener? = null,
    handler: (CoroutineContext, Throwable) -> Unit
): CoroutineExceptionHandler {
    return ExceptionHandlerElement(handleListener, logger, handler)
}

fun ExceptionHandler(
    defaultMessage: String,
    logger: Logger?,
    handleListener: ExceptionFilterHandleListener?,
    handler: (CoroutineContext, Throwable, String) -> Unit
): CoroutineExceptionHandler {
    return ExceptionHandlerElement(handleListener, logger, { context, throwable ->
        handler.invoke(
            context,
            throwable,
            if (throwable is NetException) {
                // A NetException with the UNAUTHORIZED code yields an empty message, any other
                // NetException its notifyMessage, and anything else defaultMessage. Since the
                // element converts connection failures and HttpException to NetException before
                // calling this, those take this branch too.
                if (throwable.errorCode == HttpStatus.UNAUTHORIZED.value()) "" else throwable.notifyMessage
            } else {
                defaultMessage
            }
        )
    })
}
