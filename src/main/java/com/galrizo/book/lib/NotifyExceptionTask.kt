/*
 * Runnable that passes one bean to listener.notifyException; NetExceptionHandler2 posts it to the
 * main looper.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

/**
 * 通知异常任务
 */
class NotifyExceptionTask(
    private val listener: ExceptionFilterHandleListener,
    private val bean: ExceptionHandleBean
) : Runnable {

    override fun run() {
        listener.notifyException(bean)
    }
}
