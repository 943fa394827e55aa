/*
 * Lazily creates one process-wide IUploadsManager that uses Kotlin interface delegation to forward
 * every call to an UploadTencentManager. That delegate is built with a logger named from
 * LoggerConfig.DOWNLOAD and the shared coroutinesOtherServiceRetrofit client.
 */
package com.galrizo.assignment.upload

import com.galrizo.android.filemanager.upload.IUploadsManager
import com.galrizo.android.filemanger.upload.UploadTencentManager
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.utils.LoggerConfig
import org.slf4j.LoggerFactory

/**
 * des：UploadsManager
 *
 */
class UploadsManager(
    private val uploadsManager: IUploadsManager
) : IUploadsManager by uploadsManager {
    companion object {

        @Volatile
        private var mInstance: UploadsManager? = null

        fun getInstance(): IUploadsManager {
            if (mInstance == null) {
                synchronized(UploadsManager::class.java) {
                    if (mInstance == null) {
                        // The delegate is built inside the lock, so at most one instance is
                        // constructed even when several threads make the first call together.
                        val uploadManager: IUploadsManager = UploadTencentManager(
                            LoggerFactory.getLogger(LoggerConfig.DOWNLOAD.logName),
                            Assignment.coroutinesOtherServiceRetrofit
                        )
                        mInstance = UploadsManager(uploadManager)
                    }
                }
            }
            return mInstance!!
        }
    }
}
