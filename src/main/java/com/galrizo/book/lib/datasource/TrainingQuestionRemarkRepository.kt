/*
 * Keeps handwriting remarks for training questions in a local store and pushes them to the server.
 * Save and query calls go straight to the local source on the IO dispatcher, and each save deletes
 * the matching rows before writing, so it replaces rather than merges. The upload path first
 * uploads remark images, then wraps each remark in a NoteWritingBody, sends all bodies in one
 * request, and writes the server's reply back onto the remarks. createUploadedRemarks chains a
 * local query into that upload path. A lazily built shared instance wires in the concrete local,
 * network and upload sources.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.android.filemanager.upload.IUploadsManager
import com.galrizo.android.filemanger.upload.UploadTencentManager
import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.entity.TrainingQuestionRemarkEntity
import com.galrizo.book.lib.datasource.local.TrainingQuestionRemarkLocalSource
import com.galrizo.book.lib.datasource.local.TrainingQuestionRemarkLocalSourceImpl
import com.galrizo.book.lib.datasource.net.RemarkDataNetSource
import com.galrizo.book.lib.utils.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

class TrainingQuestionRemarkRepository(
    private val trainingAnswerRemarkLocalSource: TrainingQuestionRemarkLocalSource,
    private val remarkDataNetSource: RemarkDataNetSource,
    private val uploadManager: IUploadsManager
) : TrainingQuestionRemarkDataSource {

    /**
     * Reads the cached remarks of one question and uploads them; the updated entities are not
     * written back locally here, so keeping them takes a separate save call.
     */
    override suspend fun createUploadedRemarks(
        trainingId: String, questionId: String, remarkType: Int
    ): Collection<TrainingQuestionRemarkEntity> = withContext(Dispatchers.IO) {
        val cache = query(trainingId, questionId, remarkType)
        uploadRemarks(trainingId, cache)
    }

    override suspend fun uploadRemarks(
        trainingId: String, trainingAnswers: Collection<TrainingQuestionRemarkEntity>
    ): Collection<TrainingQuestionRemarkEntity> = withContext(Dispatchers.IO) {
        val remarks = AnswerRemarkImageRep.suspendUpload(uploadManager, trainingAnswers)
        val notes = arrayListOf<NoteWritingBody>()
        remarks.forEach {
            // Each remark gets its own body, stored in tag so the server's result map, looked up
            // by that body, can be matched back to the remark below.
            NoteWritingBody(it.content?.string, it.remarkImageAnswerData, it.auxContent).also { n ->
                it.tag = n
                notes.add(n)
            }
        }
        // There is one body per remark, so notes is empty only when there are no remarks; then no
        // request is sent and every lookup below finds nothing.
        val notebookNoteMap = if (notes.isEmpty()) {
            mapOf()
        } else {
            remarkDataNetSource.uploadHandwritingBody(
                receivedId = trainingId, contents = notes
            )
        }
        // Only remarks without uploaded content take the server's handwriting result
        remarks.forEach {
            if (it.uploadContent.isNullOrBlank()) {
                // With no server entry for the body, uploadContent stays null; otherwise it
                // becomes that entry serialized to JSON.
                it.uploadContent =
                    notebookNoteMap[it.tag]?.run { GsonUtils.toGsonString(this) }
            }
        }
        // Returns the input collection rather than the list handed back by the image upload.
        trainingAnswers
    }

    override suspend fun save(
        trainingId: String,
        remarkType: Int,
        trainingAnswers: Collection<TrainingQuestionRemarkEntity>
    ): Boolean = withContext(Dispatchers.IO) {
        // Every stored remark of this training and type is removed first, so the given collection
        // replaces them and an empty one just clears them; true is returned whenever both calls
        // complete.
        trainingAnswerRemarkLocalSource.delete(trainingId, remarkType)
        trainingAnswerRemarkLocalSource.save(trainingAnswers)
        true
    }

    override suspend fun save(
        trainingId: String,
        questionId: String,
        remarkType: Int,
        trainingAnswers: Collection<TrainingQuestionRemarkEntity>
    ): Boolean = withContext(Dispatchers.IO) {
        // Same replace-then-write, scoped to a single question.
        trainingAnswerRemarkLocalSource.delete(
            trainingId = trainingId, questionId = questionId, remarkType = remarkType
        )
        trainingAnswerRemarkLocalSource.save(trainingAnswers)
        true
    }

    override suspend fun query(trainingId: String, remarkType: Int): List<TrainingQuestionRemarkEntity> =
        withContext(Dispatchers.IO) { trainingAnswerRemarkLocalSource.query(trainingId, remarkType) }

    override suspend fun query(
        trainingId: String, questionId: String, remarkType: Int
    ): List<TrainingQuestionRemarkEntity> = withContext(Dispatchers.IO) {
        trainingAnswerRemarkLocalSource.query(
            trainingId = trainingId, questionId = questionId, remarkType = remarkType
        )
    }

    override suspend fun delete(trainingId: String, remarkType: Int): Boolean =
        withContext(Dispatchers.IO) {
            trainingAnswerRemarkLocalSource.delete(trainingId, remarkType)
            true
        }

    /**
     * Not suspend and no switch to the IO dispatcher, so the local query runs on the caller's
     * thread.
     */
    override fun queryBatch(
        trainingIdList: List<String>,
        region: String,
        remarkType: Int
    ): List<TrainingQuestionRemarkEntity> =
        trainingAnswerRemarkLocalSource.queryBatch(trainingIdList, region, remarkType)

    companion object {

        // Volatile so the unlocked first check in getInstance sees an instance published by
        // another thread.
        @Volatile
        private var INSTANCE: TrainingQuestionRemarkRepository? = null
        private val logger = LoggerFactory.getLogger(LoggerConfig.MODULE.append("filemanager"))
        fun getInstance(): TrainingQuestionRemarkRepository {
            if (INSTANCE == null) {
                synchronized(TrainingQuestionRemarkRepository::class.java) {
                    // The second check inside the lock stops two threads that both saw null from
                    // building two instances.
                    if (INSTANCE == null) {
                        INSTANCE = TrainingQuestionRemarkRepository(
                            TrainingQuestionRemarkLocalSourceImpl(),
                            RemarkDataNetSource.create(),
                            UploadTencentManager(logger = logger, retrofitClient = SchoolBook.coroutinesRetrofit)
                        )
                    }
                }
            }
            return INSTANCE!!
        }

        // The next getInstance after this builds a fresh instance with new sources.
        fun clear() {
            INSTANCE = null
        }
    }
}
