/*
 * Adapts an injected IUploadsManager by forwarding all three upload calls to it unchanged, so
 * callers share one entry point. The shared instance is built on first access and wires an
 * UploadTencentManager to the API logger and the app's coroutine Retrofit client. Every method is
 * a suspend function, so it must run inside a coroutine, as UploadManager does from GlobalScope.
 */
package com.galrizo.book.lib.upload

import android.content.Context

import com.galrizo.android.filemanager.upload.IUploadsManager
import com.galrizo.android.filemanager.upload.bean.OssConfig
import com.galrizo.android.filemanager.upload.bean.UploadFileResult
import com.galrizo.android.filemanager.upload.bean.UploadObject
import com.galrizo.android.filemanger.upload.UploadTencentManager
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.config.LoggerConfig

import java.io.Serializable

import org.slf4j.LoggerFactory

class UploadsManager(private val uploadsManager: IUploadsManager) : IUploadsManager {


  override suspend fun uploadFiles(
    context: Context,
    appToken: String,
    authorization: String,
    pathList: List<String>,
    ossConfig: OssConfig?
  ): Map<String, UploadFileResult> {
    // Returns the delegate's path-keyed map as is, with no filtering or reordering.
    return uploadsManager.uploadFiles(context, appToken, authorization, pathList, ossConfig)
  }

  override suspend fun <VALUE : Serializable> uploadObjects(
    context: Context,
    appToken: String,
    authorization: String,
    objectList: Collection<UploadObject<VALUE>>,
    ossConfig: OssConfig?
  ): Map<String, UploadFileResult> {
    // The object uploads pass through with the same credentials and optional OSS configuration.
    return uploadsManager.uploadObjects(context,appToken,authorization,objectList,ossConfig)
  }

  override suspend fun uploadSingleFile(
    context: Context,
    appToken: String,
    authorization: String,
    filePath: String,
    ossConfig: OssConfig?
  ): UploadFileResult {
    return uploadsManager.uploadSingleFile(context,appToken,authorization,filePath,ossConfig)
  }

  companion object {

    @Volatile
    private var mInstance: UploadsManager? = null

    /**
     * The volatile field and the re-check inside the lock stop two concurrent first calls from
     * building two delegates and clients, and later calls skip the lock.
     */
    val instance: IUploadsManager
      get() {
        if (mInstance == null) {
          synchronized(UploadsManager::class.java) {
            if (mInstance == null) {
              val logger = LoggerFactory.getLogger(LoggerConfig.API.logName)
              val coroutinesNetClient = SchoolBook.coroutinesRetrofit
              // The concrete delegate gets the logger and Retrofit client created just above.
              val uploadTencentManager = UploadTencentManager(
                logger,
                coroutinesNetClient
              )
              mInstance =
                UploadsManager(uploadTencentManager)
            }
          }
        }
        return mInstance!!
      }
  }
}
