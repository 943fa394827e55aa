/*
 * Runnable wrapping a listener and bean; run() delivers the bean through notifyException, suited
 * to posting on a Looper.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class MainLooperExceptionNotifier constructor(private val listener: ExceptionFilterHandleListener,
                                              private val bean: ExceptionHandleBean
) : Runnable {
    override fun run() {
        listener.notifyException(bean)
    }
}
