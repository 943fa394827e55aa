/*
 * Runnable that passes the stored entry to the listener's notifyException when run, for example
 * when posted to a Handler.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class NotifyExceptionRunnable14(private val handleListener: ExceptionFilterHandleListener, private val handleBean: ExceptionHandleBean) : Runnable {

    override fun run() {
        handleListener.notifyException(handleBean)
    }

}
