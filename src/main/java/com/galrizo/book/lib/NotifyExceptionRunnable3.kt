/*
 * Defers a single notifyException(handleBean) call on the given listener until the runnable is
 * run, for example by a Handler.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class NotifyExceptionRunnable3(
    private val handleListener: ExceptionFilterHandleListener,
    private val handleBean: ExceptionHandleBean
) : Runnable {
    override fun run() {
        handleListener.notifyException(handleBean)
    }
}
