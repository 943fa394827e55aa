/*
 * Loads, for one published assignment, the students waiting to be reviewed and the review content
 * of the chosen student, and submits the teacher's marks for that student. getContentData fetches
 * question stems and feedback-exercise previews once and keeps them, then fetches the student's
 * answers and feedback mark at the same time and posts the combined StuReviewContentData to
 * dataLiveEvent. postMark and checkMarkComplete do not take that content as an argument; they read
 * dataLiveEvent's current value. So getContentData must finish for a student before that student's
 * marks can be built. Each request shows the loading dialog and dismisses it on both success and
 * failure.
 */
package com.galrizo.assignment.stureview

import android.app.Application

import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.api.response.AssignmentSource
import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.AssignmentSubmitStateEnum
import com.galrizo.api.response.BlankAssignmentQuestion
import com.galrizo.api.response.MarkBean
import com.galrizo.api.response.ReviewUserDTO
import com.galrizo.api.response.StudyMaterialItem
import com.galrizo.api.response.StudyMaterialMarkResponse
import com.galrizo.assignment.AssignmentBaseViewModel
import com.galrizo.assignment.R
import com.galrizo.assignment.datasource.local.StuReviewRemarkBean
import com.galrizo.assignment.datasource.net.StuReviewNetSource
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.base.module.SingleLiveEvent

