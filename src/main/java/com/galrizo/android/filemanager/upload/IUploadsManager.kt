/*
 * The contract for uploading local files or in-memory objects. Every call carries the app token
 * and authorization, plus an optional storage configuration that defaults to null.
 */
package com.galrizo.android.filemanager.upload

import android.content.Context
import com.galrizo.android.filemanager.upload.bean.OssConfig
import com.galrizo.android.filemanager.upload.bean.UploadFileResult
import com.galrizo.android.filemanager.upload.bean.UploadObject
import java.io.Serializable

interface IUploadsManager {

    /**
     * 单文件上传
     */
    suspend fun uploadSingleFile(
            context: Context, appToken: String, authorization: String,
            filePath: String, ossConfig: OssConfig? = null
    ): UploadFileResult

    /**
     * Uploads several paths in one call and returns one result map keyed by String.
     */
    suspend fun uploadFiles(context: Context, appToken: String, authorization: String, pathList: List<String>, ossConfig: OssConfig? = null) : Map<String, UploadFileResult>

    /**
     * VALUE is fixed for each call, so every object in one collection shares the same
     * UploadValueType value type.
     */
    suspend fun <VALUE : Serializable> uploadObjects(
            context: Context, appToken: String, authorization: String,
            objectList: Collection<UploadObject<VALUE>>, ossConfig: OssConfig? = null
    ): Map<String, UploadFileResult>

}
