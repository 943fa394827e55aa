/*
 * Holds a listener and one handle bean, and on run hands the bean to notifyException;
 * LoggingCoroutineExceptionHandler posts it to the main looper.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class NotifyExceptionRunnable(
    private val handleListener: ExceptionFilterHandleListener,
    private val handleBean: ExceptionHandleBean
) : Runnable {
    override fun run() {
        handleListener.notifyException(handleBean)
    }
}
