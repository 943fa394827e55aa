/*
 * Runnable that hands its stored ExceptionHandleBean to the listener's notifyException.
 * ExceptionFilterCoroutineHandler2 posts it to the main looper.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

/**
 * 消息广播任务
 *
 */
class ExceptionNotifyRunnable3 constructor(private val listener: ExceptionFilterHandleListener,
                                private val handleBean: ExceptionHandleBean) : Runnable {

    override fun run() {
        listener.notifyException(handleBean)
    }

}
