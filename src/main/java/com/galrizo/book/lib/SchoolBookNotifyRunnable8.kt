/*
 * SchoolBookExceptionHandler8 posts this to the main looper, where run() delivers the stored bean
 * to the listener's notifyException.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class SchoolBookNotifyRunnable8(val handleListener: ExceptionFilterHandleListener,
                                val handleBean: ExceptionHandleBean) : Runnable {

    override fun run() {
        handleListener.notifyException(handleBean)
    }
}
