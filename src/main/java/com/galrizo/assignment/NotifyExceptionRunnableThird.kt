/*
 * Holds a listener and one handle bean as a Runnable, whose run hands that bean to the listener's
 * notifyException on whichever thread executes it.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class NotifyExceptionRunnableThird(
    private val handleListener: ExceptionFilterHandleListener,
    private val handleBean: ExceptionHandleBean
) : Runnable {
    override fun run() {
        handleListener.notifyException(handleBean)
    }
}
