/*
 * Fronts assignment-detail data for the screens: each method switches to Dispatchers.IO and hands
 * the work to one of the injected sources, which cover network calls, local time limits, collect
 * records, answers, remarks, study materials and draft papers. The companion builds one shared
 * instance lazily and wires in the concrete repositories, and clear() drops it so the next
 * getInstance builds a fresh one. The save helpers return a Boolean that callers can chain. Submit
 * methods blank server-side fields on answers, pass the questions to
 * QuestionBeitSetManager.postAnswer together with an empty remark list, and then store whatever
 * that list holds.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.AssignmentTypicalReviewsDTO
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.FavoritesQuestionBean
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.api.response.WithdrawBean
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.cache.AssignmentDetailsData
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean as AssignmentRemark
import com.galrizo.assignment.database.entity.AssignmentTimeLimitBean
import com.galrizo.assignment.database.entity.DraftPaperDataBean
import com.galrizo.assignment.datasource.local.CollectLocalSource
import com.galrizo.assignment.datasource.local.CollectLocalSourceImpl
import com.galrizo.assignment.datasource.local.TimeLimitLocalSource
import com.galrizo.assignment.datasource.local.TimeLimitLocalSourceImpl
import com.galrizo.assignment.datasource.net.AssignmentDetailsNetSource
import com.galrizo.assignment.datasource.net.AssignmentDetailsNetSourceImpl
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.assignment.utils.LoggerConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Every source is a constructor parameter, so getInstance supplies the default wiring and other
 * callers can pass their own implementations.
 */
