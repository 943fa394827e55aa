/*
 * Binds a listener to one ExceptionHandleBean as a Runnable, so a Handler or executor can deliver
 * it later. Each run notifies once.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class SchoolBookNotifyRunnable14(
    private val listener: ExceptionFilterHandleListener,
    private val handleBean: ExceptionHandleBean
) : Runnable {
    override fun run() {
        listener.notifyException(handleBean)
    }
}
