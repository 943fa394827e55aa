/*
 * Coordinates an assignment's study-material data across a remark data source, a local material
 * store, an upload manager and a network source. Answer and addition reads serve locally stored
 * rows when every one looks synced, and otherwise fetch from the network, rewrite remark regions,
 * pass remarks to the remark source and save material rows locally. Review data is always fetched
 * from the network, and its handwriting notes become remark beans. Before material is sent, local
 * files that exist are uploaded and each item's url is chosen from the upload result, the local
 * path or the stored network url. A lazily created singleton in the companion object supplies the
 * default dependencies.
 */
package com.galrizo.assignment.datasource

import com.galrizo.android.filemanager.upload.IUploadsManager
import com.galrizo.api.response.AssignmentStudyMaterialAddition
import com.galrizo.api.response.AssignmentStudyMaterialAnswer
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ContentTypeEnum
import com.galrizo.api.response.MediaType
import com.galrizo.api.response.StudyMaterialItem
import com.galrizo.api.response.StudyMaterialReviewResponse
import com.galrizo.api.response.TargetAnswerItem
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.AssignmentStudyMaterialBean
import com.galrizo.assignment.datasource.local.StudyMaterialLocalSource
import com.galrizo.assignment.datasource.local.StudyMaterialLocalSourceImpl
import com.galrizo.assignment.datasource.net.StudyMaterialNetSource
import com.galrizo.assignment.datasource.net.StudyMaterialNetSourceImpl
import com.galrizo.assignment.upload.UploadsManager
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.base.utils.FileUtil
import com.galrizo.base.utils.StringUtils
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * All four collaborators come in through the constructor, so tests can pass their own; getInstance
 * wires the default implementations.
 */
