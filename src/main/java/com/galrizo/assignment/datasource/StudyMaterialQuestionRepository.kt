/*
 * Returns study materials for a received id, serving locally stored rows when any exist and
 * otherwise fetching them from the network, storing them and reading them back. The Observable
 * variant runs that suspend lookup in a coroutine, emits its one list, then completes. A lazily
 * built shared instance wires the concrete local and network sources.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.StudyMaterialItem
import com.galrizo.assignment.AssignmentExceptionHandler
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.datasource.local.StudyMaterialQuestionLocalSource
import com.galrizo.assignment.datasource.local.StudyMaterialQuestionLocalSourceImpl
import com.galrizo.assignment.datasource.net.StudyMaterialQuestionNetSource
import com.galrizo.assignment.datasource.net.StudyMaterialQuestionNetSourceImpl
import io.reactivex.Observable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StudyMaterialQuestionRepository (
    private val studyMaterialQuestionLocalSource: StudyMaterialQuestionLocalSource,
    private val studyMaterialQuestionNetSource: StudyMaterialQuestionNetSource
) : StudyMaterialQuestionSource {

    /**
     * 获取学习资料
     */
    override suspend fun suspendSyncStudyMaterialList(
        receivedId: String
    ): List<StudyMaterialBean> {
        // Local rows win: three cached rows return with no network call, while zero rows start a
        // network sync.
        val studyMaterialList = studyMaterialQuestionLocalSource.queryStudyMaterial(receivedId)
        return if (studyMaterialList.isNotEmpty()) {
            studyMaterialList
        } else {
            syncSaveStudyMaterialList(receivedId)
        }
    }

    override fun syncStudyMaterialList(receivedId: String): Observable<List<StudyMaterialBean>> {
        // Nothing runs until subscription, and a failure reaches the subscriber only through the
        // handler callback, and only while the subscriber is not disposed.
        return Observable.create<List<StudyMaterialBean>>{ emitter ->
            val job = GlobalScope.launch(AssignmentExceptionHandler("同步学习资料失败") { _, throwable, _ ->
                if (!emitter.isDisposed) emitter.onError(throwable)
            }) {
                emitter.onNext(suspendSyncStudyMaterialList(receivedId))
                emitter.onComplete()
            }
            // The job lives in GlobalScope, so disposing the subscription is what cancels it.
            emitter.setCancellable { job.cancel() }
        }
    }

    /**
     * 从网络端同步学习资料
     */
    private suspend fun syncSaveStudyMaterialList(receivedId: String): List<StudyMaterialBean> {
        // An empty network result stores nothing, so later calls go to the network again.
        val syncResult:List<StudyMaterialItem> =  studyMaterialQuestionNetSource.suspendSyncStudyMaterialList(receivedId)

        studyMaterialQuestionLocalSource.saveStudyMaterial(syncResult.map {
            StudyMaterialBean(receivedId, it.name, it.url, it.mediaType?.code, it.extension, it.sort)
        })

        // The result is read back from local storage rather than taken from the mapped list, so it
        // has the same form a later cache hit returns.
        return studyMaterialQuestionLocalSource.queryStudyMaterial(receivedId)
    }

    companion object {
        @Volatile
        private var INSTANCE: StudyMaterialQuestionRepository? = null

        fun getInstance(): StudyMaterialQuestionRepository {
            // Double-checked locking: the second null check stops two racing threads from each
            // building an instance.
            return INSTANCE ?: synchronized(StudyMaterialQuestionRepository::class.java) {
                INSTANCE ?: StudyMaterialQuestionRepository(
                    StudyMaterialQuestionLocalSourceImpl(),
                    StudyMaterialQuestionNetSourceImpl()
                ).also { INSTANCE = it }
            }
        }

        /**
         * Callers that already hold the old instance keep using it.
         */
        fun clear(){
            INSTANCE = null
        }
    }
}
