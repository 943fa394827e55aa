/*
 * Bundles one listener and one handle bean so that notifyException can be posted as a Runnable, as
 * LoggingCoroutineExceptionHandler2 does with the main looper.
 */
package com.galrizo.assignment

import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean

class NotifyExceptionRunnable(
  private val handleListener: ExceptionFilterHandleListener,
  private val handleBean: ExceptionHandleBean
) : Runnable {
  override fun run() {
    handleListener.notifyException(handleBean)
  }
}
