/*
 * Loads one received assignment's statistics and turns them into a flat, ordered list of typed row
 * wrappers for a statistics screen. getData zips three requests keyed by the received id: the
 * statistics detail, the synced study material list and the teacher marks. convertData then builds
 * a header row, the question section and, when present, the study material section. Receiver and
 * class statistics are paired by list index throughout, so those lists must line up. getData
 * stores the assignment before the zip runs, and the header builder reads it back, so getData must
 * be the entry point.
 */
package com.galrizo.assignment.statistics

import android.app.Application
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.api.response.AssignmentStatisticsDetailBean
import com.galrizo.api.response.CommentsBean
import com.galrizo.api.response.QuestionType
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.AssignmentBaseViewModel
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.datasource.AssignmentStatisticsDetailSource
import com.galrizo.assignment.datasource.StudyMaterialQuestionSource
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.view.CountHeaderView
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.base.utils.TimeUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.subscribeBy
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Keeps only the assignment and the subscription of the last getData call; every row list is
 * computed fresh from the zipped data.
 */
class AssignmentStatisticsDetailViewModel(
    application: Application,
    private val schedulerProvider: BaseSchedulerProvider,
    private val statisticsInf: AssignmentStatisticsDetailSource,
    private val studyMfInfo: StudyMaterialQuestionSource
) : AssignmentBaseViewModel(application) {

    /**
     * 日志工具类
     */
    private val logger: Logger =
        LoggerFactory.getLogger(LoggerConfig.QUESTION.logName + "_stem")

    /**
     * Set by getData and read with !! in getHeaderData, so convertData may only run after getData
     * has assigned it.
     */
    private var assignmentBean: ReceiveAssignmentDTO? = null
    /**
     * Holds only the latest getData subscription; onCleared disposes it, so a pending result is
     * not delivered after the ViewModel is cleared.
     */
    private var disposable: Disposable? = null

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }

    /**
     * Returns a new SingleLiveEvent at once, and its value arrives later from the subscription. On
     * success it carries the row list; on any failure it carries null, so observers must treat
     * null as an error.
     */
    fun getData(assignmentBean: ReceiveAssignmentDTO): SingleLiveEvent<List<AssignmentStatisticsDetailWrapper>?> {
        setLoadingLiveData(true, false)
        this.assignmentBean = assignmentBean
        // All three requests below use the received id as a string key.
        val receivedId = assignmentBean.receivedId.toString()
        val result = SingleLiveEvent<List<AssignmentStatisticsDetailWrapper>?>()

        val getDetailObser = statisticsInf.getStatisticsDetail(receivedId)
        val getMFObser = studyMfInfo.syncStudyMaterialList(receivedId)
        val getTeacherCommentObser = statisticsInf.getTeacherMarks(receivedId)

        // 合并所有接口数据信息
        val tempObser = Observable.zip<AssignmentStatisticsDetailBean, List<StudyMaterialBean>, CommentsBean?, List<AssignmentStatisticsDetailWrapper>>(
            getDetailObser, getMFObser, getTeacherCommentObser,
            Function3 { detail, mfList, bean -> convertData(detail, mfList, bean) }
        )

        // zip emits only after each of the three sources has emitted, pairing their items by
        // position; an error from any one of them goes to onError instead. The work runs on a new
        // thread, results are handled on the UI scheduler, and loading is dismissed on both paths.
        disposable = tempObser.subscribeOn(schedulerProvider.newThread())
            .observeOn(schedulerProvider.ui())
            .subscribeBy(
                onError = {
                    result.postValue(null)
                    val errorStack = LoggerConfig.getStackTraceString(it)
                    logger.error("getData:\n $errorStack")
                    dismissLoading()
                },
                onNext = {
                    result.postValue(it)
                    dismissLoading()
                }
            )
        return result
    }

    /**
     * 构建展示数据实体类
     */
    private fun convertData(
        statisticsInfo: AssignmentStatisticsDetailBean,
        mfList: List<StudyMaterialBean>?,
        commentsBean: CommentsBean?
    ): List<AssignmentStatisticsDetailWrapper> {
        // Rows are added in display order: header, section title, an empty marker or a column
        // header with question rows, then the optional study material title and rows.
        val dataList = mutableListOf<AssignmentStatisticsDetailWrapper>()

        dataList.add(getHeaderData(statisticsInfo, commentsBean))
        dataList.add(getTitleTypeData("试题概况"))
        // isNullOrEmpty treats a missing list and an empty list alike; either gives a single
        // empty-content row and no column header.
        if (statisticsInfo.receiverStatistics.questionDetailList.isNullOrEmpty()) {
            // 无试题数据
            dataList.add(
                AssignmentStatisticsDetailWrapper().apply { type = AssignmentStatisticsDetailWrapper.TYPE_CONTENT_EMPTY }
            )
        } else {
            // 试题内容表头
            dataList.add(
                AssignmentStatisticsDetailWrapper().apply { type = AssignmentStatisticsDetailWrapper.TYPE_CONTENT_TITLE }
            )
            dataList.addAll(getAssignmentData(statisticsInfo))
        }

        // This section depends only on the receiver's list; mfList supplies names alone, so an
        // empty mfList still yields rows, with blank names.
        if (!statisticsInfo.receiverStatistics.studyMaterialList.isNullOrEmpty()) {
            dataList.add(getTitleTypeData("学习材料"))
            dataList.addAll(getMFData(statisticsInfo, mfList))
        }

        return dataList
    }

    private fun getMFData(
        statisticsInfo: AssignmentStatisticsDetailBean,
        mfList: List<StudyMaterialBean>?
    ): MutableList<AssignmentStatisticsDetailWrapper> {
        val dataList = mutableListOf<AssignmentStatisticsDetailWrapper>()
        // Each receiver entry reads the class entry and the mfList entry at the same index, so
        // these lists are matched purely by position.
        statisticsInfo.receiverStatistics.studyMaterialList.forEachIndexed { index, receiverDetail ->
            val data = AssignmentStatisticsDetailWrapper()
            // 学习材料数据
            data.type = AssignmentStatisticsDetailWrapper.TYPE_MF
            val classDetail = statisticsInfo.classStatistics.studyMaterialList[index]

            // Falls back to an empty name when mfList is null or empty, or when the entry's name
            // is null or empty.
            val taskName =
                if (mfList.isNullOrEmpty()) "" else mfList[index].name.let { if (it.isNullOrEmpty()) "" else it }
            // The study count comes from the receiver only, while time is shown for both the
            // receiver and the class.
            val studyNum = receiverDetail.studyingNum
            // 个人
            val receiverTime = convertTime(receiverDetail.studyingCostTime)
            // 班级
            val classTime = convertTime(classDetail.studyingCostTime)

            // 设置数据
            data.mfData =
                AssignmentStatisticsDetailWrapper.CountMfContentData(
                    taskName,
                    studyNum,
                    receiverTime,
                    classTime
                )
            dataList.add(data)
        }

        return dataList
    }

    /**
     * 作业 内容数据
     */
    private fun getAssignmentData(statisticsInfo: AssignmentStatisticsDetailBean):
            MutableList<AssignmentStatisticsDetailWrapper> {
        val dataList = mutableListOf<AssignmentStatisticsDetailWrapper>()
        // Each top-level question row is followed directly by its sub-question rows, so sub rows
        // sit under their parent in the flat list.
        statisticsInfo.receiverStatistics.questionDetailList
            .forEachIndexed { index, receiverDetail ->
                val classDetail =
                    statisticsInfo.classStatistics.questionDetailList[index]
                // Top-level rows get the class entry at the same index, which supplies the class
                // scoring rate.
                dataList.add(getContentData(false, index, receiverDetail, classDetail))

                if (!receiverDetail.subStatisticsList.isNullOrEmpty()) {
                    // Sub-questions are passed without a class entry, so their class rate is
                    // always null. subIndex restarts at 0 for each parent, giving the titles (1),
                    // (2) and so on.
                    receiverDetail.subStatisticsList.forEachIndexed { subIndex, subReceiverDetail ->
                        dataList.add(getContentData(true, subIndex, subReceiverDetail))
                    }
                }
            }
        return dataList
    }

    /**
     * classDetail defaults to null for sub-questions, and that null flows through convertPercent
     * as a null class rate.
     */
    private fun getContentData(
        isSub: Boolean,
        index: Int,
        receiverDetail: AssignmentStatisticsDetailBean.ReceiverStatistics.QuestionDetail,
        classDetail: AssignmentStatisticsDetailBean.ClassStatistics.QuestionDetail? = null
    ): AssignmentStatisticsDetailWrapper {
        // Titles are 1-based: index 2 gives "3" for a top-level question and "(3)" for a
        // sub-question.
        val data = AssignmentStatisticsDetailWrapper()
        // 试题内容数据
        data.type = AssignmentStatisticsDetailWrapper.TYPE_CONTENT

        // 设置数据
        val title = if (isSub) "(${index + 1})" else (index + 1).toString()
        val questionType =
            QuestionType.getTypeByCode(receiverDetail.questionType.code)
        // A missing mark result stays null rather than being looked up by code.
        val markResult = if (receiverDetail.markResult == null) null
        else AssignmentMarkResultEnum.getByCode(receiverDetail.markResult.code)

        // An empty or missing rate becomes null, not the "-" that the header uses for scores.
        val receiverRate = convertPercent(receiverDetail.scoringRate)
        val classRate =
            convertPercent(classDetail?.scoringRate)
        data.contentData =
            AssignmentStatisticsDetailWrapper.CountContentData(
                title,
                questionType,
                markResult,
                receiverRate,
                classRate
            )
        return data
    }

    /**
     * 设置Title
     */
    private fun getTitleTypeData(title: String): AssignmentStatisticsDetailWrapper {
        // Title rows carry only their type and the section text.
        val titleData = AssignmentStatisticsDetailWrapper()
        titleData.type = AssignmentStatisticsDetailWrapper.TYPE_TITLE
        titleData.titleString = title
        return titleData
    }

    /**
     * 设置HeaderData数据
     */
    private fun getHeaderData(
        statisticsInfo: AssignmentStatisticsDetailBean,
        commentsBean: CommentsBean?
    ): AssignmentStatisticsDetailWrapper {

        // head 数据展示集合
        val headerDataList = mutableListOf<AssignmentStatisticsDetailWrapper.CountHeaderData>()

        // 数据实体类
        val dataWrapper = AssignmentStatisticsDetailWrapper()
        // Reads assignmentBean, which getData set before subscribing. The header title is the
        // publish time in sFormatMD format followed by the assignment name.
        dataWrapper.titleString =
            "${TimeUtils.timeFormat(assignmentBean!!.pubtime, TimeUtils.sFormatMD)} ${assignmentBean!!.name}"
        dataWrapper.type = AssignmentStatisticsDetailWrapper.TYPE_HEADER
        // The list is attached before it is filled; because it is the same list object, the rows
        // added below still end up in the header.
        dataWrapper.headerData = headerDataList

        // 如果有老师点评，显示老师点评的数据
        if (commentsBean?.teacherName != null) {
            // The comment row goes first and is added only when a teacher name is present, so a
            // comments bean without one shows no comment.
            headerDataList.add(
                AssignmentStatisticsDetailWrapper.CountHeaderData(
                    null,
                    null,
                    commentsBean,
                    CountHeaderView.TYPE_COMMENT
                )
            )
        }

        // 没有班级试题统计时只显示答题用时和学习用时
        if (statisticsInfo.classStatistics.questionDetailList == null) {

            // This branch is taken only when the class question list is null; an empty list takes
            // the else path. Here the study material time row is added unconditionally.
            headerDataList.add(
                AssignmentStatisticsDetailWrapper.CountHeaderData(
                    convertTime(statisticsInfo.receiverStatistics.costTime),
                    convertTime(statisticsInfo.classStatistics.costTime),
                    null,
                    CountHeaderView.TYPE_ASSIGNMENT_TIME
                )
            )

            headerDataList.add(
                AssignmentStatisticsDetailWrapper.CountHeaderData(
                    convertTime(statisticsInfo.receiverStatistics.studyMaterialCostTime),
                    convertTime(statisticsInfo.classStatistics.studyMaterialCostTime),
                    null,
                    CountHeaderView.TYPE_MF_TIME
                )
            )
        } else {
            // Score and full score both pass through convertScore, so a missing value shows "-".
            headerDataList.add(
                AssignmentStatisticsDetailWrapper.CountHeaderData(
                    convertScore(statisticsInfo.receiverStatistics.score),
                    convertScore(statisticsInfo.receiverStatistics.fullScore),
                    null,
                    CountHeaderView.TYPE_SCORE
                )
            )

            headerDataList.add(
                AssignmentStatisticsDetailWrapper.CountHeaderData(
                    convertPercent(statisticsInfo.receiverStatistics.scoringRate),
                    convertPercent(statisticsInfo.classStatistics.scoringRate),
                    null,
                    CountHeaderView.TYPE_SCORE_PERCENT
                )
            )

            headerDataList.add(
                AssignmentStatisticsDetailWrapper.CountHeaderData(
                    convertTime(statisticsInfo.receiverStatistics.costTime),
                    convertTime(statisticsInfo.classStatistics.costTime),
                    null,
                    CountHeaderView.TYPE_ASSIGNMENT_TIME
                )
            )

            // In this branch, study material time is shown only when the class has study material
            // statistics.
            if (!statisticsInfo.classStatistics.studyMaterialList.isNullOrEmpty()) {
                headerDataList.add(
                    AssignmentStatisticsDetailWrapper.CountHeaderData(
                        convertTime(statisticsInfo.receiverStatistics.studyMaterialCostTime),
                        convertTime(statisticsInfo.classStatistics.studyMaterialCostTime),
                        null,
                        CountHeaderView.TYPE_MF_TIME
                    )
                )
            }
        }

        return dataWrapper
    }

    /**
     * 转换分数
     * 为空时返回 -
     */
    private fun convertScore(scoreStr: String?): String {
        // Blank or missing scores become "-"; other values are passed to CommonUtil.convertScore.
        return if (scoreStr.isNullOrEmpty()) "-" else CommonUtil.convertScore(scoreStr)
    }

    /**
     * 转换百分比
     * 为空时返回 null
     */
    private fun convertPercent(rateStr: String?): String? {
        // Uses the same CommonUtil.convertScore as scores, but returns null rather than "-" for
        // blank input, leaving the row to decide how a missing rate is shown.
        return if (rateStr.isNullOrEmpty()) null else CommonUtil.convertScore(rateStr)
    }

    /**
     * 秒转换为分钟
     * 不足1分钟按1分钟计
     * 余数不少于30秒向上取整，否则向下取整
     */
    private fun convertTime(second: Int): String {
        // Whole minutes are returned unchanged. Otherwise, anything under 60 seconds gives 1, and
        // from 60 seconds up the remainder rounds at 30. For example, 45 gives "1", 125 gives "2",
        // 150 gives "3" and 120 gives "2", while 0 gives "0" because it has no remainder.
        val temp = second % 60
        return if (temp > 0) {
            (if (second < 60) 1 else second / 60 + if (temp < 30) 0 else 1).toString()
        } else {
            (second / 60).toString()
        }
    }
}
