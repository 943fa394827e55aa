/*
 * Keeps handwritten remark records for a received id in a local store, and sends them to or
 * fetches them from a network source, uploading their images first. Queries and saves go only to
 * the local store. Both the Rx wrappers and the suspend variants call it synchronously at the
 * moment of the call. Syncing takes the `remarkId`s of the given beans, fetches their content from
 * one of two network endpoints, writes that content into the same beans and saves them. Submitting
 * uploads images first, then posts the remaining beans as handwriting bodies in one request and
 * merges the returned id map.
 */
package com.galrizo.assignment.datasource

import android.text.TextUtils
import com.galrizo.android.filemanager.upload.IUploadsManager
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.HandwritingBodyWrapper
import com.galrizo.api.response.HandwritingResponse
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.database.converters.RemarkContent
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.datasource.bean.QuestionStemSubBean
import com.galrizo.assignment.datasource.local.RemarkDataLocalSource
import com.galrizo.assignment.datasource.local.RemarkDataLocalSourceImpl
import com.galrizo.assignment.datasource.net.RemarkDataNetSource
import com.galrizo.assignment.upload.UploadsManager
import com.galrizo.assignment.utils.GsonUtils
import io.reactivex.Observable

/**
 * Single repository over three collaborators, normally obtained through `getInstance` with the
 * default local, network and upload implementations.
 */
