/*
 * AnswerRepository combines a local answer store, a network answer source and two remark sources
 * to produce answer lists with their remarks attached. Read paths usually try the local store
 * first. If that is empty, they either create blank answers and remarks, or sync answers from the
 * network, save them, re-query them and then pull the remarks that handwriting answers refer to.
 * Remarks are merged onto answers by a main id built from stemId, remarkType, position index and
 * region. Remark type 2 is fixed in the sync, upload and stem-answer paths. A lazily built
 * singleton wires the concrete sources, and clear() drops it.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.behaviorlog.vo.AssignmentAnswerAndLog
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ContentTypeEnum
import com.galrizo.api.response.QuestionType
import com.galrizo.api.response.StudentReviewsResponse
import com.galrizo.assignment.database.entity.AnswerSourceBean
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.datasource.bean.QuestionStemSubBean
import com.galrizo.assignment.datasource.local.AnswerDataLocalSource
import com.galrizo.assignment.datasource.local.AnswerDataLocalSourceImpl
import com.galrizo.assignment.datasource.net.AnswerDataNetSource
import com.galrizo.assignment.datasource.net.AnswerDataNetSourceImpl
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.base.utils.StringUtils
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The answer sources hold answer rows. The remark sources supply the remarks keyed by
 * RemarkSourceBean.getMainId, and AssignmentRemarkDataSource handles the stem-region remarks used
 * by the stem-answer methods.
 */
