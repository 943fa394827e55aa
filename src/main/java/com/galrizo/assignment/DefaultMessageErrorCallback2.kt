/*
 * Maps a throwable to a display message and hands context, throwable and message to the wrapped
 * handler; it can serve as a coroutine exception handler's callback.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

/**
 * 错误回调的默认扩展
 */
class DefaultMessageErrorCallback2(
    private val handler: (CoroutineContext, Throwable?, String) -> Unit,
    private val defaultMessage: String,
) : (CoroutineContext, Throwable) -> Unit {
    override fun invoke(c: CoroutineContext, t: Throwable) {
        val errorMessage = when (t) {
            is NetException -> when (t.errorCode) {
                // NetException with the unauthorized code yields an empty string; other
                // NetExceptions use notifyMessage, everything else defaultMessage.
                HttpStatus.UNAUTHORIZED.value() -> ""
                else -> t.notifyMessage
            }
            else -> defaultMessage
        }
        handler(c, t, errorMessage)
    }
}
