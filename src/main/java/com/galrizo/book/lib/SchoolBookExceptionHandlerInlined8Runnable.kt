/*
 * Wraps one notifyException call for a fixed listener and bean, so it can be handed to anything
 * that runs a Runnable.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

/**
 * 异常处理通知执行器
 */
class SchoolBookExceptionHandlerInlined8Runnable(
    private val handleListener: ExceptionFilterHandleListener,
    private val handleBean: ExceptionHandleBean
) : Runnable {

    override fun run() {
        handleListener.notifyException(handleBean)
    }
}
