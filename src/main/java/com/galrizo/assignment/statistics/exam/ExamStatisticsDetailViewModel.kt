/*
 * Turns exam statistics from AssignmentStatisticsDetailSource into chart and list beans for an
 * exam statistics screen. getData stores the subject, shows loading and runs loadExamStatistics.
 * That function fetches the data concurrently, calls the build* methods here and posts one
 * five-part result on liveData. updateHistoryData later reloads only the history chart for a new
 * date range and posts it on historyLiveDat. The build* methods only convert data, apart from
 * reading colour resources, the e-ink flag and the logged-in user. Each of them returns null or an
 * empty value when its input is missing.
 */
package com.galrizo.assignment.statistics.exam

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.DashPathEffect

import com.galrizo.api.enums.DateRangeEnum
import com.galrizo.api.enums.Section
import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.api.response.ExamStatisticsGraspDTO
import com.galrizo.api.response.ExamStatisticsHistoryDTO
import com.galrizo.api.response.ExamStatisticsHistoryItemDTO
import com.galrizo.api.response.ExamStatisticsKnowComparedDTO
import com.galrizo.api.response.ExamStatisticsQuestionDTO
import com.galrizo.api.response.ExamStatisticsSummaryDTO
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.AssignmentBaseViewModel
import com.galrizo.assignment.R
import com.galrizo.assignment.cache.FifthTimes
import com.galrizo.assignment.cache.FourTimes
import com.galrizo.assignment.datasource.AssignmentStatisticsDetailSource
import com.galrizo.assignment.statistics.exam.ExamStaticsHeadItemView.ExamStaticsHeadItemBean
import com.galrizo.assignment.statistics.exam.ExamStaticsHeadView.ExamStaticsHeadBean
import com.galrizo.assignment.statistics.exam.ExamStatisticsKnowPointView.KnowPointBean
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.base.utils.TimeUtils
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

import org.slf4j.LoggerFactory

