/*
 * Bridges a training session's remote API with its local answer and remark stores. Most network
 * calls pass straight through. getTrainingDataById fetches the training, fills in the local
 * addition notes, then merges question details fetched in one batch into one WrongQuestionBean per
 * question. Answer saving and deletion run across four local stores in a fixed order and stop at
 * the first store that reports failure. Addition notes use remark type 1 throughout: they are
 * built from the UI wrapper caches, saved locally, and later grouped by stemId for upload.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.book.api.request.BookAdditionNoteBean
import com.galrizo.book.api.request.BookRemarkBean
import com.galrizo.book.api.request.BookRemarkReviewRequest
import com.galrizo.book.api.request.WrongQuestionInfoRequest
import com.galrizo.book.api.response.AdditionNote
import com.galrizo.book.api.response.AnswersBean
import com.galrizo.book.api.response.ContentTypeEnum
import com.galrizo.book.api.response.ExplainVideoResponse
import com.galrizo.book.api.response.MergeQuestionInfoResponse
import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.api.response.Position
import com.galrizo.book.api.response.StemAddition
import com.galrizo.book.api.response.TrainingAnswerBean
import com.galrizo.book.api.response.TrainingBean
import com.galrizo.book.api.response.TrainingQuestionBean
import com.galrizo.book.api.response.TrainingReviewResponseBean
import com.galrizo.book.api.response.TrainingStatisticsBean
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.database.converter.RemarkContent
import com.galrizo.book.lib.database.entity.TrainingAnswerEntity
import com.galrizo.book.lib.database.entity.TrainingAnswerRemarkEntity
import com.galrizo.book.lib.database.entity.TrainingQuestionRemarkEntity
import com.galrizo.book.lib.datasource.bean.ContentRegion
import com.galrizo.book.lib.datasource.bean.TrainingData
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.datasource.net.BookRemarkNetSource
import com.galrizo.book.lib.datasource.net.BookRemarkNetSourceImpl
import com.galrizo.book.lib.datasource.net.ExplainVidioNetSource
import com.galrizo.book.lib.datasource.net.ExplainVideoNetSourceImpl
import com.galrizo.book.lib.datasource.net.RemarkDataNetSource
import com.galrizo.book.lib.enums.ExerciseType
import com.galrizo.book.lib.utils.GsonUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

/**
 * The constructor takes every source as a parameter so that other instances can be built.
 * getInstance wires the default network implementations and the local repository singletons.
 */
