/*
 * Function object that picks a display message for a coroutine failure and forwards it, with the
 * untouched exception, to the wrapped handler. A NetException supplies its notifyMessage, except
 * code 401, which gives an empty string. Any other throwable gets defaultMessage.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import kotlin.coroutines.CoroutineContext

/**
 * 错误信息处理
 */
internal class ErrorMessageHandler4 constructor(private val handler: (context: CoroutineContext, exception: Throwable, message: String) -> Unit,
                                        private val defaultMessage: String) : (CoroutineContext, Throwable) -> Unit {

    /**
     * Its (CoroutineContext, Throwable) shape matches the handler parameter of the exception
     * filter classes, so an instance can be passed there.
     */
    override fun invoke(context: CoroutineContext, exception: Throwable) {

        // 统一网络异常的展示
        val showMessage = when (exception) {

            // 当状态码位于401时候错误提示为空
            is NetException -> {
                if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) "" else exception.notifyMessage
            }

            // 公共性协程异常使用统一默认信息
            else -> {
                defaultMessage
            }

        }

        // 向外层传递异常及提示信息
        handler(context, exception, showMessage)

    }

}
