/*
 * Wraps one notifyException call so AssignmentCoroutineExceptionHandler4 and 6 can post it to the
 * main looper.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class AssignmentNotifyRunnable6 constructor(
    private val handleListener: ExceptionFilterHandleListener,
    private val handleBean: ExceptionHandleBean
) : Runnable {
    override fun run() {
        handleListener.notifyException(handleBean)
    }

}
