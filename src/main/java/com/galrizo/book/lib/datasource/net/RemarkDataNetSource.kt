/*
 * Declares the network contract for remark data, which offers RxJava Observable calls and suspend
 * calls side by side, and a factory that builds the implementation. Handwriting uploads are keyed
 * back to the NoteWritingBody values sent, and content lookups return maps keyed by String.
 * Callers get an instance from create() and pick the Observable or coroutine form to suit their
 * own code.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.android.filemanager.upload.UploadAliManager
import com.galrizo.book.api.response.HandwritingBody
import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.api.response.NoteWritingResponse
import com.galrizo.book.api.response.VideoAnalysisResponse
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.config.LoggerConfig
import io.reactivex.Observable
import org.slf4j.LoggerFactory

/**
 *
 * 功能说明: 批阅相关网络数据
 * <p></p>
 */
interface RemarkDataNetSource {
    fun syncList(ids: List<String>): Observable<List<NoteWritingResponse>>
    fun addHandwriting(receivedId: String, contents: List<NoteWritingBody>): Observable<List<String>>
    fun addHandwritingNoErrorHandler(
        receivedId: String,
        contents: List<NoteWritingBody>
    ): Observable<List<String>>

    /**
     * Observable counterpart of syncContentList, with the same id list in and the same
     * String-keyed map out.
     */
    fun syncContentListObservable(ids: List<String>): Observable<Map<String, String>>

    suspend fun syncContentList(ids: List<String>): Map<String, String>
    suspend fun syncRemarkContentList(ids: List<String>): Map<String, NoteWritingResponse>
    /**
     * The result is keyed by the NoteWritingBody values sent, and each value is nullable, so
     * callers must handle a body that has no String result.
     */
    suspend fun uploadHandwriting(
        receivedId: String,
        contents: List<NoteWritingBody>
    ): Map<NoteWritingBody, String?>

    /**
     * Keyed like uploadHandwriting, but each value is a nullable HandwritingBody rather than a
     * String.
     */
    suspend fun uploadHandwritingBody(
        receivedId: String,
        contents: List<NoteWritingBody>
    ): Map<NoteWritingBody, HandwritingBody?>

    /**
     * The explanation videos of one question.
     */
    suspend fun getVideoAnalysisById(questionId: String): VideoAnalysisResponse

    /**
     * Uploads the review handwriting on the questions of one page and returns where it is kept.
     */
    suspend fun saveHandWriting(trainingId: String, questions: List<BookQuestionBeadWrapper>, index: Int): String

    companion object {

        /**
         * Each call builds a new UploadAliManager with a logger named by LoggerConfig.API.logName
         * and SchoolBook.coroutinesRetrofit, so nothing is shared between returned instances.
         */
        fun create(): RemarkDataNetSource {
            val aliImpl = UploadAliManager(
                LoggerFactory.getLogger(LoggerConfig.API.logName),
                SchoolBook.coroutinesRetrofit
            )
            return RemarkDataNetSourceALiImpl(aliImpl)
        }
    }


}