class BookRemarkRepository(
    private val netSource: BookRemarkNetSource,
    private val remarkDataNetSource: RemarkDataNetSource,
    private val explainNetSource: ExplainVidioNetSource,
    private val trainingAnswerDataSource: TrainingAnswerDataSource,
    private val answerRemarkDataSource: TrainingAnswerRemarkDataSource,
    private val questionRemarkDataSource: TrainingQuestionRemarkDataSource,
    private val trainingAnswerTimeDataSource: TrainingAnswerTimeDataSource,
    private val trainingAnswerTopicPositioningDataSource: TrainingAnswerTopicPositioningDataSource
) : BookRemarkDataSource {

    companion object {
        @Volatile
        private var instance: BookRemarkRepository? = null

        /**
         * Double-checked locking: the outer check avoids taking the lock once the instance exists,
         * and the inner check stops two threads that both passed the outer check from each
         * building one.
         */
        fun getInstance(): BookRemarkRepository {
            if (instance == null) {
                synchronized(BookRemarkRepository::class.java) {
                    if (instance == null) {
                        instance = BookRemarkRepository(
                            netSource = BookRemarkNetSourceImpl(),
                            remarkDataNetSource = RemarkDataNetSource.create(),
                            explainNetSource = ExplainVideoNetSourceImpl(),
                            trainingAnswerDataSource = TrainingAnswerRepository.getInstance(),
                            answerRemarkDataSource = TrainingAnswerRemarkRepository.getInstance(),
                            questionRemarkDataSource = TrainingQuestionRemarkRepository.getInstance(),
                            trainingAnswerTimeDataSource = TrainingAnswerTimeRepository.getInstance(),
                            trainingAnswerTopicPositioningDataSource = TrainingAnswerTopicPositioningRepository.getInstance()
                        )
                    }
                }
            }
            // The lock block has always assigned instance by this point, so the non-null assertion
            // holds.
            return instance!!
        }
    }

    override suspend fun submitAnswer(trainingId: String, bean: BookRemarkBean) {
        netSource.submitAnswer(trainingId, bean)
    }

    override suspend fun submitAddition(
        trainingId: String,
        questionId: String,
        additionNoteBody: List<BookAdditionNoteBean>
    ) {
        netSource.submitAddition(trainingId, questionId, additionNoteBody)
    }

    override suspend fun getTrainingById(trainingId: String): TrainingBean {
        return netSource.getTrainingById(trainingId)
    }

    /**
     * Order matters here: handlerFillLocalAdditions mutates the question objects inside bean
     * (trainingId, stemAdditionList) before createDataByTrainingBean wraps those same objects. As
     * a result each WrongQuestionBean.trainingList already carries the local addition notes.
     */
    override suspend fun getTrainingDataById(trainingId: String): TrainingData {
        val bean = getTrainingById(trainingId)
        handlerFillLocalAdditions(trainingId, bean)
        return TrainingData(createDataByTrainingBean(bean), bean.submitState, bean.name)
    }

    override suspend fun getQuestionInfo(queryList: List<WrongQuestionInfoRequest>): List<MergeQuestionInfoResponse> {
        return netSource.getQuestionInfo(queryList)
    }

    override suspend fun getVideoExplainInfo(
        questionId: String,
        limit: Int,
        page: Int
    ): List<ExplainVideoResponse> {
        return explainNetSource.getVideoExplainInfo(questionId, limit, page)
    }

    override suspend fun review(
        trainingId: String,
        questionId: String,
        subjectiveMarkList: ArrayList<BookRemarkReviewRequest>
    ): TrainingReviewResponseBean {
        return netSource.review(trainingId, questionId, subjectiveMarkList)
    }

    override suspend fun finishReview(trainingId: String): Response<Void> {
        return netSource.finishReview(trainingId)
    }

    override suspend fun syncStatistics(trainingId: String): TrainingStatisticsBean {
        return netSource.syncStatistics(trainingId)
    }

    override suspend fun saveAnswer(
        trainingId: String,
        index: Int,
        costTimeL: Long,
        trainingAnswers: Collection<TrainingAnswerEntity>,
        trainingAnswerRemarks: Collection<TrainingAnswerRemarkEntity>
    ): Boolean {
        // The stores are written in the order positioning, time, answers, remarks. A false return
        // stops the chain, and any stores already written before the failure are left as they are.
        if (!trainingAnswerTopicPositioningDataSource.save(trainingId, index))
            return false

        if (!trainingAnswerTimeDataSource.save(trainingId, costTimeL))
            return false

        if (!trainingAnswerDataSource.save(trainingAnswers))
            return false

        if (!answerRemarkDataSource.save(trainingAnswerRemarks))
            return false

        return true
    }

    override suspend fun deleteAnswer(trainingId: String): Boolean {
        // Deletion follows the same store order as saveAnswer and also returns false at the first
        // store that fails.
        if (!trainingAnswerTopicPositioningDataSource.delete(trainingId))
            return false

        if (!trainingAnswerTimeDataSource.delete(trainingId))
            return false

        if (!trainingAnswerDataSource.delete(trainingId))
            return false

        if (!answerRemarkDataSource.delete(trainingId))
            return false
        return true
    }

    override suspend fun queryCostTime(trainingId: String): Long {
        return trainingAnswerTimeDataSource.query(trainingId)
    }

    override suspend fun queryTopicPositioning(trainingId: String): Int {
        // When no position is stored, the result is 0, the first question.
        return trainingAnswerTopicPositioningDataSource.query(trainingId) ?: 0
    }

    /**
     * A null or empty question list returns an empty list without making a network request.
     * Otherwise one bean and one (resourceId, questionId) request are built per question, in the
     * same order.
     */
    override suspend fun createDataByTrainingBean(bean: TrainingBean): List<WrongQuestionBean> {
        val trainingQuestionList = bean.trainingQuestionList
        if (trainingQuestionList.isNullOrEmpty()) {
            return ArrayList()
        }

        val dataList = ArrayList<WrongQuestionBean>()
        val requestIdList = ArrayList<WrongQuestionInfoRequest>()

        for (q in trainingQuestionList) {
            val data = WrongQuestionBean().apply { trainingList = q }
            dataList.add(data)
            requestIdList.add(WrongQuestionInfoRequest(q.resourceId, q.questionId))
        }

        return convertMultipleMergeQsInfo(dataList, requestIdList)
    }

    /**
     * Makes a single getQuestionInfo call for the whole batch. Each response is then matched to
     * beans by comparing trainingList.questionId with the id of every assignment question. If
     * several assignments match one bean, the last match wins. Beans with no match keep whatever
     * fields they had.
     */
    private suspend fun convertMultipleMergeQsInfo(
        tempQuestionList: ArrayList<WrongQuestionBean>,
        requestIdList: ArrayList<WrongQuestionInfoRequest>
    ): ArrayList<WrongQuestionBean> {
        val mergeQuestionInfoResponseList = getQuestionInfo(requestIdList)

        // A QUESTION_BANK source always gives false. Any other source returns the flag passed in.
        fun attachSelfCreate(source: String, selfCreateOrigin: Boolean): Boolean {
            return if (source == ExerciseType.QUESTION_BANK.typeName) false
            else selfCreateOrigin
        }

        // The flag passed is true, so selfCreate ends up true for every source except
        // QUESTION_BANK.typeName.
        fun attachWithSource(question: MergeQuestionInfoResponse) {
            tempQuestionList.forEach { dto ->
                question.assignmentQuestionList.forEach { assignment ->
                    if (dto.trainingList.questionId == assignment.questionContent.property.id) {
                        dto.assignmentContent = assignment
                        dto.assignmentStem = question.assignmentStem
                        dto.selfCreate = attachSelfCreate(question.source, true)
                    }
                }
            }
        }

        // Here the flag depends on classify. For source "SELF_CREATED" with classify
        // "SELF_CREATED", selfCreate is false; with any other classify it is true. The exception
        // is when "SELF_CREATED" also equals QUESTION_BANK.typeName, which would force false.
        fun attachWithClassify(question: MergeQuestionInfoResponse) {
            tempQuestionList.forEach { dto ->
                question.assignmentQuestionList.forEach { assignment ->
                    if (dto.trainingList.questionId == assignment.questionContent.property.id) {
                        dto.assignmentContent = assignment
                        dto.assignmentStem = question.assignmentStem
                        dto.selfCreate = attachSelfCreate(
                            question.source,
                            question.classify != ExerciseType.SELF_CREATED.name
                        )
                    }
                }
            }
        }

        // The source is compared with a string literal, not an enum, so a change in casing or
        // spelling routes the response to attachWithSource.
        mergeQuestionInfoResponseList.forEach { question ->
            when (question.source) {
                "SELF_CREATED" -> attachWithClassify(question)
                else -> attachWithSource(question)
            }
        }
        return tempQuestionList
    }

    override suspend fun handlerFillLocalAnswers(trainingId: String, trainingBean: TrainingBean) {
        // 本地答案补偿
        val allAnswerData = trainingAnswerDataSource.query(trainingId)
        // Remarks are keyed by mainId. A handwritten answer's content holds that key, which is
        // resolved below. If two remarks share a key, the later one replaces the earlier.
        val allRemarkList = answerRemarkDataSource.query(trainingId)
        val allRemarkMap = allRemarkList.associateByTo(LinkedHashMap<String, TrainingAnswerRemarkEntity>()) {
            it.mainId()
        }
        trainingBean.trainingQuestionList?.forEach { trainingQuestion ->
            trainingQuestion.trainingId = trainingId
            // 过滤出组合键筛选的学生答案
            val questionId = trainingQuestion.questionId
            // Each question scans every local answer, so the work grows with questions × answers.
            val filterAnswerData = allAnswerData.filter {
                it.questionId == questionId
            }

            // 转换答案结构
            val targetGroupMap = filterAnswerData.groupBy { it.stemId }

            // groupBy keeps the order in which stemIds first appear and never yields an empty
            // group. Each pass adds one TrainingAnswerBean per stem, appending to any answers
            // already on the question.
            targetGroupMap.forEach { (stemId, answers) ->
                val firstAnswer = answers.firstOrNull()
                // The list is created when it is null, and an existing empty list is also replaced
                // with a new one.
                if (trainingQuestion.stemAnswerList.isNullOrEmpty()) {
                    trainingQuestion.stemAnswerList = arrayListOf()
                }

                val trainingAnswerBean = TrainingAnswerBean().apply {
                    this.questionId = questionId
                    // firstAnswer comes from a non-empty group, so this assertion cannot fail.
                    this.stemId = firstAnswer!!.stemId
                    this.questionType = firstAnswer.questionType
                }

                answers.forEach { localAnswer ->
                    if (trainingAnswerBean.answers.isNullOrEmpty()) {
                        trainingAnswerBean.answers = ArrayList()
                    }
                    trainingAnswerBean.answers?.let {
                        val target = AnswersBean().apply {
                            val contentType = ContentTypeEnum.getType(localAnswer.contentType)

                            // For handwriting, the stored content is a remark key. The matching
                            // remark's content, images and auxiliary data are serialized to JSON
                            // as the answer. If no remark is found, a body with all-null fields is
                            // serialized instead.
                            answer = if (contentType.isHandwriting) {
                                val trainingAnswerRemark = allRemarkMap[localAnswer.content]

                                val content = NoteWritingBody(
                                    content = trainingAnswerRemark?.content?.string,
                                    imageContent = trainingAnswerRemark?.remarkImageAnswerData,
                                    auxContent = trainingAnswerRemark?.auxContent
                                )
                                GsonUtils.toGsonString(content)
                            } else {
                                localAnswer.content
                            }
                            this.contentType = localAnswer.contentType
                            position = Position().apply {
                                region = localAnswer.region
                                index = localAnswer.regionIndex
                            }
                            // An order that does not parse becomes 0.
                            order = localAnswer.orderInt ?: 0
                        }
                        it.add(target)
                    }
                }
                trainingQuestion.stemAnswerList?.add(trainingAnswerBean)
            }
        }
    }

    override suspend fun handlerFillLocalAdditions(trainingId: String, trainingBean: TrainingBean) {
        // Reads only remark type 1, the addition-note type used throughout this class.
        val queriedRemarkList = questionRemarkDataSource.query(trainingId, 1)
        // 本地无记录时由远端题目数据生成并保存
        val localRemarkList = if (!queriedRemarkList.isNullOrEmpty()) {
            queriedRemarkList
        } else if (trainingBean.trainingQuestionList.isNullOrEmpty()) {
            emptyList()
        } else {
            createSaveTrainingAdditionNotes(trainingId, trainingBean.trainingQuestionList)
        }
        // Keyed by mainId, with a later duplicate replacing an earlier one. Nothing below reads
        // this map.
        val remarkMap = localRemarkList.associateByTo(LinkedHashMap<String, TrainingQuestionRemarkEntity>()) {
            it.mainId()
        }

        // 本地专项笔记补偿
        trainingBean.trainingQuestionList?.forEach { trainingQuestion ->
            trainingQuestion.trainingId = trainingId
            val questionId = trainingQuestion.questionId
            // This filters the full remark list once per question.
            val filterAdditionNoteData = localRemarkList.filter {
                it.questionId == questionId
            }

            // 转换结构
            val targetAdditionMap = filterAdditionNoteData.groupBy { it.stemId }

            // The list is always replaced, so any remote additions on the bean are discarded in
            // favour of the local ones, including for questions that have no local notes.
            trainingQuestion.stemAdditionList = ArrayList()

            // groupBy never produces an empty list, so this early return only guards against that
            // case.
            targetAdditionMap.forEach iits@{ (stemId, remarks) ->
                if (remarks.isEmpty()) {
                    return@iits
                }

                val stemAddition = StemAddition(
                    additionNotes = remarks.map {
                        // Each local remark becomes a handwritten, adopted note. Content, images
                        // and auxiliary data are repacked as a NoteWritingBody JSON string, and an
                        // order that does not parse falls back to 0.
                        AdditionNote(
                            content = GsonUtils.toGsonString(
                                NoteWritingBody(
                                    content = it.content?.string,
                                    imageContent = it.remarkImageAnswerData,
                                    auxContent = it.auxContent
                                )
                            ),
                            contentType = ContentTypeEnum.HANDWRITING.value,
                            adoptedStatus = true,
                            order = it.orderInt ?: 0,
                            position = Position().apply {
                                index = it.regionIndex
                                region = it.region
                            }
                        )
                    },
                    questionId = questionId,
                    stemId = stemId
                )
                trainingQuestion.stemAdditionList?.add(stemAddition)
            }
        }
    }

    /**
     * Works in two passes over the same notes. The first pass parses each note's JSON into
     * tempNoteWriting and collects the inner content URLs. A single syncContentList call then maps
     * those URLs to multi-format values. The second pass depends on tempNoteWriting having been
     * set by the first, and builds one entity per note. The entities are saved under type 1 and
     * returned whatever the save result was.
     */
    private suspend fun createSaveTrainingAdditionNotes(
        trainingId: String,
        trainingQuestionList: List<TrainingQuestionBean>?
    ): List<TrainingQuestionRemarkEntity> {
        val additionRemarks = arrayListOf<TrainingQuestionRemarkEntity>()
        // 远端额外笔记数据 json 反序列化成本地多 URL 结构
        val tempNoteContent = arrayListOf<String>()
        trainingQuestionList?.forEach { trainingQuestion ->
            trainingQuestion.stemAdditionList?.forEach { stemAddition ->
                stemAddition.additionNotes?.forEach { addition ->
                    addition.tempNoteWriting =
                        GsonUtils.toBean(addition.content, NoteWritingBody::class.java)
                    // Notes whose parsed body is null, or whose content is null, contribute no
                    // URL, so their entities end up with null content.
                    addition.tempNoteWriting?.let {
                        it.content?.let { publicUrl ->
                            tempNoteContent.add(publicUrl)
                        }
                    }
                }
            }
        }

        // 上传所有私有 url 转为多格式 url 结构
        val multiFormatData = remarkDataNetSource.syncContentList(tempNoteContent)

        // 构建多 URL 结构的 TrainingQuestionRemarkEntity
        trainingQuestionList?.forEach { trainingQuestion ->
            trainingQuestion.stemAdditionList?.forEach { stemAddition ->
                stemAddition.additionNotes?.forEach { addition ->
                    val publicUrl = multiFormatData[addition.tempNoteWriting?.content]

                    val entity = TrainingQuestionRemarkEntity().apply {
                        this.trainingId = trainingQuestion.trainingId
                        this.questionId = trainingQuestion.questionId
                        this.questionType = trainingQuestion.questionType
                        this.stemId = stemAddition.stemId
                        // The order is stored as a string and read back through orderInt, where a
                        // value that does not parse becomes 0.
                        this.order = addition.order.toString()
                        region = addition.position.region
                        regionIndex = addition.position.index
                        this.remarkType = 1
                        this.content = publicUrl?.let(::RemarkContent)
                        this.remarkImageItem = addition.tempNoteWriting?.imageContent
                        this.auxContent = addition.tempNoteWriting?.auxContent
                    }
                    additionRemarks.add(entity)
                }
            }
        }

        // 保存
        questionRemarkDataSource.save(trainingId, 1, additionRemarks)

        return additionRemarks
    }

    override suspend fun saveAdditions(
        trainingId: String,
        questionId: String,
        trainingAnswers: Collection<TrainingQuestionRemarkEntity>?
    ): Boolean {
        // Null or empty input returns success without touching the store.
        if (trainingAnswers.isNullOrEmpty()) {
            return true
        }

        return questionRemarkDataSource.save(
            trainingId,
            questionId,
            1,
            trainingAnswers
        )
    }

    /**
     * Builds entities in memory only, without suspending or saving. Stem remarks come from each
     * question wrapper's type-1 cache, keyed by region index. Answer remarks come from each answer
     * wrapper's type-1 map, keyed by region.
     */
    override fun createAdditionLocalRemark(
        trainingId: String,
        questionBeadWrapperList: List<BookQuestionBeadWrapper>?,
        answerBeadWrapperList: List<BookAnswerBeanWrapper>?
    ): List<TrainingQuestionRemarkEntity> {
        val additionList = arrayListOf<TrainingQuestionRemarkEntity>()

        // 题干
        questionBeadWrapperList?.forEach { wrapper ->
            val questionBean = wrapper.questionBean

            // A null cache adds nothing for this wrapper.
            val remarkCache = wrapper.getRemarkCache(1)

            remarkCache?.forEach { (regionIndex, remark) ->
                val target = TrainingQuestionRemarkEntity().apply {
                    this.trainingId = trainingId
                    // A null questionBean, questionId or stemId throws here and aborts the whole
                    // build.
                    this.questionId = questionBean!!.questionId!!
                    this.questionType = questionBean.questionType.toString()
                    this.stemId = questionBean.stemId!!
                    this.order = wrapper.order
                    this.region = ContentRegion.STEM_REGION.value
                    // this@apply selects the entity's property, because the lambda parameter has
                    // the same name.
                    this@apply.regionIndex = regionIndex
                    this.remarkType = 1
                    this.content = RemarkContent(remark)

                }
                additionList.add(target)
            }
        }

        // 答案
        answerBeadWrapperList?.forEach { wrapper ->
            val answerBean = wrapper.bean
            // Unlike the stem cache, this map is iterated without a null check.
            val answerCacheMap = wrapper.getAnswerCacheMap(1)
            answerCacheMap.forEach { (region, answerCache) ->
                val target = TrainingQuestionRemarkEntity().apply {
                    this.trainingId = trainingId
                    this.questionId = answerBean.questionId!!
                    this.questionType = answerBean.questionType.toString()
                    this.stemId = answerBean.stemId!!
                    // The order comes from the answer bean, while stem entities take it from the
                    // wrapper.
                    this.order = answerBean.order.toString()

                    this.region = ContentRegion.ANSWER_REGION.value
                    this@apply.regionIndex = region
                    this.remarkType = 1
                    this.content = RemarkContent(answerCache.remarkCache)
                    this.auxContent = GsonUtils.toGsonString(wrapper.auxContent)
                    // Images are serialized only when present, so an empty list is stored as null
                    // rather than as an empty JSON array.
                    this.remarkImageAnswerData =
                        if (answerCache.images.isNullOrEmpty()) null
                        else GsonUtils.toGsonString(answerCache.images)
                }
                additionList.add(target)
            }
        }

        return additionList
    }

    override suspend fun submitAdditions(
        trainingId: String,
        questionId: String,
    ): Boolean {
        // The local query and the upload both run on the IO dispatcher. The result is true
        // whenever no exception is thrown, and failures from submitAddition propagate to the
        // caller.
        return withContext(Dispatchers.IO) {
            val data = questionRemarkDataSource.createUploadedRemarks(
                trainingId,
                questionId,
                1
            )

            // 按照题干 Id 组合题型组合键
            val stemIdGroupMap = LinkedHashMap<String, MutableList<TrainingQuestionRemarkEntity>>()
            // LinkedHashMap keeps the order in which stems first appear. For example, entities
            // with stemIds A, B, A group into A:[1st, 3rd] and B:[2nd], which produces two upload
            // beans in that order.
            data?.forEach {
                stemIdGroupMap.getOrPut(it.stemId, {
                    mutableListOf()
                }).add(it)
            }

            // 组装上传的数据
            val dataList = arrayListOf<BookAdditionNoteBean>()

            for ((stemId, entityList) in stemIdGroupMap) {
                // Every group holds at least one entity, so the question type is taken from the
                // first one.
                val firstEntity = entityList.firstOrNull()
                val target = BookAdditionNoteBean(
                    stemId = stemId,
                    questionType = firstEntity?.questionType,
                    additionNotes = entityList.map {
                        // The upload uses uploadContent from each entity rather than its local
                        // content.
                        AdditionNote(
                            content = it.uploadContent,
                            contentType = ContentTypeEnum.HANDWRITING.value,
                            order = it.orderInt ?: 0,
                            position = Position(
                                region = it.region,
                                index = it.regionIndex
                            )
                        )
                    }
                )
                dataList.add(target)
            }
            submitAddition(trainingId, questionId, dataList)
            return@withContext true
        }
    }
}