class AssignmentDetailRepository(
    internal val additionRemarkDataSource: AdditionRemarkDataSource,
    internal val reviewsDataSource: ReviewsDataSource,
    internal val answerDataSource: AnswerDataSource,
    internal val remarkDataSource: RemarkDataSource,
    internal val assignmentRemarkDataSource: AssignmentRemarkDataSource,
    internal val studyMaterialSource: StudyMaterialSource,
    internal val assignmentDetailsNetSource: AssignmentDetailsNetSource,
    internal val timeLimitLocalSource: TimeLimitLocalSource,
    internal val collectLocalSource: CollectLocalSource,
    internal val draftPaperDataSource: DraftPaperDataSource
) :
    AssignmentDetailDataSource {

    internal val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

    companion object {
        // Volatile makes the write inside the lock visible to threads that do the unlocked first
        // null check in getInstance.
        @Volatile
        private var instance: AssignmentDetailRepository? = null
        // Uses double-checked locking. The outer check skips the lock once the instance exists.
        // The inner check stops two threads that both passed the outer check from each building a
        // repository.
        fun getInstance(): AssignmentDetailRepository {
            if (instance == null) {
                synchronized(AssignmentDetailRepository::class.java) {
                    if (instance == null) {
                        instance = AssignmentDetailRepository(
                            AdditionRemarkRepository.getInstance(),
                            ReviewsRepository.getInstance(),
                            AnswerRepository.getInstance(),
                            RemarkRepository.getInstance(),
                            AssignmentRemarkRepository.getInstance(),
                            StudyMaterialRepository.getInstance(),
                            AssignmentDetailsNetSourceImpl(),
                            TimeLimitLocalSourceImpl.getInstance(),
                            CollectLocalSourceImpl.getInstance(),
                            DraftPaperRepository.getInstance()
                        )
                    }
                }
            }
            return instance!!
        }

        // After this, the next getInstance builds a new repository and fetches each child source
        // through its own getInstance again. Callers that still hold the old reference keep using
        // the old object.
        fun clear() {
            instance = null
        }
    }

    override suspend fun suspendGetCommentQuestionsRequested(receiveId: String): List<String> {
        return withContext(Dispatchers.IO) {
            assignmentDetailsNetSource.getCommentQuestionsRequested(receiveId)
        }
    }

    override suspend fun suspendGetFavoriteList(receiveId: String): List<FavoritesQuestionBean> {
        return withContext(Dispatchers.IO) {
            assignmentDetailsNetSource.getFavoriteList(receiveId)
        }
    }

    override suspend fun suspendGetReviewQuestions(
        publishId: String,
        needStudyMaterial: Boolean
    ): AssignmentTypicalReviewsDTO {
        return withContext(Dispatchers.IO) {
            reviewsDataSource.getReviewQuestions(publishId, needStudyMaterial)
        }
    }

    override suspend fun suspendWithdraw(receiveId: String): WithdrawBean {
        return withContext(Dispatchers.IO) {
            assignmentDetailsNetSource.suspendWithdraw(receiveId)
        }
    }

    /**
     * Takes the earliest currentTime among the collect records stored for receiveId and compares
     * it with endTime. For example, records at 100 and 50 with endTime 80 give a minimum of 50,
     * and 50 < 80 returns true. No records, or a null endTime, returns false.
     */
    override suspend fun isOpened(receiveId: String, endTime: Long?): Boolean {
        return withContext(Dispatchers.IO) {
            val timestampMin = collectLocalSource.query(receiveId).minByOrNull {
                it.currentTime
            }?.currentTime
            return@withContext timestampMin != null && endTime != null && timestampMin < endTime
        }
    }

    /**
     * The return type is inferred from timeLimitLocalSource.query.
     */
    override suspend fun queryTimeLimit(receivedId: String) = withContext(Dispatchers.IO) {
        timeLimitLocalSource.query(receivedId)
    }

    /**
     * Private; only saveTimeLimitObservable calls it, and this is where the switch to the IO
     * dispatcher happens for that path.
     */
    private suspend fun saveTimeLimit(
        receivedId: String,
        timeLimitBean: AssignmentTimeLimitBean
    ) {
        return withContext(Dispatchers.IO) {
            timeLimitLocalSource.save(
                receivedId,
                timeLimitBean
            )
        }
    }

    /**
     * Resolves to the overload that takes AssignmentDetailsData first. Because the parameter order
     * differs, this is not a recursive call to itself.
     */
    override suspend fun suspendSaveAnswers(
        pageBean: ReceiveAssignmentDTO,
        assignmentDetailsData: AssignmentDetailsData,
        limitTime: Long?
    ) = withContext(Dispatchers.IO) {
        suspendSaveAnswers(assignmentDetailsData, pageBean, limitTime)
    }

    internal suspend fun draftPaperDataSave(list: List<DraftPaperDataBean>): Boolean {
        return withContext(Dispatchers.IO) {
            draftPaperDataSource.save(list)
        }
    }

    /**
     * Runs on the caller's dispatcher, and only saveTimeLimit moves to IO. The gate reads
     * pageBean.limitTime, but the value stored is the limitTime parameter. For example,
     * pageBean.limitTime 30, submit code 0 and argument 1800 store a bean holding 1800. A null
     * argument stores nothing.
     */
    internal suspend fun saveTimeLimitObservable(
        pageBean: ReceiveAssignmentDTO,
        limitTime: Long?
    ): Boolean {
        // a time limit only applies when the assignment has a non-zero limit and is not yet submitted
        val isTimeLimit = pageBean.run {
            (
                    this.limitTime != null &&

                            this.limitTime != 0 &&
                            submitState?.code != 1

                    )
        }

        if (isTimeLimit) {
            limitTime?.let {
                saveTimeLimit(
                    pageBean.receivedId.toString(),
                    AssignmentTimeLimitBean(
                        pageBean.id.toString(), pageBean.receivedId.toString(), it
                    )
                )
            }
        }

        // Returns true whether or not anything was saved.
        return true
    }

    /**
     * Converts the feedback into its local form with LocalStudyMaterialMaker, and the result is
     * the Boolean that studyMaterialSource.save returns.
     */
    internal suspend fun saveStudyMaterialObservable(
        receiveId: String,
        distributeRemarkType: Int,
        materialAnswerData: MaterialsFeedbackEntity
    ): Boolean {
        return withContext(Dispatchers.IO) {
            val localStudyMaterialAnswerData = LocalStudyMaterialMaker.createToLocal(
                receiveId, distributeRemarkType, materialAnswerData
            )
            studyMaterialSource.save(
                receiveId,
                distributeRemarkType,
                localStudyMaterialAnswerData
            )
        }
    }

    /**
     * Writes only in answer-card mode, where AnswerFactory builds the answers from the stem cache
     * and saves them to STEM_REGION. Otherwise it returns true without touching storage.
     */
    internal suspend fun saveAssignmentAnswerObservable(
        isAnswerCard: Boolean,
        receivedId: String,
        distributeRemarkType: Int,
        questionStemCache: Collection<AssignmentQuestionBeadWrapper>
    ): Boolean {
        return withContext(Dispatchers.IO) {
            if (isAnswerCard) {
                val answers = AnswerFactory.createLocalByQuestionStemCache(
                    receivedId, distributeRemarkType, questionStemCache
                )

                logger.info("saveAssignmentRemark:$answers")

                assignmentRemarkDataSource.saveList(
                    receivedId, distributeRemarkType, ContentRegion.STEM_REGION, answers
                )
            } else
                true
        }
    }

    /**
     * The answer-card branch maps each stem's answer bean to a local remark, drops nulls, saves
     * them and returns that result, so the rest of the method is skipped. The other branch saves
     * answers and analysis and always returns true.
     */
    internal suspend fun saveQuestionAnswerObservable(
        isAnswerCard: Boolean,
        receivedId: String,
        distributeRemarkType: Int,
        answerCache: Collection<AssignmentAnswerBeanWrapper>,
        questionStemCache: Collection<AssignmentQuestionBeadWrapper>
    ): Boolean {
        return withContext(Dispatchers.IO) {
            /**
             * 答题卡保存本地逻辑
             */
            if (isAnswerCard) {
                logger.info("assignmentDetailsDataMappingAssignmentRemark:${questionStemCache.size}")
                // 保存作业批注记录到本地
                val assignmentRemarkList =
                    questionStemCache.mapNotNull { it.assignmentAnswerBeadBean.toLocalAssignmentRemark() }
                logger.info("assignmentDetailsDataMappingAssignmentRemark:${assignmentRemarkList.size}")
                return@withContext assignmentRemarkList.let { assignmentRemarkList ->
                    assignmentRemarkDataSource.saveList(
                        receivedId,
                        distributeRemarkType,
                        ContentRegion.STEM_REGION,
                        assignmentRemarkList
                    )
                }
            }

            // receiveAnswer is filled with the cached answerBeada objects themselves. Setting
            // commentInfo to null inside map changes those cached answers in place, and the list
            // that map returns is discarded.
            val questionAnswer = AnswerBeada().apply {
                receiveAnswer = answerCache.mapNotNull { wrapperBean ->

                    wrapperBean.answerBeada.run {

                        receiveAnswer?.map {
                            it.commentInfo = null
                            it
                        }

                        this

                    }
                }
            }
            questionAnswer.apply {
                logger.info("questionAnswerFactory:${this}")
            }.run {
                // Pairs each wrapper's replaceSizeVSOne with its question id. Wrappers whose
                // answerBeada has a null questionId are dropped.
                replaceSizeVSOne = answerCache.mapNotNull {
                    val sizeVs1 = it.replaceSizeVSOne

                    it.answerBeada.questionId?.run {
                        SubmitAnswerSizeWrapper(
                            questionId = this, submitAnswerBean = sizeVs1
                        )
                    }
                }
            }


            // 保存答案以及解析列表到本地
            answerDataSource.save(
                receivedId,
                distributeRemarkType,
                ContentRegion.STEM_REGION,
                questionAnswer
            )

            // Keeps only the analysis beans whose receiveAnalysis is non-null and non-empty. The
            // boolean returned by additionRemarkDataSource.save is ignored.
            val questionAnalysis = QuestionAnalysisBeadWrapper().apply {
                questionAnalysis = questionStemCache.mapNotNull { wrapper ->
                    wrapper.run {
                        (wrapper.questionAnalysisBeadBean.takeIf { it.receiveAnalysis?.isNotEmpty() == true })
                    }
                }
            }
            logger.info("questionAnalysis:${questionAnalysis}")
            // 保存解析列表到本地
            additionRemarkDataSource.save(
                receivedId, distributeRemarkType, ContentRegion.STEM_REGION, questionAnalysis
            )

            return@withContext true
        }
    }

    override suspend fun submitAnswer(
        receivedId: String,
        submitState: Int,
        classify: Int,
        port: Int,
        limitTime: Int?,
        questionList: List<AssignmentQuestionBean>
    ): Boolean {
        // An empty question list returns true before any field is cleared or anything is posted.
        return withContext(Dispatchers.IO) {
            if (questionList.isNullOrEmpty()) return@withContext true
            val assignmentRemarkList = mutableListOf<AssignmentRemark>()

            // For questions that have a receiveAnswer list, this blanks correctStatus, receivedId,
            // personalWholeClassScores and the attachments on each comment and its child comments.
            // It mutates the caller's question beans directly.
            questionList.forEach { questionBean ->
                questionBean.answerBeada?.receiveAnswer?.let { listOfAnswerBean ->
                    if (listOfAnswerBean.isNotEmpty() || !questionBean.receiveAnalysis.isNullOrEmpty()) {
                        for (answer in listOfAnswerBean) {
                            answer.correctStatus = null
                            answer.receivedId = null
                            answer.personalWholeClassScores = null
                            answer.commentInfo?.attache = null
                            answer.commentInfo?.children?.forEach { it.attache = null }
                        }
                    }
                }
            }

            // assignmentRemarkList is read after this call, so whatever remarks postAnswer adds to
            // it are the ones that get saved below.
            QuestionBeitSetManager.getInstance().postAnswer(
                receivedId,
                classify,
                port,
                questionList,
                assignmentRemarkList
            )

            logger.info("assignmentDetailsDataMappingAssignmentRemark:${assignmentRemarkList.size}")
            // 保存作业批注记录到本地
            val isCovered = questionList.any { it.remark == 2 }
            logger.info("submitAnswer isCovered = $isCovered")
            if (isCovered && assignmentRemarkList.isNotEmpty()) {
                assignmentRemarkDataSource.saveList(
                    receivedId,
                    port,
                    ContentRegion.STEM_REGION,
                    assignmentRemarkList
                )
            }

            return@withContext true
        }
    }

    /**
     * Unlike submitAnswer, this clears no fields and saves the remark list without any condition,
     * even when it is empty. The result is the Boolean from saveList.
     */
    override suspend fun submitRevisedNotes(
        receivedId: String,
        submitState: Int,
        classify: Int,
        port: Int,
        questionList: List<AssignmentQuestionBean>,
    ): Boolean {
        return withContext(Dispatchers.IO) {
            if (questionList.isNullOrEmpty()) return@withContext true
            val assignmentRemarkList = mutableListOf<AssignmentRemark>()
            QuestionBeitSetManager.getInstance().postAnswer(
                receivedId,
                classify,
                port,
                questionList,
                assignmentRemarkList
            )
            assignmentRemarkDataSource.saveList(
                receivedId,
                port,
                ContentRegion.STEM_REGION,
                assignmentRemarkList
            )
        }
    }

}