import java.math.BigDecimal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class StuReviewDetailViewModel constructor(
    application: Application,
    val netSource: StuReviewNetSource
) : AssignmentBaseViewModel(application) {

    /**
     * Status codes that go in the middle slot of the postMarkLiveEvent triple.
     */
    companion object {
        val POST_MARK_SUCCESS = 1
        val POST_MARK_FAIL = 2
        val POST_NOT_MARK = 3
    }

    /**
     * Set by getContentData to the student whose content is being loaded; postOneUserMark submits
     * for this student.
     */
    var curUserDTO: ReviewUserDTO? = null
    /**
     * These two lists are filled only while they are null, so one instance reuses the first
     * publish id's stems.
     */
    private var stemQuestionList: List<BlankAssignmentQuestion>? = null
    private var selfStemQuestionList: AssignmentStemDTO? = null
    internal var mdPreList: List<StudyMaterialItem>? = null

    private val logger: Logger =
        LoggerFactory.getLogger("${LoggerConfig.QUESTION.logName}_stuReview")

    /**
     * Holds the content of the current student; building and checking marks reads its value back
     * from here.
     */
    var dataLiveEvent = SingleLiveEvent<StuReviewContentData>()
    var userListLiveEvent = SingleLiveEvent<List<ReviewUserDTO>>()
    /**
     * Carries the student, a status code and whether that student's review is complete; failures
     * post null instead.
     */
    var postMarkLiveEvent = SingleLiveEvent<Triple<ReviewUserDTO, Int, Boolean>>()


    /**
     * 当前学生未批阅时提交其批阅信息
     */
    fun postOneUserMark(publishId: String, isReviewed: Boolean) {
        // A student already reviewed needs no submission; unmarked students are submitted only
        // once the user list has loaded.
        if (isReviewed) {
            return
        }
        userListLiveEvent.value ?: return
        curUserDTO ?: return
        if (curUserDTO?.marked == false) {
            postMark(publishId, curUserDTO!!)
        }
    }

    /**
     * 提交指定学生的批阅信息
     */
    fun postMark(publishId: String, userBean: ReviewUserDTO) {

        setLoadingLiveData(true, "正在提交批阅数据，请稍后", false)
        launchUI(
            "提交批阅",
            handler = { _, throwable, _ ->
                logger.error("提交批阅: \n ${LoggerConfig.getStackTraceString(throwable)}")
                postMarkLiveEvent.postValue(null)
                dismissLoading()
            }) {
            val list = buildContentMarkList(userBean)
            val item = buildMdMarkList()
            // There are no subjective marks and no marked feedback exercise, so nothing is sent
            // and the result is POST_NOT_MARK with completion false.
            if (list.isEmpty() && item == null) {
                postMarkLiveEvent.postValue(Triple(userBean, POST_NOT_MARK, false))
                dismissLoading()
                return@launchUI
            }
            // Subjective marks and the feedback-exercise mark are posted concurrently, and success
            // is reported only after both finish; a failure in either goes to the handler, which
            // posts null instead of a result.
            val deferred1 = if (list.isEmpty()) {
                null
            } else async {
                netSource.postMark(publishId, list)
            }

            // item is non-null only when the feedback entity exists and carries a mark result, so
            // the entity check repeats that condition.
            val deferred2 = if (dataLiveEvent.value?.feedbackMdEntity != null && item != null) {
                async {
                    netSource.postMdMark(publishId, userBean.receiverId, item)
                }
            } else null
            deferred1?.await()
            deferred2?.await()
            dismissLoading()
            // Completion is worked out from the local content after both posts, not from a server
            // reply.
            postMarkLiveEvent.postValue(Triple(userBean, POST_MARK_SUCCESS, checkMarkComplete()))
        }
    }

    /**
     * 检查当前学生是否完成批阅
     */
    internal fun checkMarkComplete(): Boolean {
        // Without loaded content the student counts as not complete.
        dataLiveEvent.value ?: return false
        with(dataLiveEvent.value!!) {
            contentList?.forEach {
                // Only purely subjective questions need a teacher's mark; objective and
                // comprehensive questions are ignored here.
                if (!it.questionType.isObjective &&
                    !it.questionType.isComprehensive && it.questionType.isSubjective
                ) {
                    if (it.completionData!!.markResult == null) {
                        return false
                    }
                }
            }
            // The feedback exercise must also be marked; a null feedbackMdEntity also gives false.
            if (feedbackMdEntity?.markResult == null) {
                return false
            }
            return true
        }
    }

    /**
     * 获取待批阅用户列表
     */
    fun getUserListData(publicId: String): SingleLiveEvent<List<ReviewUserDTO>> {
        setLoadingLiveData(
            show = true, resId = R.string.loading_now_please_hold, cancelable = false
        )
        launchUI("待批阅用户列表数据加载失败", handler = { _, throwable, _ ->
            logger.error("getStuReviewUserList:\n ${LoggerConfig.getStackTraceString(throwable)}")
            userListLiveEvent.postValue(null)
            dismissLoading()
        }) {
            val result = withContext(Dispatchers.IO) {
                netSource.getReviewers(publicId)
            }
            // For a null or empty list nothing is posted to userListLiveEvent, so observers get no
            // update; the loader is shown again and then dismissed.
            if (result.isNullOrEmpty()) {
                setLoadingLiveData(
                    show = true,
                    resId = R.string.loading_now_please_hold,
                    cancelable = false
                )
                dismissLoading()
                return@launchUI
            }
            // Students who never submitted are dropped; the rest are ordered unmarked first, then
            // marked, each group in server order. For example, [A marked, B unmarked, C marked, D
            // unmarked] becomes [B, D, A, C].
            val list = result.filter {
                it.assignmentState != AssignmentSubmitStateEnum.NOT_SUBMIT_ANSWER
            }
            val returnList = mutableListOf<ReviewUserDTO>()
            val cacheRList = mutableListOf<ReviewUserDTO>()
            list.forEach {
                if (it.marked) {
                    returnList.add(it)
                } else {
                    cacheRList.add(it)
                }
            }
            val concentList = mutableListOf<ReviewUserDTO>()
            concentList.addAll(cacheRList)
            concentList.addAll(returnList)
            userListLiveEvent.postValue(concentList)
            dismissLoading()
        }
        // The same event instance is returned on every call; the data arrives later through
        // postValue.
        return userListLiveEvent
    }

    /**
     * 获取作业详情页的数据
     */
    fun getContentData(publicId: String, source: AssignmentSource, userBean: ReviewUserDTO) {
        // Set before loading, so postOneUserMark targets this student even if the load then fails.
        curUserDTO = userBean
        setLoadingLiveData(
            show = true, resId = R.string.loading_now_please_hold, cancelable = false
        )
        launchUI("待批阅获取内容数据", handler = { _, throwable, _ ->
            logger.error("getStuReviewUserList:\n ${LoggerConfig.getStackTraceString(throwable)}")
            dataLiveEvent.postValue(null)
            dismissLoading()
        }) {
            // Stems and previews are fetched one after the other on IO first, because buildData
            // needs them cached; answers and the feedback mark are then fetched concurrently.
            withContext(Dispatchers.IO) {
                getStemContent(publicId, source)
                if (mdPreList == null) {
                    mdPreList = netSource.getMDPreList(publicId)
                }
            }
            val answerListDeferred = async {// 基础题答案
                netSource.getAnswerList(source, publicId, userBean.receiverId)
            }
            val feedkbackMDDeferred = async {   // 反馈练习的批阅信息
                netSource.getMdMark(publicId, userBean.receiverId)
            }

            val answerList = answerListDeferred.await()
            val mdMark = feedkbackMDDeferred.await()
            val data = buildData(publicId, source, answerList, mdMark)
            dataLiveEvent.postValue(data)
            dismissLoading()
        }
    }

    /**
     * 构建作业详情页的数据
     */
    private fun buildData(
        publicId: String,
        source: AssignmentSource,
        answerList: List<StuReviewRemarkBean>?,
        mdMarkResponse: StudyMaterialMarkResponse?
    ): StuReviewContentData {

        // 累计学生得分
        var totalScore = BigDecimal(0.0)
        // Answers with a null score add nothing; scores 2, null and 3.5 give a total of 5.5.
        answerList?.forEach {
            if (it.score != null) {
                totalScore += it.score!!
            }
        }

        // The stem view and the content view are both built from the same cached stems and the
        // same answers.
        val stemList = StuReviewStemDataFactory.buildStemData(
            publicId, source, stemQuestionList, selfStemQuestionList, answerList
        )
        val feedbackPreList = StuReviewStemDataFactory.buildMdPre(publicId, mdPreList)
        val contentList = StuReviewContentDataFactory.buildContentData(
            publicId, source, stemQuestionList, selfStemQuestionList, answerList
        )
        val mdMarkData = StuReviewContentDataFactory.buildMdMarkData(mdMarkResponse)
        return StuReviewContentData(
            totalScore, stemList, contentList, feedbackPreList, mdMarkData
        )
    }

    /**
     * 获取StemQuestionList
     */
    private suspend fun getStemContent(publicId: String, source: AssignmentSource) {
        if (stemQuestionList == null) {
            stemQuestionList = netSource.getStemQuestionList(publicId)
        }
        // The self-created question list is fetched only for SELF_CREATED assignments.
        if (selfStemQuestionList == null && source == AssignmentSource.SELF_CREATED) {
            selfStemQuestionList = netSource.getSelfQuestionList(publicId)
        }
    }

    /**
     * 构建批阅数据
     */
    private fun buildContentMarkList(userBean: ReviewUserDTO): List<MarkBean> {
        val markList = mutableListOf<MarkBean>()
        dataLiveEvent.value?.let { dataLiveEvent ->
            dataLiveEvent.contentList?.forEach {
                // The same subjective-only filter as checkMarkComplete, so the marks submitted
                // match what completion checks.
                if (!it.questionType.isObjective &&
                    !it.questionType.isComprehensive && it.questionType.isSubjective
                ) {
                    // A question without a mark result is skipped. A null completionData throws,
                    // and the exception ends the submission through the handler.
                    it.completionData!!.let { data ->
                        data.markResult ?: return@let
                        // Each bean records one question's type, ids, the student, the mark code
                        // and the score the teacher entered.
                        MarkBean().apply {
                            questionType = data.questionType.value
                            questionId = data.questionId
                            stemId = data.stemId
                            receiver = userBean.receiverId.toInt()
                            markResult = data.markResult!!.code
                            score = data.myScore
                            markList.add(this)
                        }
                    }
                }
            }
        }
        return markList
    }

    /**
     * 构建反馈练习的批阅信息
     */
    private fun buildMdMarkList(): MarkBean? {
        // Returns null when there is no content, no feedback entity, or the entity has no mark
        // result yet.
        val data = dataLiveEvent.value ?: return null
        data.feedbackMdEntity ?: return null
        val mdMark = data.feedbackMdEntity!!
        mdMark.markResult ?: return null
        // Only markResult is set, always to MARKED; the publish id and student id go to postMdMark
        // as separate arguments.
        val markBean = MarkBean()
        markBean.markResult = AssignmentMarkResultEnum.MARKED.code
        return markBean
    }
}
