/*
 * Wraps a coroutine batch upload in an RxJava Observable. Each subscription launches a GlobalScope
 * coroutine that calls the shared UploadsManager, orders its path-keyed results by the input list,
 * emits that list once and completes. Exceptions thrown in the coroutine reach the handler, which
 * logs them and passes them to the emitter. The class is a lazily created process-wide singleton
 * exposed through its interface.
 */
package com.galrizo.book.lib.upload

import android.content.Context

import com.galrizo.android.filemanager.upload.bean.UploadFileResult
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException

import io.reactivex.Observable

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.slf4j.LoggerFactory

class UploadManager : IUploadManager {

  override fun uploadLocalFiles(
    context: Context,
    appToken: String,
    authorization: String,
    pathList: MutableList<String>
  ): Observable<List<UploadFileResult>> {
    return Observable.create { emitter ->
      val logger = LoggerFactory.getLogger(LoggerConfig.MODULE.append("normal"))
      val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        logger.error(exception.message, exception)
        var errorMessage = ""
        if (exception is NetException) {
          if (exception.errorCode != HttpStatus.UNAUTHORIZED.value()) {
            errorMessage = exception.notifyMessage
          }
        } else {
          errorMessage = "上传笔记失败"
        }
        // tryOnError is used instead of onError so that an error arriving after the subscriber has
        // disposed does not go to RxJava's global error handler.
        emitter.tryOnError(exception)
      }
      GlobalScope.launch(exceptionHandler) {
        val uploadResults = UploadsManager.instance.uploadFiles(
          context,
          appToken,
          authorization,
          pathList
        )
        val uploadResultList = mutableListOf<UploadFileResult>()
        // The order of results follows pathList, and paths with no entry in the map are skipped,
        // so paths [a, b, c] with results only for a and c give [a, c].
        pathList.forEach { path ->
          uploadResults[path]?.let {
            uploadResultList.add(it)
          }
        }
        emitter.onNext(uploadResultList.toList())
        emitter.onComplete()
      }

    }
  }

  companion object {

    @Volatile
    private var mInstance: UploadManager? = null

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock let
     * only one instance be created, even when several threads call this first at once.
     */
    val instance: IUploadManager
      get() {
        if (mInstance == null) {
          synchronized(UploadManager::class.java) {
            if (mInstance == null) {
              mInstance = UploadManager()
            }
          }
        }
        return mInstance!!
      }
  }
}