class AnswerRepository(
    private val answerDataLocalSource: AnswerDataLocalSource,
    private val answerDataNetSource: AnswerDataNetSource,
    private val assignmentRemarkDataSource: AssignmentRemarkDataSource, private val remarkDataSource: RemarkDataSource
) : AnswerDataSource {

    override suspend fun submit(
        receivedId: String,
        assignmentAnswerAndLog: AssignmentAnswerAndLog
    ): Boolean {
        // This only hands the answer and log to the network source; nothing is written locally
        // here.
        return answerDataNetSource.submit(receivedId, assignmentAnswerAndLog)
    }

    override fun saveAnswerList(answerDataList: Collection<AnswerSourceBean>): Observable<Boolean> {
        // The save runs eagerly, before the Observable exists. A failing save throws to the caller
        // instead of erroring the stream, and the stream always emits true.
        answerDataLocalSource.save(answerDataList)
        return Observable.just(true)
    }

    /**
     * This is the blocking twin of saveAnswerList: save synchronously, then report true.
     */
    override fun saveAnswers(answerDataList: Collection<AnswerSourceBean>): Boolean {
        answerDataLocalSource.save(answerDataList)
        return true
    }

    override suspend fun queryAnswerList(
        receivedId: String,
        remarkType: Int
    ): List<AnswerSourceBean> = withContext(Dispatchers.IO) {
        answerDataLocalSource.query(receivedId, remarkType)
    }

    override fun createAnswerList(answerDataList: List<AnswerSourceBean>): List<AnswerSourceBean> {
        // The returned Observable is ignored because saving already happened inside
        // saveAnswerList. The caller gets back the same list instance it passed in.
        saveAnswerList(answerDataList)
        return answerDataList
    }

    /**
     * This is all-or-nothing. If any local answer exists for these question ids, only those are
     * returned, even when some questions have none. Fresh answers for every question are built
     * only when the query is completely empty.
     */
    private fun getOrCreateAnswerList(
        receivedId: String,
        assignmentQuestionBean: List<AssignmentQuestionBean>
    ): List<AnswerSourceBean> {
        val questionStemList = ArrayList<QuestionStemSubBean>()
        val questionIdList = ArrayList<String>()
        assignmentQuestionBean.forEach {
            // questionId and stemId must be non-null here, or the !! throws.
            questionIdList.add(it.questionId!!)
            questionStemList.add(
                QuestionStemSubBean(it.questionId!!, it.stemId!!, QuestionType.getType(it.questionType))
            )
        }

        val answerList = answerDataLocalSource.query(receivedId, questionIdList)
        return if (answerList.isNotEmpty()) {
            answerList
        } else {
            createAnswerList(
                AnswerFactory.createAnswerByQuestion(
                    receivedId,
                    assignmentQuestionBean
                )
            )
        }
    }

    override suspend fun suspendGetOrCreateAnswerRemarkList(
        receivedId: String,
        remarkType: Int,
        assignmentQuestionList: List<AssignmentQuestionBean>
    ): List<AnswerSourceBean> {

        // toString turns a null questionId into the text "null" rather than failing.
        val questionIdList = assignmentQuestionList.map { it.questionId.toString() }
        val regionList = listOf(ContentRegion.ANSWER_REGION, ContentRegion.STEM_REGION)
        var answerSourceList = answerDataLocalSource.query(receivedId, questionIdList)

        if (answerSourceList.isEmpty()) {
            // With nothing stored locally, the created answers are returned directly. This skips
            // the remark query and assembly below.
            return createAnswerRemark(receivedId, remarkType, assignmentQuestionList)
        } else {
            val answerQuestionIdSet = answerSourceList.map { it.questionId.toString() }.toSet()
            logger.info("getOrCreateAnswerRemarkList answerQuestionIdList:$answerQuestionIdSet")
            //获取本地不存在答案的题目
            val localNotExistQuestionList =
                assignmentQuestionList.filter { it.questionId !in answerQuestionIdSet }
            //为本地不存在答案的题目创建答案及笔记
            if (localNotExistQuestionList.isNotEmpty()) {
                answerSourceList =
                    answerSourceList + createAnswerRemark(
                        receivedId,
                        remarkType,
                        localNotExistQuestionList
                    )
            }
        }

        // Remarks are fetched for every requested question in both the answer and stem regions,
        // then attached to the combined answer list.
        val remarkData =
            remarkDataSource.suspendQueryRemark(receivedId, remarkType, questionIdList, regionList)
        return AnswerDataSource.assemblyAnswerRemarkData(answerSourceList, remarkData)
    }

    override suspend fun suspendGetOrSyncAnswerRemarkList(
        receivedId: String,
        regionList: Collection<ContentRegion>,
        questionIdList: List<QuestionStemSubBean>
    ): List<AnswerSourceBean> {
        val questionIdSet = questionIdList.map { it.questionId }.toSet()
        // This list mirrors the literal 2 passed to suspendQueryRemark below, so the sync uses the
        // same remark type as the local lookup.
        val remarkTypeList = listOf(2)
        logger.info("开始查询本地答案及笔记数据")
        val answerSourceList = answerDataLocalSource.query(receivedId, questionIdSet, regionList)
        val remarkList = remarkDataSource.suspendQueryRemark(receivedId, 2, questionIdSet, regionList)
        // A missing answer set or a missing remark set both trigger a full sync for every
        // requested question, not just the missing part.
        if (answerSourceList.isEmpty() || remarkList.isEmpty()) {
            logger.info("本地答案数据为空，开始同步答案及其笔记")
            return suspendSyncAnswerRemark(receivedId, remarkTypeList, questionIdList, regionList)
        }

        // associateBy keeps the last remark when two share a main id.
        val remarkMap = remarkList.associateBy { RemarkSourceBean.getMainId(it.stemId, it.remarkType, it.index, it.region) }
        //找到笔记尚未上传完成的答案
        val (waitSyncAnswerList, answerList) = answerSourceList.partition { answer ->
            val remark =
                remarkMap[RemarkSourceBean.getMainId(answer.stemId, answer.remarkType, answer.answerPositonIndex, answer.answerPositonRegion)]
            // An answer waits for sync only if a matching remark exists but lacks a remarkId or
            // image item. Answers with no matching remark stay in answerList.
            remark != null && (StringUtils.isEmpty(remark.remarkId) || StringUtils.isEmpty(remark.remarkImageItem))
        }
        val waitSyncQuestionList =
            waitSyncAnswerList
                .map {
                    // Building a set collapses several answers of the same question and stem into
                    // one sync entry.
                    QuestionStemSubBean(it.questionId!!, it.stemId!!)
                }.toSet()
        logger.info("getOrSyncAnswerRemarkList list:$waitSyncQuestionList")
        // Only the answers that are not waiting are assembled here. The waiting ones come back
        // from the sync instead.
        val answerRemarkList = AnswerDataSource.assemblyAnswerRemarkData(answerList, remarkList)
        //如果列表没有未完成的数据，则直接返回答案及其数据
        if (waitSyncQuestionList.isEmpty()) {
            return answerRemarkList
        }

        logger.info("需要同步答案的数据不为空，开始同步答案")
        // The synced results are placed before the local ones, and toSet removes entries equal
        // under AnswerSourceBean equality while keeping first-seen order.
        val answerRemarkList2 =
            suspendSyncAnswerRemark(receivedId, remarkTypeList, waitSyncQuestionList, regionList)
        //返回结果时对去重
        return (answerRemarkList2 + answerRemarkList).toSet().toList()
    }

    override suspend fun createAnswerAndUploadRemark(receivedId: String): List<AnswerSourceBean> {

        logger.info("getAnswerAndUploadRemark receivedId: $receivedId")
        val remarkType = 2
        //先查询本次task的所有答案、笔记信息
        val recordAnswerSourceList: List<AnswerSourceBean> = queryAnswerList(receivedId, remarkType)

        val questionIdSet: MutableSet<String> = mutableSetOf()
        //收集手写答案的题目id
        recordAnswerSourceList.map {
            if (ContentTypeEnum.HANDWRITING.value == it.contentType) {
                questionIdSet.add(it.questionId!!)
            }
        }
        // Without handwriting answers there is nothing to upload, so no remark query or network
        // call is made.
        if (questionIdSet.isEmpty()) {
            //如果本次task没有手写答案
            return recordAnswerSourceList
        }

        // This queries every type 2 remark of the receivedId in the stem and answer regions, not
        // only those of the collected questions.
        val list = remarkDataSource.suspendQueryRemark(
            receivedId, listOf(remarkType), listOf(
                ContentRegion.STEM_REGION, ContentRegion.ANSWER_REGION
            )
        )

        // The returned map goes from remark main id to the server remarkId used below.
        val remarkIdMap = remarkDataSource.suspendSubmitRemarkAndImage(receivedId, list)
        logger.info("submitRemarkAndImage remarkIdMap:$remarkIdMap")
        // Each handwriting answer's answer field is overwritten with its remarkId. If the map has
        // no entry for its main id, the field becomes null.
        recordAnswerSourceList.forEach {
            if (ContentTypeEnum.HANDWRITING.value == it.contentType) {
                //设置答案的remarkId
                it.answer = remarkIdMap[
                    RemarkSourceBean.getMainId(
                        it.stemId,
                        it.remarkType,
                        it.answerPositonIndex,
                        it.answerPositonRegion
                    )
                ]
            }
        }
        return recordAnswerSourceList
    }

    override suspend fun suspendSyncAnswerList(
        receivedId: String,
        questionIdList: Collection<String>
    ): Boolean {
        // The network result is converted and saved. true means only that no exception was thrown.
        val assignmentAnswerResponse =
            answerDataNetSource.suspendSyncAnswerList(receivedId, questionIdList.toSet())
        val answerSourceList =
            AnswerFactory.createAnswerByAnswerResponse(receivedId, assignmentAnswerResponse)
        answerDataLocalSource.save(answerSourceList)
        return true
    }

    override suspend fun syncAnswerDataList(
        receivedId: String,
        questionIdList: Collection<String>,
        regionList: Collection<ContentRegion>
    ): List<AnswerSourceBean> {
        // The result is read back from the local store after saving, so it is also filtered by
        // regionList.
        suspendSyncAnswerList(receivedId, questionIdList)
        return answerDataLocalSource.query(receivedId, questionIdList, regionList)
    }

    internal suspend fun suspendSyncAnswerRemark(
        receivedId: String,
        remarkTypeList: Collection<Int>,
        questionList: Collection<QuestionStemSubBean>,
        regionList: Collection<ContentRegion>
    ): List<AnswerSourceBean> {
        val questionIdList = questionList.map { it.questionId }
        val answerSources = syncAnswerDataList(receivedId, questionIdList, regionList)

        //扫描出需要同步的笔记 remarkId, 修改contentType为HANDWRITING并且answer有内容 的 表示为笔记内容。
        val waitSyncRemarkMap =
            answerSources.filter { it.contentType == ContentTypeEnum.HANDWRITING.value && !it.answer.isNullOrBlank() }
                .associate {
                    it.answer!! to RemarkSourceBean(
                        receivedId,
                        it.questionId.toString(),
                        it.stemId,
                        it.remarkType,
                        it.order,
                        it.answerPositonIndex,
                        it.answerPositonRegion,
                        it.answer!!
                    )
                }
        //不需要同步笔记，直接返回
        if (waitSyncRemarkMap.isEmpty()) {
            return answerSources
        }

        // Only the remarks referenced by handwriting answers are passed on for syncing. Their
        // results are then merged onto the synced answers.
        val remarks =
            remarkDataSource.suspendSyncAndQueryRemarkList(
                receivedId,
                remarkTypeList,
                questionIdList,
                regionList,
                waitSyncRemarkMap.values
            )

        return AnswerDataSource.assemblyAnswerRemarkData(answerSources, remarks)
    }

    private fun createAnswerRemark(
        receivedId: String,
        remarkType: Int,
        assignmentQuestionBean: List<AssignmentQuestionBean>
    ): List<AnswerSourceBean> {

        // Remarks are fetched or created before answers, and both are built for the same question
        // list.
        val remarkSourceList = remarkDataSource.getOrCreateRemarkList(
            receivedId,
            remarkType,
            assignmentQuestionBean
        )
        val answerSourceList =
            getOrCreateAnswerList(
                receivedId,
                assignmentQuestionBean
            )
        return createAnswerRemark(remarkSourceList, answerSourceList)
    }

    private fun createAnswerRemark(
        remarkList: List<RemarkSourceBean>,
        answerList: List<AnswerSourceBean>
    ): List<AnswerSourceBean> {
        //按主键索引笔记，并挂到对应的答案上
        val remarkMap = remarkList.map {
            // toMap keeps the last remark when main ids repeat.
            RemarkSourceBean.getMainId(it.stemId, it.remarkType, it.index, it.region) to it
        }.toMap()
        val resultList = mutableListOf<AnswerSourceBean>()
        answerList.forEach {
            // Answers with no matching remark are still added unchanged. A matched remark must
            // have a non-null remarkType.
            remarkMap[RemarkSourceBean.getMainId(
                it.stemId,
                it.remarkType,
                it.answerPositonIndex,
                it.answerPositonRegion
            )]?.let { remark ->
                it.putRemarkSource(remark.remarkType!!, remark.index, remark)
            }
            resultList.add(it)
        }

        return resultList
    }

    override suspend fun syncAssignmentStemAnswer(receivedId: String): Boolean {

        val assignmentStemAnswer = answerDataNetSource.suspendSyncAssignmentStemAnswer(receivedId)

        logger.info("assignmentStemAnswer:$assignmentStemAnswer")
        // Null drafts give an empty list, so the sync still runs with nothing. Each draft's
        // content must be non-null.
        val remarkList = assignmentStemAnswer.drafts?.map {
            AssignmentRemarkBean(
                receivedId,
                2,
                it.targetOrder,
                it.positon.index,
                it.positon.region,
                it.content!!
            )
        } ?: listOf()

        // The drafts are handed to suspendSync as type 2, stem-region remarks for this receivedId.
        return assignmentRemarkDataSource.suspendSync(
            receivedId,
            2,
            ContentRegion.STEM_REGION,
            remarkList
        )
    }

    /**
     * This is local-first. After a sync, the store is queried again, so the result can still be
     * empty if the server had no drafts.
     */
    override suspend fun suspendGetOrSyncAssignmentStemAnswer(receivedId: String): List<AssignmentRemarkBean> {
        val localData = assignmentRemarkDataSource.query(
            receivedId,
            listOf(2),
            listOf(ContentRegion.STEM_REGION)
        )
        if (localData.isNotEmpty()) {
            return localData
        }

        syncAssignmentStemAnswer(receivedId)
        return assignmentRemarkDataSource.query(
            receivedId,
            listOf(2),
            listOf(ContentRegion.STEM_REGION)
        )
    }

    override fun syncAssignmentStemAnswerByStudent(
        publishId: String,
        studentId: Int
    ): Observable<StudentReviewsResponse> {
        // This is a direct pass-through of the network Observable, with no local caching.
        return answerDataNetSource.syncAssignmentStemAnswerByStudent(publishId, studentId)
    }

    override suspend fun suspendQueryAssignmentStemAnswer(receivedId: String): List<AssignmentRemarkBean> {
        // Unlike the type 2 filter above, this lookup filters by stem region only.
        return assignmentRemarkDataSource.query(receivedId, ContentRegion.STEM_REGION)
    }

    companion object {

        @Volatile
        private var instance: AnswerRepository? = null

        fun getInstance(): AnswerRepository {
            if (instance == null) {
                synchronized(AnswerRepository::class.java) {
                    if (instance == null) {
                        instance =
                            AnswerRepository(
                                AnswerDataLocalSourceImpl.getInstance(), AnswerDataNetSourceImpl(),
                                AssignmentRemarkRepository.getInstance(), RemarkRepository.getInstance()
                            )
                    }
                }
            }
            return instance!!
        }

        fun clear() {
            // The reset is not synchronized. The next getInstance builds a new repository from the
            // dependencies' own getInstance calls.
            instance = null
        }
    }

    /**
     * This is declared after the companion but is still an instance property, initialized during
     * construction before any method can log.
     */
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ANSWER.logName)

}
