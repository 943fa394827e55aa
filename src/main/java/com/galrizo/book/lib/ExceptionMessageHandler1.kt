/*
 * Turns a coroutine failure into a user-facing message, then forwards the context, the exception
 * and that message to the wrapped three-argument callback.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

/**
 * 提供给调用者统一异常加工通用处理
 */
class ExceptionMessageHandler1(
    private val handler: (coroutineContext: CoroutineContext, exception: Throwable, message: String) -> Unit,
    private val defaultMessage: String
) : (CoroutineContext, Throwable) -> Unit {

    override fun invoke(coroutineContext: CoroutineContext, exception: Throwable) {
        val message = when (exception) {
            is NetException -> {
                // An unauthorized NetException gets an empty message, so the callback receives "";
                // any other NetException passes its notifyMessage through.
                if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) "" else exception.notifyMessage
            }
            else -> {
                defaultMessage
            }
        }
        handler(coroutineContext, exception, message)
    }
}
