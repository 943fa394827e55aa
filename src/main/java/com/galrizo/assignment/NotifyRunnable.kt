/*
 * Wraps one listener and one entry so a Handler can post the notification; run calls
 * notifyException with the entry.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class NotifyRunnable(
    private val handleListener: ExceptionFilterHandleListener,
    private val handleBean: ExceptionHandleBean
) : Runnable{
    override fun run() {
        handleListener.notifyException(handleBean)
    }
}
