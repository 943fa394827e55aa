/*
 * Runnable that calls notifyException on the listener with its bean, so the call can be posted to
 * a Handler.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class ExceptionNotifyRunnableAlt constructor(private val listener: ExceptionFilterHandleListener,
                                             private val bean: ExceptionHandleBean
) : Runnable {
    override fun run() {
        listener.notifyException(bean)
    }
}