class ExamStatisticsDetailViewModel(
    app: Application,
    internal val statisticsInf: AssignmentStatisticsDetailSource
) : AssignmentBaseViewModel(app) {

    /**
     * Logger under the question log name with a "_statistics" suffix; both failure handlers write
     * stack traces to it.
     */
    internal val logger = LoggerFactory.getLogger(
        LoggerConfig.QUESTION.logName + "_statistics"
    )
    /**
     * Set by getData; updateHistoryData reads it to request history for the same subject, so
     * getData has to run first.
     */
    internal lateinit var subject: String

    fun getContext(): Application = getApplication()

    /**
     * Receives only the history chart rebuilt by updateHistoryData after a date-range change.
     */
    internal val historyLiveDat = SingleLiveEvent<ExamStatisticsChartBean>()
    /**
     * Carries the whole screen result: head bean, history chart, question rows, folded and full
     * knowledge comparison lists, and grasp rows. Null is posted to it when a load fails.
     */
    internal val liveData =
        SingleLiveEvent<FifthTimes<ExamStaticsHeadBean?, ExamStatisticsChartBean,
                List<ExamQuestionBigBean>?, Pair<List<ExamStatisticsKnowComparedBean>?,
                List<ExamStatisticsKnowComparedBean>?>, List<ExamStatisticsGraspBean>?>
                >()

    /**
     * Starts the full load and returns liveData for the caller to observe; defDateRange picks the
     * initial history range and defaults to a month.
     */
    fun getData(
        receiveId: String,
        subject: String,
        defDateRange: DateRangeEnum = DateRangeEnum.MONTH
    ): SingleLiveEvent<FifthTimes<ExamStaticsHeadBean?, ExamStatisticsChartBean,
            List<ExamQuestionBigBean>?, Pair<List<ExamStatisticsKnowComparedBean>?,
            List<ExamStatisticsKnowComparedBean>?>, List<ExamStatisticsGraspBean>?>> {
        this.subject = subject
        setLoadingLiveData(true, "正在加载,请稍后", false)
        // The first lambda handles a failure: it logs the stack trace, hides loading, shows the
        // message, signals finish and posts null. The second lambda runs the load.
        launchUI(
            "考试统计数据加载失败",
            { _: CoroutineContext, throwable: Throwable, message: String ->
                logger.error("initData error:\n ${LoggerConfig.getStackTraceString(throwable)}")
                loadingLiveData.postValue(Triple(false, "", false))
                messageLiveData.postValue(message)
                finishLiveData.postValue(true)
                liveData.postValue(null)
            },
            {
                loadExamStatistics(this@ExamStatisticsDetailViewModel, receiveId, subject, defDateRange)
                // finishLiveData is posted true after a successful load too, not only on failure.
                finishLiveData.postValue(true)
            }
        )
        return liveData
    }

    /**
     * Pairs knowledge-point grasp charts two per row. Entries with no score states are dropped
     * first, and null input or nothing left gives null. isFirst is true only for the row at index
     * 0, because index steps by 2. isLast marks the row holding the final entry: with 5 entries,
     * rows start at 0, 2 and 4, and row 4 is last (4 == 5 - 1); with 4 entries, row 2 is last (2
     * == 4 - 2).
     */
    internal fun buildGraspBean(dtoList: List<ExamStatisticsGraspDTO>?): List<ExamStatisticsGraspBean>? {
        if (dtoList == null) {
            return null
        }
        val beans = ArrayList<ExamStatisticsGraspBean>()
        val newDTOList = dtoList.filter { !it.assignmentScoreStates.isNullOrEmpty() }
        if (newDTOList.isEmpty()) {
            return null
        }
        val grp = 2
        for (index in newDTOList.indices step grp) {
            val first = initGraspLineData(newDTOList[index])
            val end = if (index + 1 >= newDTOList.size)
                null else initGraspLineData(newDTOList[index + 1])
            val isFirst = index == 0 || index == 1
            val isLast = index == newDTOList.size - 1 || index == newDTOList.size - 2
            beans.add(ExamStatisticsGraspBean(isFirst, isLast, first, end))
        }
        return beans
    }

    /**
     * Builds one knowledge point's line chart from its per-assignment personal scoring rate and
     * class average scoring rate, drawing null rates as 0. Each entry carries the pair (cumulative
     * state, item) as its data. limitValue is the cumulative scoring rate, or 0 if absent.
     */
    private fun initGraspLineData(grasp: ExamStatisticsGraspDTO): ExamStatisticsChartBean {
        val entries1 = ArrayList<Entry>()
        val entries2 = ArrayList<Entry>()
        grasp.assignmentScoreStates.orEmpty().forEachIndexed { index, it ->
            entries1.add(index, Entry(index.toFloat(), it.scoreState?.scoringRate ?: 0f,
                grasp.cumulativeScoreState to it
            ))
            entries2.add(index, Entry(index.toFloat(), it.classScoreState?.scoringRate ?: 0f,
                grasp.cumulativeScoreState to it
            ))
        }
        val lineData = LineData()
        if (entries1.isNotEmpty()) {
            val set1 = LineDataSet(entries1, "个人得分率")
            set1.initParams()
            // On e-ink the legend uses a line form and no colour is set; otherwise the series
            // takes a colour resource and a circle legend of size 8.
            if (MacUtil.isEink()) {
                set1.form = Legend.LegendForm.LINE
            } else {
                set1.color = getContext().resources.getColor(R.color.color_22BA64)
                set1.form = Legend.LegendForm.CIRCLE
                set1.formSize = 8f
                set1.setCircleColor(set1.color)
            }
            lineData.addDataSet(set1)
        }
        if (entries2.isNotEmpty()) {
            val set2 = LineDataSet(entries2, "班级平均得分率")
            set2.initParams()
            // On e-ink the class series is told apart by dashes, both on the line itself and in
            // its legend.
            if (MacUtil.isEink()) {
                set2.form = Legend.LegendForm.LINE
                set2.formLineDashEffect = DashPathEffect(
                    floatArrayOf(2f, 2f),
                    2f
                )
                set2.enableDashedLine(10f, 10f, 5f)
            } else {
                set2.color = getContext().resources.getColor(R.color.color_FA6533)
                set2.form = Legend.LegendForm.CIRCLE
                set2.formSize = 8f
                set2.setCircleColor(set2.color)
            }
            lineData.addDataSet(set2)
        }
        // Wrapped in CombinedData because chartData of ExamStatisticsChartBean holds that type,
        // the same as the history charts.
        val combinedData = CombinedData()
        combinedData.setData(lineData)
        return ExamStatisticsChartBean(
            title = grasp.knowledge.name,
            chartData = combinedData,
            limitValue = grasp.cumulativeScoreState?.scoringRate ?: 0f
        )
    }

    /**
     * Reloads only the history chart for a new date range and returns historyLiveDat. It needs
     * subject, which an earlier getData sets.
     */
    fun updateHistoryData(
        data: DateRangeEnum
    ): SingleLiveEvent<ExamStatisticsChartBean> {
        setLoadingLiveData(true, R.string.loading_now_please_hold, false)
        launchUI(
            "考试统计数据加载失败",
            { _: CoroutineContext, throwable: Throwable, message: String ->
                logger.error("initData error:\n ${LoggerConfig.getStackTraceString(throwable)}")
                loadingLiveData.postValue(Triple(false, "", false))
                messageLiveData.postValue(message)
                finishLiveData.postValue(true)
                liveData.postValue(null)
            },
            {
                updateHistoryData(this@ExamStatisticsDetailViewModel, data)
            }
        )
        return historyLiveDat
    }

    /**
     * chartData is the first group's chart, or null when there is no history. leftMaxY and
     * rightMaxY are the largest score and rank maxima over all groups.
     */
    internal fun buildHistoryBean(historyListDTO: ExamStatisticsHistoryDTO?): ExamStatisticsChartBean {
        val (dataArray, showRank, scoreMax, rankMax) = buildChartDataArray(historyListDTO)
        return ExamStatisticsChartBean(
            title = null,
            chartDataArray = dataArray,
            chartData = dataArray.firstOrNull(),
            showRank = showRank,
            leftMaxY = scoreMax,
            rightMaxY = rankMax
        )
    }

    /**
     * Splits the history into groups with ChartDataArrayBuilder and builds one CombinedData per
     * group. Every group gets score lines. For sections DX and GZ, a non-empty group also gets
     * class-rank bars and turns showMark on. maxScore and maxRank keep the largest value that any
     * group returns. Null history yields an empty list, false and two nulls.
     */
    private fun buildChartDataArray(
        historyListDTO: ExamStatisticsHistoryDTO?
    ): FourTimes<ArrayList<CombinedData>, Boolean, Float?, Float?> {
        val dataArray = ArrayList<CombinedData>()
        var maxScore: Float? = null
        var maxRank: Float? = null
        var showMark = false
        val historyGroups = ChartDataArrayBuilder(this, historyListDTO)
        val action = { list: ArrayList<ExamStatisticsHistoryItemDTO>, section: Section? ->
            val combinedData = CombinedData()
            // 取当前最大值与新值中较大者
            val updateMaxY = { current: Float?, value: Float ->
                if (current == null || value > current) value else current
            }
            val data1 = initHistoryLineData(list, getContext())
            combinedData.setData(data1.first)
            maxScore = updateMaxY(maxScore, data1.second)
            if (section != null &&
                (section == Section.DX || section == Section.GZ) &&
                list.isNotEmpty()
            ) {
                showMark = true
                val data2 = initClassRankData(list, getContext())
                combinedData.setData(data2.first)
                maxRank = updateMaxY(maxRank, data2.second)
            }
            combinedData
        }
        // Groups are produced only when history is present; the section code decides whether rank
        // bars are added.
        historyListDTO?.let {
            val s = Section.getSectionByCode(it.section)
            val groups = historyGroups()
            groups.forEach { list ->
                val combinedData = action(list, s)
                dataArray.add(combinedData)
            }
        }
        return FourTimes(dataArray, showMark, maxScore, maxRank)
    }

    /**
     * Builds the personal and class-average score lines, both on the left axis, with null scores
     * drawn as 0. The returned maximum starts at 5, so it is never below 5: scores 3 and 4.5 give
     * 5, while 92 and 85 give 92.
     */
    private fun initHistoryLineData(
        historyList: List<ExamStatisticsHistoryItemDTO>,
        context: Context
    ): Pair<LineData, Float> {
        val lineData = LineData()
        val lineEntries1 = ArrayList<Entry>()
        val lineEntries2 = ArrayList<Entry>()
        var maxScore = 5f
        historyList.forEachIndexed { index, dto ->
            val scoreOfClass = dto.scoreOfClass ?: 0f
            val score = dto.score ?: 0f
            if (maxScore <= score) {
                maxScore = score
            }
            if (maxScore <= scoreOfClass) {
                maxScore = scoreOfClass
            }
            lineEntries1.add(Entry(index.toFloat(), dto.score ?: 0f, dto))
            lineEntries2.add(Entry(index.toFloat(), dto.scoreOfClass ?: 0f, dto))
        }
        if (lineEntries1.isNotEmpty()) {
            val set1 = LineDataSet(lineEntries1, "我的得分")
            set1.initParams()
            if (MacUtil.isEink()) {
                set1.form = Legend.LegendForm.LINE
            } else {
                set1.color = context.resources.getColor(R.color.color_22BA64)
                set1.form = Legend.LegendForm.CIRCLE
                set1.formSize = 8f
                set1.setCircleColor(set1.color)
            }
            set1.axisDependency = YAxis.AxisDependency.LEFT
            lineData.addDataSet(set1)
        }
        if (lineEntries2.isNotEmpty()) {
            val set2 = LineDataSet(lineEntries2, "班级平均分")
            set2.initParams()
            if (MacUtil.isEink()) {
                set2.form = Legend.LegendForm.LINE
                set2.formLineDashEffect = DashPathEffect(
                    floatArrayOf(2f, 2f),
                    2f
                )
                set2.enableDashedLine(10f, 10f, 5f)
            } else {
                set2.color = context.resources.getColor(R.color.color_FA6533)
                set2.form = Legend.LegendForm.CIRCLE
                set2.formSize = 8f
                set2.setCircleColor(set2.color)
            }
            set2.axisDependency = YAxis.AxisDependency.LEFT
            lineData.addDataSet(set2)
        }
        return lineData to maxScore
    }

    /**
     * 初始化班级排名柱状图的数据显示
     */
    private fun initClassRankData(
        historyList: List<ExamStatisticsHistoryItemDTO>,
        context: Context
    ): Pair<BarData, Float> {
        val dataSet = BarData()
        val barEntrySet = ArrayList<BarEntry>()
        // minRank ends as the largest (worst) ranking in the list, but never below 6; it is
        // returned as the right-axis maximum.
        var minRank = 6f
        historyList.forEach {
            val rank = it.rankingOfClass
            if (rank != null && rank > minRank) minRank = rank
        }
        // Height is minRank - rank + 1, so rank 1 gets the tallest bar. With rankings 1, 10 and
        // null, minRank is 10 and the heights are 10, 1 and 1, since a missing rank counts as
        // minRank.
        historyList.forEachIndexed { index, rankItemDTO ->
            val originVal = rankItemDTO.rankingOfClass ?: minRank
            // 排名越靠前，柱子越高
            val value = minRank - originVal + 1
            val barEntry = BarEntry(index.toFloat(), value)
            barEntry.data = rankItemDTO
            barEntrySet.add(barEntry)
        }
        val barDataSet1 = BarDataSet(barEntrySet, "班级排名")
        barDataSet1.initParams()
        // On e-ink the bars use a fixed grey; otherwise they use a colour resource.
        barDataSet1.color =
            if (MacUtil.isEink()) Color.parseColor("#595959") else
                context.resources.getColor(R.color.color_6394F8)
        // Rank bars use the right axis, separate from the score lines on the left.
        barDataSet1.axisDependency = YAxis.AxisDependency.RIGHT
        if (!MacUtil.isEink()) {
            barDataSet1.formSize = 8f
        }
        dataSet.addDataSet(barDataSet1)
        return dataSet to minRank
    }

    /**
     * Lays the comparison entries out two per row. It returns a folded list of the first three
     * rows (index < 6) and a full list of all rows. Null or empty input gives null to null.
     */
    internal fun buildKnowComparedBean(
        comparedDTOList: List<ExamStatisticsKnowComparedDTO>?
    ): Pair<List<ExamStatisticsKnowComparedBean>?, List<ExamStatisticsKnowComparedBean>?> {
        if (comparedDTOList.isNullOrEmpty()) return null to null
        val beans = ArrayList<ExamStatisticsKnowComparedBean>()
        val fullBeans = ArrayList<ExamStatisticsKnowComparedBean>()

        val grp = 2  //两列布局

        for (index in comparedDTOList.indices step grp) {
            val first = convertComparedBean(comparedDTOList[index])
            val end = if (index + 1 >= comparedDTOList.size)
                null
            else convertComparedBean(comparedDTOList[index + 1])
            // isFirst holds only for the first row, because index moves in steps of 2.
            val isFirst = index == 0 || index == 1
            val isLast = index == comparedDTOList.size - 1 || index == comparedDTOList.size - 2
            val bean = ExamStatisticsKnowComparedBean(isFirst, isLast, first, end)
            if (index < 6) beans.add(bean)    //默认展示前3行
            fullBeans.add(bean)
        }
        val isExpandable = fullBeans.size > beans.size    //是否能展开
        // The folded list's last row is marked last and, when rows were cut off, expandable. That
        // same object is also the matching entry in fullBeans.
        if (beans.isNotEmpty()) {
            beans.last().run {
                this.isLast = true
                this.expandable = isExpandable
            }
        }
        // Because of that sharing, the full list gets a copy at the same position with isLast and
        // expandable false, and its real last row becomes retractable. With 8 entries (4 rows),
        // the folded list holds rows 0 to 2 and row 2 is expandable. The full list ends at row 3,
        // which is retractable.
        if (isExpandable) {
            //完整列表中使用独立的对象替换折叠列表的最后一项
            val last = beans.last()
            val lastNew = ExamStatisticsKnowComparedBean(last.isFirst, false, last.bean1, last.bean2)
            lastNew.expandable = false
            fullBeans[beans.lastIndex] = lastNew
            fullBeans.last().retractable = true
        }
        return beans to fullBeans
    }


    /**
     * Joins the question numbers with "、", each truncated by toInt(), and drops the trailing
     * separator. For example, 1.0 and 3.0 give "1、3", and no questions give an empty string.
     */
    private fun convertComparedBean(
        dto: ExamStatisticsKnowComparedDTO
    ): KnowPointBean {
        val questionDesc = StringBuilder().apply {
            dto.questions.forEach {
                append(it.toInt())
                append("、")
            }
        }
        val desc = questionDesc.toString().run { if (isNotEmpty()) substring(0, length - 1) else this }
        return KnowPointBean(
            dto.knowledge.name, desc,
            dto.fullScore,
            dto.myScore,
            dto.averageOfClass,
            dto.jointExamScore
        )
    }

    /**
     * Converts per-question statistics into list rows, each carrying its sub-question rows (marked
     * isSub). Null or empty input gives null. Otherwise a zero-valued placeholder row is inserted
     * first and flagged isFirst, and the last question row is flagged isLast.
     */
    internal fun buildDetailBean(
        detailDTOList: List<ExamStatisticsQuestionDTO>?
    ): List<ExamQuestionBigBean>? {
        if (detailDTOList.isNullOrEmpty()) return null
        val errorDesc = StringBuilder()
        var difficultEmpty = 0
        var knowledgeEmpty = 0
        val beans = ArrayList<ExamQuestionBigBean>()
        detailDTOList.forEach {
            // A question whose score is below the class average is collected by sort number for
            // the hint. A null on either side skips the check.
            if (it.myScore != null && it.averageOfClass != null && it.myScore!! < it.averageOfClass!!) {
                errorDesc.append(it.sort)
                errorDesc.append("、")
            }
            // A difficulty code of 0 counts as missing, the same as null.
            if (it.difficulty == null || it.difficulty!!.code == 0) {
                difficultEmpty++
            }
            if (it.knowledges == null || it.knowledges!!.isEmpty()) {
                knowledgeEmpty++
            }
            val bean = convertDetailDTO(it)
            val itList: List<ExamStatisticsQuestionDTO>? = it.subQuestionStatistics
            val subBean = ArrayList<ExamQuestionBean>()
            if (!itList.isNullOrEmpty()) {
                itList.forEach {
                    subBean.add(convertDetailDTO(it, true))
                }
            }
            val path = ExamQuestionBigBean(bean, subBean)
            beans.add(path)
        }

        if (beans.size < 1) return beans

        // Difficulty or knowledge display is switched off on every top-level row only when that
        // field is missing on all questions; sub-question rows are not touched. For example, 3
        // questions all lacking difficulty, one of which has knowledge, set shoDifficulty false
        // and showKnow true.
        if (difficultEmpty == detailDTOList.size ||
            knowledgeEmpty == detailDTOList.size
        ) {
            beans.forEach {
                it.question.shoDifficulty = difficultEmpty != detailDTOList.size
                it.question.showKnow = knowledgeEmpty != detailDTOList.size
            }
        }

        val errorDescStr = errorDesc.toString()
        // endItem is taken before the placeholder is inserted at 0, and it is still the last
        // question row afterwards. The hint lists the below-average questions: sorts 2 and 5 give
        // "2、5".
        val endItem = beans[beans.size - 1]
        if (errorDescStr.isNotEmpty()) {
            endItem.question.teachHint = "本次考试，第${
                errorDescStr.run {
                    substring(
                        0,
                        length - 1
                    )
                }
            }题得分低于班级平均得分。"
        }
        beans.add(0, convertDetailDTOEmpty())
        endItem.question.isLast = true
        beans[0].question.isFirst = true
        return beans
    }

    /**
     * Placeholder row for the top of the question list, with zero scores, an unknown type and an
     * all-correct mark result.
     */
    private fun convertDetailDTOEmpty(): ExamQuestionBigBean {
        val bean = ExamQuestionBean(
            0,
            0,
            false,
            true,
            0,
            "",
            true,
            type = QuestionType.UNKNOWN,
            remarkType = AssignmentMarkResultEnum.ALL_CORRECT,
            fullScore = 0,
            myScore = 0F,
            averageScoreOfClass = 0F,
            averageScoreOfGrade = 0F,
            classErrorNum = 0
        )
        return ExamQuestionBigBean(bean)
    }

    /**
     * Maps one question DTO to a row. Knowledge names are joined with "、", order and difficulty
     * default to 0 when absent, the full score is truncated to Int, and a null mark result stays
     * null.
     */
    private fun convertDetailDTO(
        dto: ExamStatisticsQuestionDTO, isSub: Boolean = false
    ): ExamQuestionBean {
        val knowStr =
            StringBuilder().apply {
                dto.knowledges?.forEach {
                    append(it.name)
                    append("、")
                }
            }.toString().run { if (isNotEmpty()) substring(0, length - 1) else this }
        return ExamQuestionBean(
            dto.sort,
            dto.order?.toInt() ?: 0,
            isSub,
            true,
            dto.difficulty?.code ?: 0,
            knowStr,
            true,
            type = QuestionType.getTypeByCode(dto.questionType.code),
            remarkType = dto.markResult?.let { AssignmentMarkResultEnum.getByCode(it.code) },
            fullScore = dto.fullScore.toInt(),
            myScore = dto.myScore,
            averageScoreOfClass = dto.averageOfClass,
            averageScoreOfGrade = dto.jointExamScore,
            classErrorNum = dto.incorrectNumber
        )
    }

    /**
     * Builds the summary header: an optional grade item, score and scoring-rate items against the
     * class, and class and grade rank items for sections GZ and DX. Absent values show "-". It
     * also derives the unmarked-paper notice and the weak knowledge points. A null summary gives
     * null.
     */
    internal fun buildHeadBean(
        headDTO: ExamStatisticsSummaryDTO?,
        knowComparedList: List<ExamStatisticsKnowComparedDTO>?
    ): ExamStaticsHeadBean? {
        if (headDTO == null) return null
        val headBeans = ArrayList<ExamStaticsHeadItemBean>()
        headDTO.assignmentGrade?.let {
            headBeans.add(
                ExamStaticsHeadItemBean(
                    ExamStaticsHeadItemView.STYLE_GRADE,
                    it
                )
            )
        }

        val scoreBean = ExamStaticsHeadItemBean(
            ExamStaticsHeadItemView.STYLE_AVERAGE,
            str1 = headDTO.score?.run { examConvertScore(this) } ?: "-",
            str2 = headDTO.scoreOfClass?.run { examConvertScore(this) + "分" } ?: "-",
            desc = "我的得分/班级平均分")
        headBeans.add(scoreBean)
        val percentBean = ExamStaticsHeadItemBean(
            ExamStaticsHeadItemView.STYLE_AVERAGE,
            str1 = headDTO.scoringRate?.run { examConvertScore(this) + "%" } ?: "-",
            str2 = headDTO.scoringRateOfClass?.run { examConvertScore(this) + "%" } ?: "-",
            desc = "我的得分率/班平"
        )
        headBeans.add(percentBean)
        val section = Section.getSectionByCode(headDTO.section.code)
        if (section == Section.GZ || section == Section.DX) {
            val classRankBean = ExamStaticsHeadItemBean(
                ExamStaticsHeadItemView.STYLE_RANK,
                str1 = headDTO.rankingOfClass?.toString() ?: "-",
                desc = "班级排名"
            )
            headBeans.add(classRankBean)

            val gradeRankBean = ExamStaticsHeadItemBean(
                ExamStaticsHeadItemView.STYLE_RANK,
                str1 = headDTO.rankingOfJointExam?.toString() ?: "-",
                desc = "年级排名"
            )
            headBeans.add(gradeRankBean)
        }

        var onlineTeaching: String? = null
        val receivers = headDTO.notCompletelyMarkedReceivers
        // The notice depends on who is still unmarked: only the logged-in user, only others (more
        // than one), or the user among several. A single unmarked receiver who is someone else
        // matches no branch and leaves markStr null.
        if (!receivers.isNullOrEmpty()) {
            val id = Assignment.userInfo.loginUserId
            if (receivers!!.size == 1 && receivers[0].id == id) {
                onlineTeaching = "当前你的试卷尚未完全批阅。"
            } else if (receivers.all { it.id != id } && receivers.count() > 1) {
                onlineTeaching = "年级中仍有其他同学的试卷尚未完全批阅。"
            } else if (receivers.any { it.id == id } && receivers.count() > 1) {
                onlineTeaching = "当前你的试卷尚未完全批阅、且年级中仍有其他同学的试卷尚未完全批阅。"
            }
        }
        val mildErrorKnowDesc = StringBuilder()
        val severeErrorKnowDesc = StringBuilder()
        // A scoring rate under 40 lists the point as severe, and 40 up to under 60 as mild; null
        // rates and rates of 60 or more are left out. For example, 35 is severe, 55 is mild and 75
        // is neither.
        knowComparedList?.forEach {
            val rate = it.receiverScoringRate
            rate?.run {
                if (rate.toFloat() < 40) {
                    severeErrorKnowDesc.append(it.knowledge.name)
                    severeErrorKnowDesc.append("、")
                } else if (rate.toFloat() < 60) {
                    mildErrorKnowDesc.append(it.knowledge.name)
                    mildErrorKnowDesc.append("、")
                }
            }
        }
        // Both lists drop the trailing separator, and pointDesc holds mild first and severe
        // second.
        val severeErrorKnowDescStr = severeErrorKnowDesc.toString().run {
            if (this.isNotEmpty()) {
                severeErrorKnowDesc.substring(0, severeErrorKnowDesc.length - 1)
            } else {
                this
            }
        }
        val mildErrorKnowDescStr = mildErrorKnowDesc.toString().run {
            if (mildErrorKnowDesc.isNotEmpty()) {
                mildErrorKnowDesc.substring(0, mildErrorKnowDesc.length - 1)
            } else {
                this
            }
        }
        val headBean = ExamStaticsHeadBean(
            title = "${TimeUtils.timeFormat(headDTO.createTime, TimeUtils.sFormatMD)} ${headDTO.name}",
            pointDesc = mildErrorKnowDescStr to severeErrorKnowDescStr,
            markStr = onlineTeaching,
            itemList = headBeans
        )
        return headBean
    }

}

/**
 * 转化
 *
 * @receiver Float?
 * @return String
 */
fun Float?.examConvertScore(): String {
    // Null becomes "-"; any other value is formatted by CommonUtil.convertScore.
    return if (this == null) "-" else CommonUtil.convertScore(this)
}

/**
 * The extension on Float? compiles to the same JVM signature as this function, so this
 * non-extension form needs a distinct JVM name. buildHeadBean calls this form.
 */
@JvmName("examConvertScoreOf")
fun examConvertScore(score: Float?): String = score.examConvertScore()
