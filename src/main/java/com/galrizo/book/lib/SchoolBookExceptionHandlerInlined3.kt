/*
 * Picks a user-facing message for the exception and passes it, with the context and exception, to
 * the wrapped callback. Its signature matches the handler parameter of the coroutine exception
 * handlers.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

/**
 * 根据异常生成提示信息后回调，未授权时提示信息为空
 */
class SchoolBookExceptionHandlerInlined3(
    private val handler: (context: CoroutineContext, exception: Throwable, message: String) -> Unit,
    private val defaultMessage: String
): (CoroutineContext, Throwable) -> Unit {

    override fun invoke(context: CoroutineContext, exception: Throwable) {
        val message = if (exception is NetException) {
            if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                ""
            } else {
                exception.getNotifyMessage()
            }
        } else {
            // Any exception that is not a NetException, including a raw connection error, gets
            // defaultMessage.
            defaultMessage
        }

        handler(context, exception, message)
    }
}
