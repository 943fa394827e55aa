/*
 * Turns uncaught coroutine exceptions into listener notifications, a log entry and a call to the
 * supplied handler. The init block sorts the listener's beans into two maps that handleException
 * reads. Connection failures and Retrofit HTTP errors are rewritten as NetException. NetException
 * and ApiException are matched to a bean, which is posted to the main thread. The resulting
 * throwable is then logged and passed on.
 */
package com.galrizo.book.lib

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.galrizo.net.exception.ApiException
import com.galrizo.net.exception.ExceptionFilterHandleListener
import com.galrizo.net.exception.ExceptionHandleBean
import com.galrizo.net.exception.NetException
import com.galrizo.net.exception.Status
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import org.slf4j.Logger
import retrofit2.HttpException

class SchoolBookKt17
constructor(private val listener: ExceptionFilterHandleListener?, private val logger: Logger?, private val handler: (CoroutineContext, Throwable) -> Unit, key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
   private var handleListener: ExceptionFilterHandleListener? = null
   // A bean whose status repeats replaces the earlier one, and the code map below keeps only the
   // last bean for each apiCode in the same way.
   private val exceptionStatusHandleBeanMap: HashMap<Status, ExceptionHandleBean> = HashMap()
   private val exceptionCodeHandleBeanMap: HashMap<Int, ExceptionHandleBean> = HashMap()

   init {
      // Beans without a status are matched by API code, the rest by status
      if (listener?.getExceptionHandleList() != null) {
         val beanIterator: Iterator<*> = listener.getExceptionHandleList().iterator()

         while(beanIterator.hasNext()) {
            val handleBean = beanIterator.next() as ExceptionHandleBean
            if (handleBean.getStatus() == null) {
               exceptionCodeHandleBeanMap[handleBean.apiCode] = handleBean
            } else {
               exceptionStatusHandleBeanMap[handleBean.getStatus() as Status] = handleBean
            }
         }
      }
   }

   override fun handleException(context: CoroutineContext, exception: Throwable) {
      var e: Throwable = exception
      if (exception !is ConnectException && exception !is UnknownHostException && exception !is SocketTimeoutException) {
         if (exception is NetException) {
            var status: Status? = null

            // The map is keyed by Status objects while the exception holds a number, so every key
            // is compared; if several share a value, the last one visited in HashMap order wins.
            val keyIterator: Iterator<*> = exceptionStatusHandleBeanMap.keys.iterator()

            while(keyIterator.hasNext()) {
               val ts = keyIterator.next() as Status
               if (ts.value() == exception.errorCode) {
                  status = ts
               }
            }

            if (status != null && exceptionStatusHandleBeanMap.containsKey(status)) {
               notifyBroadcast(exceptionStatusHandleBeanMap[status], listener)
            }
         } else if (exception is ApiException) {
            val apiCode = exception.errorCode
            if (exceptionCodeHandleBeanMap.containsKey(apiCode)) {
               notifyBroadcast(exceptionCodeHandleBeanMap[apiCode], listener)
            }
         } else if (exception is HttpException) {
            // HTTP errors notify no listener; a 404 whose message() is "Not Found" becomes a
            // NetException with code 404 and text "404 Not Found".
            e = NetException.create(exception.code(), exception.code().toString() + " " + exception.message())
         }
      } else {
         // Connection failures are reported as a generic network exception
         e = NetException.create()
      }

      if (logger != null) {
         logger.error("ExceptionHandler exception:" + Log.getStackTraceString(e))
      }

      // Reached on every path, whether or not a bean matched, and it receives the converted
      // throwable rather than the original one.
      handler.invoke(context, e)
   }

   private fun notifyBroadcast(handleBean: ExceptionHandleBean?, handleListener: ExceptionFilterHandleListener?) {
      if (handleListener != null && handleBean != null) {
         val handler = Handler(Looper.getMainLooper())
         // Posting to the main looper makes SchoolBookKt17Notify call notifyException on the main
         // thread, not the coroutine's thread; a null listener or bean sends nothing.
         handler.post(SchoolBookKt17Notify(handleListener, handleBean))
      }

   }
}
