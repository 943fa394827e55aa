/*
 * Holds a listener and a bean so the notifyException call can be queued as a Runnable and run
 * later on whatever thread executes it.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class ExceptionNotifyRunnable12(private val handleListener: ExceptionFilterHandleListener, private val handleBean: ExceptionHandleBean) : Runnable {
    override fun run() {
        handleListener.notifyException(handleBean)
    }
}
