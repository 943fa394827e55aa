/*
 * Wraps one notifyException call on a fixed listener and bean so it can be posted or run as a
 * Runnable.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class ExceptionNotifyRunnable(
    private val handleListener: ExceptionFilterHandleListener, private val handleBean: ExceptionHandleBean,
) : Runnable {
    override fun run() {
        handleListener.notifyException(handleBean)
    }
}
