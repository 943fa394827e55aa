package com.galrizo.book.lib

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

/**
 * 在主线程通知异常
 */
internal class NotifyExceptionTask(
    private val handleListener: ExceptionFilterHandleListener,
    private val handleBean: ExceptionHandleBean,
) : Runnable {

    /**
     * Runs on whichever thread it is posted to; the exception handler posts it to the main looper.
     */
    override fun run() {
        handleListener.notifyException(handleBean)
    }
}
