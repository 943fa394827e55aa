/*
 * A Runnable that ExceptionHandler40 posts to the main looper; running it calls the listener's
 * notifyException with the stored bean.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class NotifyExceptionTask40 constructor(
    private val handleListener: ExceptionFilterHandleListener,
    private val handleBean: ExceptionHandleBean
) : Runnable {
    override fun run() {
        handleListener.notifyException(handleBean)
    }

}