class StudyMaterialRepository constructor(
    private val assignmentRemarkDataSource: AssignmentRemarkDataSource,
    private val studyMaterialLocalSource: StudyMaterialLocalSource,
    private val uploadManager: IUploadsManager,
    private val studyMaterialNetSource: StudyMaterialNetSource
) : StudyMaterialSource {

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

    /**
     * Always returns true, so true only means delete did not throw; any result delete itself
     * produces is ignored.
     */
    override suspend fun deleteStudyMaterial(receivedId: String, remarkType: Int): Boolean {
        studyMaterialLocalSource.delete(receivedId, remarkType)
        return true
    }

    /**
     * As with delete, true only means save did not throw.
     */
    override fun saveStudyMaterial(
        assignmentStudyMaterialList: Collection<AssignmentStudyMaterialBean>,
        receivedId: String?,
        remarkType: Int
    ): Boolean {
        studyMaterialLocalSource.save(assignmentStudyMaterialList, receivedId, remarkType)
        return true
    }


    /**
     * Purely local read: remark type 2 in both the writing-pad and attachment regions, plus
     * material rows stored under type 2.
     */
    override fun queryStudyMaterialAnswers(receivedId: String): Pair<List<AssignmentRemarkBean>, List<AssignmentStudyMaterialBean>> {
        logger.info("syncStudyMaterialAnswers receivedId:$receivedId")
        val remarkList = assignmentRemarkDataSource.query(
            receivedId,
            listOf(2),
            listOf(ContentRegion.STUDY_MATERIAL_WRITING_PAD, ContentRegion.ATTACHMENT_REGION)
        )
        val studyMaterialList = studyMaterialLocalSource.query(receivedId, 2)
        return Pair(remarkList, studyMaterialList)
    }

    /**
     * Refetches when nothing is stored, or when any remark has an empty remarkImageItem or any
     * material row has an empty answerNetUrl. For example, three remarks with images and two
     * materials, one lacking a url, trigger a full network sync that replaces the cached pair.
     */
    override suspend fun syncStudyMaterialAnswers(receivedId: String): Pair<List<AssignmentRemarkBean>, List<AssignmentStudyMaterialBean>> {
        logger.info("syncStudyMaterialAnswers receivedId:$receivedId")
        val region = ContentRegion.STUDY_MATERIAL_WRITING_PAD
        val pair = queryStudyMaterialAnswers(receivedId)
        logger.info("syncStudyMaterialAnswers pair:$pair")
        if (pair.first.isEmpty() && pair.second.isEmpty()) {
            return syncStudyMaterialAnswerList(receivedId, region)
        }
        val remarkNoSyncList =
            pair.first.filter { StringUtils.isEmpty(it.remarkImageItem) }
        val studyMaterialNoSyncList =
            pair.second.filter { StringUtils.isEmpty(it.answerNetUrl) }
        logger.info("syncStudyMaterialAnswers studyMaterialNoSyncList:$studyMaterialNoSyncList  remarkNoSyncList:$remarkNoSyncList ")
        return if (studyMaterialNoSyncList.isEmpty() && remarkNoSyncList.isEmpty()) {
            pair
        } else {
            syncStudyMaterialAnswerList(receivedId, region)
        }
    }

    /**
     * Unlike answers, only the writing-pad region of type 1 is read, and only remarks are checked
     * for sync state; material rows never force a refetch once something is stored.
     */
    override suspend fun syncStudyMaterialAdditions(receivedId: String): Pair<List<AssignmentRemarkBean>, List<AssignmentStudyMaterialBean>> {
//        获取对应案子相关附件和备注数据  如果有 直接读库缓存渲染
//        否则 调接口请求同步渲染

        val region = ContentRegion.STUDY_MATERIAL_WRITING_PAD
//      需要去掉attachment
        val localRemarkList = assignmentRemarkDataSource.query(
            receivedId,
            1,
            region
        )
        val localStudyMaterialList = studyMaterialLocalSource.query(receivedId, 1)

        logger.info("syncStudyMaterialAdditions localRemarkList:$localRemarkList localStudyMaterialList:$localStudyMaterialList")
        if (localRemarkList.isEmpty() && localStudyMaterialList.isEmpty()) {
            return syncStudyMaterialAdditionList(receivedId, region)
        }
//      遍历此时的备注列表, 如果有某个没有同步过的, 则还需要 重新去同步
        val remarkNoSyncList: List<AssignmentRemarkBean> =
            localRemarkList.filter { assignmentRemarkBean ->
                assignmentRemarkBean.remarkData
                    ?.let { remarkData -> remarkData.string?.isBlank() ?: true }
                    ?: true
            }
        logger.info("syncStudyMaterialAdditions  remarkNoSyncList:$remarkNoSyncList ")

        return if (remarkNoSyncList.isEmpty()) {
            Pair(localRemarkList, localStudyMaterialList)
        } else {
            syncStudyMaterialAdditionList(receivedId, region)
        }
    }

    /**
     * Every returned material is stored with an empty local path and the server url, under remark
     * type 2. Remarks are synced before the materials are saved, so an exception from the remark
     * sync leaves the material rows unsaved.
     */
    private suspend fun syncStudyMaterialAnswerList(
        receivedId: String,
        region: ContentRegion
    ): Pair<List<AssignmentRemarkBean>, List<AssignmentStudyMaterialBean>> {
        logger.info("syncStudyMaterialAnswerList receivedId:$receivedId region:$region")
        val studyMaterialsAnswer: AssignmentStudyMaterialAnswer =
            studyMaterialNetSource.syncStudyMaterialAnswers(receivedId)

        val assignmentStudyMaterialBeanList = studyMaterialsAnswer.studyMaterials.map {
            AssignmentStudyMaterialBean(
                receivedId = receivedId,
                targetOrder = it.sort,
                answerLocalPath = "",
                answerNetUrl = it.url,
                extension = it.extension,
                mediaType = it.mediaType.code,
                remarkType = 2
            )
        }
        // Mutates the response in place: every answer outside the attachment region is moved into
        // the given region before syncing, so attachment answers keep their own region.
        studyMaterialsAnswer.answers?.forEach { remark ->
            if (remark.positon.region != ContentRegion.ATTACHMENT_REGION.value) {
                remark.positon.region = region.value
            }
        }

        val assignmentRemarkBeanList = assignmentRemarkDataSource.syncAssignmentAnswerRemark(
            receivedId,
            region,
            2,
            studyMaterialsAnswer.answers
        )
        // Saved only after the remark sync succeeds; the beans returned are the same list that was
        // saved.
        studyMaterialLocalSource.save(assignmentStudyMaterialBeanList, receivedId, 2)
        return Pair(assignmentRemarkBeanList, assignmentStudyMaterialBeanList)
    }

    /**
     * Mirrors the answer sync under remark type 1, but with no attachment exception when regions
     * are rewritten.
     */
    private suspend fun syncStudyMaterialAdditionList(
        receivedId: String,
        region: ContentRegion
    ): Pair<List<AssignmentRemarkBean>, List<AssignmentStudyMaterialBean>> {
        logger.info("syncStudyMaterialAdditionList receivedId:$receivedId region:$region")
        val studyMaterialsAddition: AssignmentStudyMaterialAddition =
            studyMaterialNetSource.syncStudyMaterialAdditions(receivedId)

        val assignmentStudyMaterialBeanList = studyMaterialsAddition.studyMaterials.map {
            AssignmentStudyMaterialBean(
                receivedId = receivedId,
                targetOrder = it.sort,
                answerLocalPath = "",
                answerNetUrl = it.url,
                extension = it.extension,
                mediaType = it.mediaType.code,
                remarkType = 1
            )
        }

        // Every note is forced into the given region, whatever region the server reported.
        studyMaterialsAddition.notes?.forEach { remark ->
            remark.positon.region = region.value
        }

        val assignmentAdditionRemarkList = assignmentRemarkDataSource.syncAssignmentAdditionRemark(
            receivedId,
            region,
            1,
            studyMaterialsAddition.notes
        )

        studyMaterialLocalSource.save(assignmentStudyMaterialBeanList, receivedId, 1)

        logger.info("syncStudyMaterialAdditionList assignmentAdditionRemarkList:$assignmentAdditionRemarkList")

        return Pair(assignmentAdditionRemarkList, assignmentStudyMaterialBeanList)
    }


    /**
     * Always goes to the network, with no local cache check. A note with a non-null targetOrder is
     * placed in the media-pad region and any other note in the writing-pad region; every item is
     * marked as having content. The raw response is returned together with the synced remark
     * beans.
     */
    override suspend fun getMaterialReview(receivedId: String): Pair<StudyMaterialReviewResponse, List<AssignmentRemarkBean>> {
        val syncStudyMaterialsReview =
            studyMaterialNetSource.syncStudyMaterialsReview(receivedId = receivedId)
        val answerList = mutableListOf<TargetAnswerItem>()
        syncStudyMaterialsReview.markNotes?.forEach { item ->
            var positionRegion = ContentRegion.STUDY_MATERIAL_WRITING_PAD
            if (item.targetOrder != null) {
                positionRegion = ContentRegion.STUDY_MATERIAL_MEDIA_PAD
            }
            val targetAnswerItem: TargetAnswerItem = TargetAnswerItem.aTargetAnswerItem()
                .withAnswer(item.content)
                .withPositon(positionRegion.value, item.positon.index)
                .withContentType(item.contentType)
                .withHasContent(true)
                .withOrder(item.order)
                .withTargetOrder(item.targetOrder)
                .build()
            answerList.add(targetAnswerItem)
        }

        val region: ContentRegion = ContentRegion.STUDY_MATERIAL_WRITING_PAD
        // Review remarks use remark type 5, with the writing-pad region passed as the sync region
        // even though individual items may carry the media-pad region.
        val assignmentRemarkRemarkList =
            syncMaterialReviewRemark(receivedId, region, 5, answerList)
        return Pair(syncStudyMaterialsReview, assignmentRemarkRemarkList)
    }

    /**
     * Only handwriting items with a non-null answer become beans; items of any other content type
     * are dropped. When nothing qualifies, an empty list is still handed to suspendGetOrSync,
     * which decides the returned list.
     */
    private suspend fun syncMaterialReviewRemark(
        receivedId: String,
        region: ContentRegion,
        remarkType: Int,
        targetAnswerList: List<TargetAnswerItem>?
    ): List<AssignmentRemarkBean> {
        val assignmentRemarkBeanList = mutableListOf<AssignmentRemarkBean>()
        targetAnswerList?.forEach {
            val answer = it.answer
            if (it.contentType == ContentTypeEnum.HANDWRITING.value && answer != null) {
                assignmentRemarkBeanList.add(
                    AssignmentRemarkBean(
                        receivedId,
                        remarkType,
                        it.targetOrder,
                        it.positon.index,
                        it.positon.region,
                        answer
                    )
                )
            }
        }
        return assignmentRemarkDataSource.suspendGetOrSync(
            receivedId,
            remarkType,
            region,
            assignmentRemarkBeanList
        )
    }

    /**
     * Reads local rows, uploads in a single call the local paths whose files exist, then builds
     * one item per row. config.uerLocalSource must be set, since the two !! calls throw otherwise.
     */
    override suspend fun createStudyMaterialAndUploadFile(
        receivedId: String,
        remarkType: Int
    ): List<StudyMaterialItem> {
        logger.info("getStudyMaterialAndUploadFile receivedId: $receivedId")
//      获取localPath，如果不存在则access用 answerNetUrl, 如果存在则先上传文件再替换accessUrl
        val studyMaterialList = studyMaterialLocalSource.query(receivedId, remarkType)
        // Rows with a null path or a missing file are not uploaded, so they have no entry in the
        // upload result and fall back to a stored url below.
        val localPaths =
            studyMaterialList.mapNotNull { it.answerLocalPath }.filter { FileUtil.isFileExist(it) }
        val config = Assignment.config
        val uploadFiles = uploadManager.uploadFiles(
            Assignment.application, config.uerLocalSource!!.appToken,
            config.uerLocalSource!!.authorization, localPaths
        )
        val studyMaterialItemList: List<StudyMaterialItem> = studyMaterialList.mapNotNull {
            // Upload results are looked up by the row's local path. For example, a row at an
            // existing local image path whose upload returned an access url uses that url; a row
            // with an empty path and a stored network url falls back to that network url.
            var url = uploadFiles[it.answerLocalPath]?.accessUrl
            url = if (url.isNullOrEmpty()) {
                // A local path that already starts with "http" is used as the url in place of
                // answerNetUrl.
                if (it.answerLocalPath?.startsWith("http") == true) {
                    it.answerLocalPath
                } else {
                    it.answerNetUrl
                }
            } else {
                url
            }
            StudyMaterialItem.aStudyMaterialItem()
                .withExtension(it.extension)
                .withMediaType(MediaType.getByCode(it.mediaType))
                .withUrl(url)
                .withName(it.name)
                .withSort(it.targetOrder)
                .build()
        }
        return studyMaterialItemList
    }

    /**
     * Only logs and forwards to the network source; no local caching.
     */
    override fun getFileWpsUrl(fileUrl: String): Observable<ResponseBody> {
        logger.info("getFileWpsUrl fileUrl: $fileUrl")
        return studyMaterialNetSource.getFileWpsUrl(fileUrl)
    }


    companion object {
        @Volatile
        private var instance: StudyMaterialRepository? = null

        /**
         * Double-checked locking: the unsynchronized read skips the lock once built, and the
         * second check inside the lock stops two threads from each creating a repository.
         */
        fun getInstance(): StudyMaterialRepository =
            instance ?: synchronized(StudyMaterialRepository::class.java) {
                instance ?: StudyMaterialRepository(
                    AssignmentRemarkRepository.getInstance(),
                    StudyMaterialLocalSourceImpl.instance,
                    UploadsManager.getInstance(),
                    StudyMaterialNetSourceImpl()
                ).also {
                    instance = it
                }
            }

        /**
         * Only drops the cached reference; callers still holding the old repository keep using it,
         * and the next getInstance builds a new one.
         */
        fun clear() {
            instance = null
        }
    }
}