class RemarkRepository(
    private val remarkDataLocalSource: RemarkDataLocalSource,
    private val remarkDataNetSource: RemarkDataNetSource,
    private val uploadManager: IUploadsManager
) : RemarkDataSource {

    companion object {
        /**
         * Volatile so that a write made inside the synchronized block is seen by threads that take
         * the unlocked null check in `getInstance`.
         */
        @Volatile
        private var instance: RemarkRepository? = null

        /**
         * Double-checked locking: the lock is taken only while the instance is null, and the
         * second check stops two waiting threads from each building one.
         */
        fun getInstance(): RemarkRepository {
            if (null == instance) {
                synchronized(RemarkRepository::class.java) {
                    if (null == instance) {
                        instance = RemarkRepository(
                            RemarkDataLocalSourceImpl.getInstance(),
                            RemarkDataNetSource.create(),
                            UploadsManager.getInstance()
                        )
                    }
                }
            }
            return instance!!
        }

        /**
         * Later `getInstance` calls build a new repository, while callers that still hold the old
         * reference keep using it.
         */
        fun clear() {
            instance = null
        }
    }

    /**
     * The beans returned by the image upload, not the originals, are passed to
     * `submitAnswerRemark`, so whatever the upload set on them decides which beans are posted as
     * bodies.
     */
    override suspend fun suspendSubmitRemarkAndImage(receivedId: String,remarkList: List<RemarkSourceBean>): Map<String, String> {
        val result = submitAnswerRemarkImage(remarkList)
        return submitAnswerRemark(receivedId,result)
    }

    override suspend fun submitAnswerRemarkImage(remarkList: List<RemarkSourceBean>): List<RemarkSourceBean> {
        return AnswerRemarkImageRep.suspendUpload(remarkList, uploadManager)
    }

    /**
     * Result maps each bean's main id to a string. Beans that already have `uploadContent` go
     * straight into the map; the rest become handwriting bodies sent in one request. For example,
     * with three beans where one has `uploadContent` "u1", the map starts as {mainId1: "u1"} and
     * two bodies are posted.
     */
    private suspend fun submitAnswerRemark(
        receivedId: String, remarkList: List<RemarkSourceBean>
    ): Map<String, String> {

        val uploadMap = hashMapOf<String, String>()
        val bodyList = mutableListOf<HandwritingBodyWrapper>()
        remarkList.forEach {
            val mainId =
                RemarkSourceBean.getMainId(it.stemId, it.remarkType, it.index, it.region)
            // `TextUtils.isEmpty` treats both null and "" as empty, so either sends the bean as a
            // body.
            if (TextUtils.isEmpty(it.uploadContent)) {
                bodyList.add(
                    HandwritingBodyWrapper.createHandwritingBody(mainId)
                        .withContent(it.remarkData?.string)
                        .withImageContent(it.remarkImageAnswerData)
                        .withAuxContent(it.auxContent).build()
                )
            } else {
                uploadMap[mainId] = it.uploadContent!!
            }
        }
        // When every bean already had upload content, no network request is made.
        if (bodyList.isEmpty()) {
            return uploadMap
        }
        val uploadHandwriting = remarkDataNetSource.uploadHandwriting(receivedId, bodyList)
        // `putAll` overwrites, so if the network returns a key already in the map, the network
        // value replaces the uploaded one.
        uploadMap.putAll(uploadHandwriting)
        return uploadMap
    }

    /**
     * The save runs as soon as this method is called, not on subscription, and the Observable
     * emits true whatever the save did.
     */
    override fun saveRemarkList(
        receivedId: String,
        region: String,
        remarkType: Int,
        questionIdList: Collection<QuestionStemSubBean>,
        remarkList: Collection<RemarkSourceBean>
    ): Observable<Boolean> {
        remarkDataLocalSource.saveAfterDelete(receivedId, region, remarkType, questionIdList, remarkList)
        return Observable.just(true)
    }

    override suspend fun saveRemarks(
        receivedId: String,
        region: String,
        remarkType: Int,
        questionIdList: Collection<QuestionStemSubBean>,
        remarkList: Collection<RemarkSourceBean>
    ): Boolean {
        remarkDataLocalSource.saveAfterDelete(receivedId, region, remarkType, questionIdList, remarkList)
        return true
    }

    /**
     * `Observable.just` takes an already computed value, so the local query runs on the calling
     * thread at call time.
     */
    override fun queryRemark(
        receivedId: String?,
        remarkType: Int
    ): Observable<List<RemarkSourceBean>> {
        return Observable.just(remarkDataLocalSource.query(receivedId, remarkType))
    }

    /**
     * Plain synchronous form of the query above, with no Rx wrapper.
     */
    override fun query(receivedId: String?, remarkType: Int): List<RemarkSourceBean> {
        return remarkDataLocalSource.query(receivedId, remarkType)
    }

    override suspend fun suspendQueryRemark(
        receivedId: String,
        remarkTypeList: Collection<Int>,
        regionList: Collection<ContentRegion>
    ): List<RemarkSourceBean> {
        return remarkDataLocalSource.query(receivedId, remarkTypeList, regionList)
    }

    override fun queryRemark(
        receivedId: String?,
        remarkTypeList: Collection<Int>,
        regionList: Collection<ContentRegion>
    ): Observable<List<RemarkSourceBean>> {
        return Observable.just(
            remarkDataLocalSource.query(
                receivedId,
                remarkTypeList,
                regionList
            )
        )
    }

    override fun queryRemark(
        receivedId: String?,
        remarkTypeList: Collection<Int>,
        questionIdList: Collection<String>,
        regionList: Collection<ContentRegion>
    ): Observable<List<RemarkSourceBean>> {
        return Observable.just(
            remarkDataLocalSource.query(
                receivedId,
                remarkTypeList,
                regionList,
                questionIdList
            )
        )
    }

    override suspend fun suspendQueryRemark(
        receivedId: String,
        remarkTypeList: Collection<Int>,
        questionIdList: Collection<String>,
        regionList: Collection<ContentRegion>
    ): List<RemarkSourceBean> {
        return remarkDataLocalSource.query(receivedId, remarkTypeList, regionList, questionIdList)
    }

    override fun queryRemark(
        receivedId: String?,
        remarkType: Int,
        questionIdList: Collection<String>?,
        regionList: Collection<ContentRegion>
    ): Observable<List<RemarkSourceBean>> {
        return Observable.just(
            remarkDataLocalSource.query(
                receivedId,
                remarkType,
                questionIdList, regionList
            )
        )
    }

    override suspend fun suspendQueryRemark(
        receivedId: String,
        remarkType: Int,
        questionIdList: Collection<String>,
        regionList: Collection<ContentRegion>
    ): List<RemarkSourceBean> {
        return remarkDataLocalSource.query(receivedId, remarkType, questionIdList, regionList)
    }

    override fun createRemarkList(
        receivedId: String, remarkType: Int,
        questionIdList: Collection<QuestionStemSubBean>,
        remarkList: List<RemarkSourceBean>
    ): List<RemarkSourceBean> {
        remarkDataLocalSource.save(remarkList)
        return remarkList

    }

    /**
     * Every question bean must have non-null `questionId` and `stemId`; the `!!` throws a
     * NullPointerException otherwise.
     */
    override fun getOrCreateRemarkList(
        receivedId: String,
        remarkType: Int,
        assignmentQuestionBean: List<AssignmentQuestionBean>
    ): List<RemarkSourceBean> {
        val questionIdList = hashSetOf<QuestionStemSubBean>()
        assignmentQuestionBean.forEach {
            questionIdList.add(
                QuestionStemSubBean(
                    it.questionId!!, it.stemId!!,
                    QuestionType.getType(it.questionType)
                )
            )
        }
        val result = remarkDataLocalSource.query(receivedId, remarkType)
        // Stored records are returned as they are, all of them, when at least one has the
        // requested remark type. Only when none has it are new remarks built from the questions.
        if (result.filter { it.remarkType == remarkType }.isNotEmpty()) {
            return result
        }

        val remarkArr = AnswerFactory.createRemarkByQuestion(remarkType, assignmentQuestionBean,receivedId)
        // `createRemarkList` saves the freshly built remarks locally before returning them.
        return createRemarkList(receivedId, remarkType, questionIdList, remarkArr)
    }

    /**
     * Unlike the query wrappers, this does the network work and the save inside the Observable
     * chain, so nothing happens until it is subscribed.
     */
    override fun syncRemarkList(
        remarkKeyList: Collection<RemarkSourceBean>,
        syncPointData: Boolean
    ): Observable<Boolean> {

        return syncRemark(remarkKeyList, syncPointData)
            .map {
                remarkDataLocalSource.save(it)
                true
            }
    }

    override suspend fun suspendSyncRemarkList(
        remarkKeyList: Collection<RemarkSourceBean>,
        syncPointData: Boolean
    ): Boolean {
        // Only beans that have a `remarkId` can be synced; beans without one are left untouched
        // and are not saved.
        val remarkIdList =
            remarkKeyList.filter { null != it.remarkId }.mapNotNull { it.remarkId }

        // Nothing to fetch, so it reports success without a network call.
        if (remarkIdList.isEmpty()) {
            return true
        }
        // `syncPointData` picks between the two network endpoints; both return handwriting
        // responses merged the same way.
        val remarkResponseList = if (!syncPointData) {
            remarkDataNetSource.suspendSyncRemarkList(remarkIdList)
        } else {
            remarkDataNetSource.suspendSyncList(remarkIdList)
        }

        // The merged beans are the caller's own objects, updated in place, and they are saved over
        // the local records.
        val remarkLocalData = createRemarkLocalData(remarkKeyList, remarkResponseList)
        remarkDataLocalSource.save(remarkLocalData)
        return true
    }

    /**
     * Sync comes first so the query reads the freshly saved content; an exception from the sync
     * ends the call before the query runs.
     */
    override suspend fun suspendSyncAndQueryRemarkList(
        receivedId: String,
        remarkTypeList: Collection<Int>,
        questionIdList: Collection<String>,
        regionList: Collection<ContentRegion>,
        remarkKeyList: Collection<RemarkSourceBean>,
        syncPointData: Boolean
    ): List<RemarkSourceBean> {
        suspendSyncRemarkList(remarkKeyList, syncPointData)
        return suspendQueryRemark(receivedId, remarkTypeList, questionIdList, regionList)
    }

    /**
     * Rx counterpart of the id selection and fetch in `suspendSyncRemarkList`, ending in the
     * merged beans.
     */
    private fun syncRemark(
        remarkKeyList: Collection<RemarkSourceBean>,
        syncPointData: Boolean
    ): Observable<List<RemarkSourceBean>> {

        val remarkIdList =
            remarkKeyList.filter { null != it.remarkId }.mapNotNull { it.remarkId }

        if (remarkIdList.isEmpty()) {
            // Emits an empty list instead of completing, so the `map` in `syncRemarkList` still
            // runs, saves an empty list and emits true.
            return Observable.just(mutableListOf())
        }
        val observable = if (!syncPointData) {
            remarkDataNetSource.syncRemarkList(remarkIdList)
        } else {
            remarkDataNetSource.syncList(remarkIdList)
        }
        return observable.map { remarkResponseList ->
            createRemarkLocalData(remarkKeyList, remarkResponseList)
        }
    }

    /**
     * Matches responses to beans by `remarkId` and returns only the matched beans, in response
     * order. Responses whose id matches no bean are dropped. If two beans share a `remarkId`, the
     * later one in iteration order is the one updated.
     */
    private fun createRemarkLocalData(
        remarkKeyList: Collection<RemarkSourceBean>,
        remarkResponseList: List<HandwritingResponse>
    ): List<RemarkSourceBean> {
        val remarkList = mutableListOf<RemarkSourceBean>()

        val remarkLocalMap = hashMapOf<String, RemarkSourceBean>()
        remarkKeyList.forEach { data ->
            data.remarkId?.let { remarkLocalMap[it] = data }
        }

        remarkResponseList.forEach { response ->
            val tmp = remarkLocalMap[response.id]
            if (null != tmp) {
                tmp.remarkId = response.id
                // Content and the serialized image list are always replaced from the response,
                // even when the response leaves them empty.
                tmp.remarkData = RemarkContent(response.content)
                tmp.remarkImageItem = GsonUtils.toGsonString(response.images)

                // Image answer data and aux content are replaced only when the response carries a
                // non-empty value, so local values survive an empty or null response field.
                response.imageContent?.let {
                    if (it.isNotEmpty()) tmp.remarkImageAnswerData = response.imageContent
                }

                response.auxContent?.let {
                    if (it.isNotEmpty()) tmp.auxContent = response.auxContent
                }
                remarkList.add(tmp)
            }
        }
        return remarkList
    }

    /**
     * Removes the local records for the received id that match the given remark types and regions,
     * and reports true unconditionally.
     */
    override fun deleteRemarkList(
        receivedId: String,
        remarkTypeList: List<Int>,
        regionList: Collection<ContentRegion>
    ): Boolean {
        remarkDataLocalSource.delete(receivedId, remarkTypeList, regionList)
        return true
    }

}
