/*
 * Holds a listener and a bean, and when run passes that bean to the listener's notifyException.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class ExceptionNotifyRunnable constructor(private val listener: ExceptionFilterHandleListener,
                                          private val bean: ExceptionHandleBean
) : Runnable {
    override fun run() {
        listener.notifyException(bean)
    }
}
