/*
 * A Runnable that holds one listener and one bean and, when run, hands the bean to the listener's
 * notifyException.
 */
package com.galrizo.book.lib

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class SchoolBookKt2Notify(private val handleListener: ExceptionFilterHandleListener, private val handleBean: ExceptionHandleBean) : Runnable {
   override fun run() {
      handleListener.notifyException(handleBean)
   }
}
