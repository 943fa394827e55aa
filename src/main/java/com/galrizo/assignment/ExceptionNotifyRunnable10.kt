/*
 * Wraps one listener call as a Runnable so it can be posted to a Handler; run passes the stored
 * bean to notifyException on the thread that runs it.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class ExceptionNotifyRunnable10(private val handleListener: ExceptionFilterHandleListener, private val handleBean: ExceptionHandleBean) : Runnable {
    override fun run() {
        handleListener.notifyException(handleBean)
    }
}
