/*
 * Declares Rx and suspend calls for handwriting data. They sync handwriting and remark lists by
 * id, and they add or upload handwriting content for a received id, which yields a string map. The
 * companion create() is the factory that wires an upload manager into RemarkDataNetSourceALiImpl.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.android.filemanager.upload.IUploadsManager
import com.galrizo.android.filemanager.upload.UploadAliManager
import com.galrizo.api.response.HandwritingBodyWrapper
import com.galrizo.api.response.HandwritingResponse
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.utils.LoggerConfig
import io.reactivex.Observable
import org.slf4j.LoggerFactory

interface RemarkDataNetSource {

    fun syncList(ids: List<String>): Observable<List<HandwritingResponse>>
    fun addHandwriting(receivedId: String, contents: List<HandwritingBodyWrapper>): Observable<Map<String, String>>

    suspend fun uploadHandwriting(
        receivedId: String,
        contents: List<HandwritingBodyWrapper>
    ): Map<String, String>

    fun syncRemarkList(ids: List<String>): Observable<List<HandwritingResponse>>

    fun addHandwritingNoErrorHandler(
        receivedId: String,
        contents: List<HandwritingBodyWrapper>
    ): Observable<Map<String, String>>


    suspend fun suspendSyncList(ids: List<String>): List<HandwritingResponse>
    suspend fun suspendSyncRemarkList(ids: List<String>): List<HandwritingResponse>

    companion object {
        fun create(): RemarkDataNetSource {
            // Each create() call builds a new UploadAliManager that logs to the DOWNLOAD logger.
            // It uses the other-service coroutine Retrofit rather than the assignment one.
            val uploadsManager: IUploadsManager = UploadAliManager(
                LoggerFactory.getLogger(LoggerConfig.DOWNLOAD.logName),
                Assignment.coroutinesOtherServiceRetrofit
            )
            return RemarkDataNetSourceALiImpl(uploadsManager)
        }
    }
}
