/*
 * Exposes the shared uploader as an RxJava Observable through a lazily created singleton. Each
 * subscription to the Observable returned by uploadLocalFiles starts a GlobalScope coroutine that
 * calls UploadsManager, then emits one list of results and completes. Any exception thrown in that
 * coroutine reaches the exception handler, which forwards it to the subscriber as onError.
 */
package com.galrizo.assignment.upload

import android.content.Context
import com.galrizo.android.filemanager.upload.bean.UploadFileResult
import com.galrizo.assignment.AssignmentExceptionHandler
import com.galrizo.assignment.utils.LoggerConfig
import io.reactivex.Observable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * des：UploadManager
 *
 */
class UploadManager : IUploadManager {

    companion object {

        @Volatile
        private var mInstance: UploadManager? = null

        /**
         * Double-checked locking on the volatile field means concurrent first calls still create
         * only one instance.
         */
        fun getInstance(): IUploadManager {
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

    override fun uploadLocalFiles(
        context: Context,
        appToken: String,
        authorization: String,
        pathList: List<String>
    ): Observable<List<UploadFileResult>> {
        val observable = Observable.create<List<UploadFileResult>> { emitter ->
            // Upload failures are passed on to the subscriber
            val handler = AssignmentExceptionHandler(
                LoggerFactory.getLogger(LoggerConfig.MODULE.append("normal")),
                "上传笔记失败"
            ) { _, throwable, _ ->
                if (!emitter.isDisposed) {
                    emitter.onError(throwable)
                }
            }
            // The coroutine is not tied to the subscription, so disposing does not cancel the
            // upload; only the error path checks isDisposed.
            GlobalScope.launch(handler) {
                val map = UploadsManager.getInstance().uploadFiles(
                    context, appToken, authorization, pathList
                )

                // Results follow the order of pathList; a path with no entry in the returned map
                // is dropped, so the list may be shorter than pathList.
                val results = pathList.mapNotNull {
                    map[it]
                }

                emitter.onNext(results.toList())
                emitter.onComplete()
            }
        }
        return observable
    }
}
