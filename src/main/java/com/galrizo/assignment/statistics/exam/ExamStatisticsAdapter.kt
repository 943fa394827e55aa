/*
 * A RecyclerView multi-type adapter that renders an exam statistics screen from a list of
 * MultiItemEntity beans: a header, per-question detail rows, knowledge-point comparison rows, a
 * history chart row and mastery chart rows. convert dispatches on itemType to one handler per row
 * kind, casting the entity to the bean class that type expects. The handlers switch ViewStubs,
 * titles and margins according to each bean's first/last flags. User actions go out through the
 * listeners set by the setters, or as a time-range event on the EventBus. Chart taps in both chart
 * kinds open one shared popup through showValueDetail, and a payload update redraws only the
 * history chart.
 */
package com.galrizo.assignment.statistics.exam

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.enums.DateRangeEnum
import com.galrizo.api.response.ExamStatisticsAssignmentDTO
import com.galrizo.api.response.ExamStatisticsHistoryItemDTO
import com.galrizo.api.response.ExamStatisticsScoreStateDTO
import com.galrizo.assignment.R
import com.galrizo.assignment.statistics.exam.ExamStaticsQuestionBigItemView.OnExtendListener
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.clickWithTrigger
import com.galrizo.assignment.utils.toPx
import com.galrizo.assignment.view.ResizeIconTextView
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 考试统计
 */
class ExamStatisticsAdapter(
    val datas: List<MultiItemEntity>
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas.toMutableList()) {
    /**
     * Row type keys, each registered with its layout in init. convert casts the entity to the bean
     * class paired with its type, so an entity that reports a type belonging to another bean class
     * fails with a ClassCastException.
     */
    companion object {
        val TYPE_HEAD = 1
        val TYPE_EXAM_DETAIL = 2
        val TYPE_KNOW_COMPARED = 3
        val TYPE_HISTORY = 4
        val TYPE_GRASP = 5
    }

    /**
     * Receives the adapter positions of the first and last question rows, so a caller can work out
     * which span of the list the question area covers.
     */
    interface OnSyncExamDetailAreaListener {//同步题目区域
        fun onSyncStart(start: Int)
        fun onSyncEnd(end: Int)
    }

    /**
     * Chosen by the "more" button in handleKnowCompared from the row's expandable/retractable
     * flags. The adapter itself does not change the list.
     */
    interface OnKnowComparedListener {//知识点对比
        fun onExpandable()
        fun onRetractable()
    }

    /**
     * Internal callback that lets the pager in handleHistoryChartEink hand the selected page's
     * data to the drawing function in handleHistoryChart.
     */
    interface OnSyncChartDataListener {
        fun onSync(chartData: CombinedData?)
    }

    /**
     * Any of these may stay null. Every call site uses a safe call, so an unset listener means the
     * event is dropped.
     */
    private var onSyncExamDetailAreaListener: OnSyncExamDetailAreaListener? = null
    private var onKnowComparedListener: OnKnowComparedListener? = null
    private var onQuestionExtendListener: OnExtendListener? = null

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.QUESTION.logName + "_statistics")

    fun setOnSyncExamDetailAreaListener(l: OnSyncExamDetailAreaListener) {
        onSyncExamDetailAreaListener = l
    }

    fun setOnKnowComparedListener(l: OnKnowComparedListener) {
        onKnowComparedListener = l
    }

    fun setOnQuestionExtendListener(l: OnExtendListener) {
        onQuestionExtendListener = l
    }


    /**
     * Maps each type key to the layout inflated for rows of that type. The mapping must be in
     * place before any row is bound.
     */
    init {
        addItemType(TYPE_HEAD, R.layout.assignment_exam_statistics_item_container)
        addItemType(TYPE_EXAM_DETAIL, R.layout.assignment_exam_statistics_quesion)
        addItemType(TYPE_KNOW_COMPARED, R.layout.assignment_exam_statistics_know)
        addItemType(TYPE_HISTORY, R.layout.assignment_exam_statistics_happening)
        addItemType(TYPE_GRASP, R.layout.assignment_exam_statistics_know_grasp)
    }

    /**
     * Pixel sizes are resolved on first use, when the adapter's context is available, and then
     * truncated to whole pixels.
     */
    private val dp8 by lazy { context.resources.getDimension(R.dimen.real_8dp).toInt() }
    private val dp12 by lazy { context.resources.getDimension(R.dimen.real_12dp).toInt() }
    private val dp20 by lazy { context.resources.getDimension(R.dimen.real_20dp).toInt() }
    private val dp210 by lazy { context.resources.getDimension(R.dimen.real_210dp).toInt() }


    /**
     * No else branch, so an entity whose type is not listed here gets bound with no data.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            TYPE_HEAD -> {
                handleHead(helper, item as ExamStaticsHeadView.ExamStaticsHeadBean)
            }
            TYPE_EXAM_DETAIL -> {
                handleExamDetail(helper, item as ExamQuestionBigBean)
            }
            TYPE_KNOW_COMPARED -> {
                handleKnowCompared(helper, item as ExamStatisticsKnowComparedBean)
            }
            TYPE_HISTORY -> {
                handleHistory(helper, item as ExamStatisticsChartBean)
            }
            TYPE_GRASP -> {
                handleGrasp(helper, item as ExamStatisticsGraspBean)
            }
        }
    }

    /**
     * Builds a mastery row that holds one or two charts side by side. Holders are recycled, so
     * both branches set the margin and the title visibility. Otherwise a holder that once showed
     * the first row would keep its title.
     */
    private fun handleGrasp(helper: BaseViewHolder, item: ExamStatisticsGraspBean) {
        val lp = helper.itemView.layoutParams as RecyclerView.LayoutParams
        if (item.isFirst) {
            lp.topMargin = dp8
            inflateViewSub(helper, R.id.vsGraspTitle)
            helper.getViewOrNull<View>(R.id.ifGraspTitle)?.visibility = View.VISIBLE
            // Positions the hint popup from the right edge, dp20 in, with its top 70dp above the
            // bottom of the icon's visible rect. If the rect bottom is 500 and dp70 resolves to
            // 140, the popup is placed at y = 360.
            helper.getViewOrNull<View>(R.id.ivHint)?.setOnClickListener { v ->
                val hintPop = ExamHintPopWindow(
                    context, "当前学段所有涉及该知识点的考试中您的知识点平均得分率", dp210
                )
                val rect = Rect()
                v.getGlobalVisibleRect(rect)
                val dp70 = context.resources.getDimension(R.dimen.real_70dp).toInt()
                hintPop.showAtLocation(v, Gravity.END or Gravity.TOP, dp20, rect.bottom - dp70)
            }
        } else {
            lp.topMargin = 0
            helper.getViewOrNull<View>(R.id.ifGraspTitle)?.visibility = View.GONE
        }

        val chart1 = helper.getViewOrNull<ExamStatisticsChartView>(R.id.ecvChart1)
        val chart2 = helper.getViewOrNull<ExamStatisticsChartView>(R.id.ecvChart2)
        // The label count passed to setData is the largest entry count among the data sets. Sets
        // with 5 and 7 entries give 7, and null or empty data gives 0.
        var count = 0
        item.bean1.chartData?.dataSets?.forEach {
            count = maxOf(count, it.entryCount)
        }
        chart1?.setData(
            item.bean1.title, item.bean1.chartData,
            false, count, leftMaxY = 100f
        )
        handleGraspChart(chart1, item.bean1)
        // bean2 is optional. Without it the second chart is INVISIBLE rather than GONE, so it
        // keeps its layout space.
        item.bean2?.also { grasp ->
            count = 0
            grasp.chartData?.dataSets?.forEach {
                count = maxOf(count, it.entryCount)
            }
            handleGraspChart(chart2, grasp)
            chart2?.visibility = View.VISIBLE
            chart2?.setData(
                grasp.title, grasp.chartData,
                false, count, leftMaxY = 100f
            )
        } ?: kotlin.run {
            chart2?.visibility = View.INVISIBLE
        }
    }

    /**
     * Runs initGraspChart on the chart view, then attaches a tap listener to its inner
     * CombinedChart. The listener builds four popup lines (name, personal rate, class average rate
     * and cumulative average rate) and shows "-" for each missing rate.
     */
    private fun handleGraspChart(
        chart1: ExamStatisticsChartView?,
        item: ExamStatisticsChartBean
    ) {
        chart1?.apply {
            initGraspChart(item)
        }

        chart1?.findViewById<CombinedChart>(R.id.chartView)
            ?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onNothingSelected() {}
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    e ?: return
                    // Unchecked cast. Mastery chart entries must carry this Pair as their data, or
                    // a tap throws here.
                    val data = e.data as Pair<ExamStatisticsScoreStateDTO?, ExamStatisticsAssignmentDTO>
                    val strs: MutableList<ContentData> = mutableListOf()
                    strs.add(ContentData(null, data.second.name))
                    strs.add(
                        ContentData(
                            context.resources.getColor(R.color.color_22BA64),
                            "个人得分率："
                                + if (data.second.scoreState?.scoringRate != null) "${data.second.scoreState?.scoringRate}%"
                            else "-"
                        )
                    )
                    strs.add(
                        ContentData(
                            context.resources.getColor(R.color.color_FA6533),
                            "班级平均得分率："
                                + if (data.second.classScoreState?.scoringRate != null)
                                "${data.second.classScoreState?.scoringRate}%" else "-"
                        )
                    )
                    // A null first element means there is no cumulative state, so the whole
                    // cumulative line reads "-".
                    if (data.first == null) {
                        strs.add(ContentData(context.resources.getColor(R.color.color_6394F8), "累计平均得分率：-"))
                    } else {
                        strs.add(
                            ContentData(
                                context.resources.getColor(R.color.color_6394F8),
                                "累计平均得分率："
                                    + if (data.first!!.scoringRate != null)
                                    "${data.first!!.scoringRate}%"
                                else "-"
                            )
                        )
                    }
                    // The highlight's xPx/yPx are pixels inside the chart. showValueDetail adds
                    // the chart's position in the window.
                    showValueDetail(
                        strs, chart1.findViewById<CombinedChart>(R.id.chartView)!!,
                        h!!.xPx.toInt(), h.yPx.toInt()
                    )
                }
            })
    }

    /**
     * Binds the history row. Picking a time range does not call a listener: it posts
     * ExamStatisticsTimeChangeEvent on the default EventBus. The zoom tip is hidden when
     * MacUtil.isEink() is true. handleHistoryChart sets the left unit's visibility again for each
     * page, and the right unit's from showRank.
     */
    private fun handleHistory(helper: BaseViewHolder, item: ExamStatisticsChartBean) {
        val lp = helper.itemView.layoutParams as RecyclerView.LayoutParams
        lp.topMargin = dp8

        val tvZoomTip = helper.getViewOrNull<AppCompatTextView>(R.id.tvZoomTip)
        tvZoomTip?.visibility = if (MacUtil.isEink()) View.GONE else View.VISIBLE

        val examTime = helper.getViewOrNull<ExamTimeChooseView>(R.id.examTime)
        examTime?.setTimeCallback(object : ExamTimeChooseView.OnTimeCallback {
            override fun callback(time: DateRangeEnum) {
                EventBus.getDefault().post(ExamStatisticsTimeChangeEvent(time))
            }
        })
        examTime?.setSelectedItem(item.dateRangeEnum)

        if (item.chartData == null) {
            helper.getViewOrNull<View>(R.id.tvLeftUnit)?.visibility = View.GONE
            helper.getViewOrNull<View>(R.id.tvRightUnit)?.visibility = View.GONE
        }

        handleHistoryChart(helper, item)
    }

    /**
     * Shared by the full bind and the payload-only update. It sets up the tap popup and the right
     * axis, then draws either the only chart or the pager's current page.
     */
    private fun handleHistoryChart(
        helper: BaseViewHolder,
        item: ExamStatisticsChartBean
    ) {
        val llPager = helper.getViewOrNull<LinearLayout>(R.id.ll_pager)
        val ecv = helper.getViewOrNull<ExamStatisticsChartView>(R.id.ecv)
        val chart = ecv?.findViewById<CombinedChart>(R.id.chartView)
        chart?.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onNothingSelected() {}
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                e ?: return
                // History chart entries must carry an ExamStatisticsHistoryItemDTO as their data,
                // or a tap throws on this cast.
                val data = e.data as ExamStatisticsHistoryItemDTO
                val strs: MutableList<ContentData> = mutableListOf()
                strs.add(ContentData(null, data.name))
                strs.add(
                    ContentData(
                        -0x1000000, "总分：" +
                                if (data.fullScore == null) "-" else examConvertScore(data.fullScore)
                    )
                )
                strs.add(
                    ContentData(
                        chart.context.resources.getColor(R.color.color_22BA64), "我的得分：" +
                                if (data.score == null) "-" else examConvertScore(data.score)
                    )
                )
                strs.add(
                    ContentData(
                        chart.context.resources.getColor(R.color.color_FA6533), "班级平均分：" +
                                if (data.scoreOfClass == null) "-" else examConvertScore(data.scoreOfClass)
                    )
                )
                strs.add(
                    ContentData(
                        chart.context.resources.getColor(R.color.color_6394F8),
                        "班级排名：" + examConvertScore(data.rankingOfClass)
                    )
                )
                showValueDetail(
                    strs, chart,
                    h!!.xPx.toInt(), h.yPx.toInt()
                )
            }
        })

        // Rank mode turns the right axis upside down so that rank 1 sits at the top: label =
        // rightMaxY − value + 1. With rightMaxY 40, value 40 shows 1 and value 1 shows 40.
        // rightMaxY must be non-null whenever showRank is set.
        if (item.showRank) {
            ecv?.findViewById<CombinedChart>(R.id.chartView)?.axisRight?.valueFormatter =
                object : IAxisValueFormatter {
                    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                        return ((item.rightMaxY!!).toInt() - value.toInt() + 1).toString()
                    }
                }
            helper.getViewOrNull<View>(R.id.tvRightUnit)?.visibility = View.VISIBLE
        } else {
            helper.getViewOrNull<View>(R.id.tvRightUnit)?.visibility = View.GONE
            ecv?.findViewById<CombinedChart>(R.id.chartView)?.axisRight?.isEnabled = false
        }

        // Draws one page of data. The label count starts at 8 and becomes the first data set's
        // entry count. Null or empty data gives 1 and hides the left unit. Counts above 80 are
        // passed as null, so 120 entries give null and 30 entries give 30.
        val dto = fun(it: CombinedData?) {
            var labelDisplay: Int? = 8
            val dataSets = it?.dataSets
            helper.getViewOrNull<View>(R.id.tvLeftUnit)?.visibility = View.VISIBLE
            if (dataSets?.isNotEmpty() == true) {
                val firstSet = dataSets[0]
                labelDisplay = firstSet?.entryCount ?: labelDisplay
            } else {
                helper.getViewOrNull<View>(R.id.tvLeftUnit)?.visibility = View.GONE
                labelDisplay = 1
            }

            ecv?.apply {
                initHistoryChart(it)
            }

            ecv?.setData(
                item.title,
                it,
                false,
                if (labelDisplay!! <= 80) labelDisplay else null,
                leftMaxY = item.leftMaxY,
                rightMaxY = item.rightMaxY,
                rightMinY = 1f
            )
        }
        // With more than one page the pager is shown and draws page 0 through the sync callback.
        // Otherwise the single page is drawn directly, or null if the array is null or empty.
        if ((item.chartDataArray?.size ?: 0) > 1) {
            llPager?.visibility = View.VISIBLE
            handleHistoryChartEink(helper, item, object : OnSyncChartDataListener {
                override fun onSync(chartData: CombinedData?) {
                    dto(chartData)
                }
            })
        } else {
            llPager?.visibility = View.GONE
            dto(item.chartDataArray?.firstOrNull())
        }
    }

    /**
     * Pages through chartDataArray. curIndex lives in the closures, so each bind restarts at page
     * 0 and replaces both click listeners on the recycled holder. Only reached when there are at
     * least two pages, so the indexes used are valid.
     */
    private fun handleHistoryChartEink(
        helper: BaseViewHolder,
        item: ExamStatisticsChartBean,
        syncListener: OnSyncChartDataListener
    ) {
        val page = helper.getViewOrNull<TextView>(R.id.page)
        val iv1 = helper.getViewOrNull<ImageView>(R.id.iv_pre)
        val iv2 = helper.getViewOrNull<ImageView>(R.id.iv_next)
        var curIndex = 0
        // A resource pair is (background, image). setBtnImage applies the first element as the
        // background and the second as the image.
        val setBtnImage = fun(view: ImageView?, res: Pair<Int, Int>) {
            view?.apply {
                setImageResource(res.second)
                setBackgroundResource(res.first)
            }
        }
        val getBtnRes = fun(): Pair<Pair<Int, Int>, Pair<Int, Int>> {
            val nextRes =
                if (curIndex == item.chartDataArray?.lastIndex ?: 0) {
                    Pair(
                        R.drawable.assignment_btn_unable, R.drawable.assignment_right_arrow_gray
                    )
                } else {
                    Pair(
                        R.drawable.assignment_bg_btn_choose_press,
                        R.drawable.assignment_btn_statistics_pager_next_press
                    )
                }
            val preRes =
                if (curIndex == 0) {
                    Pair(
                        R.drawable.assignment_btn_unable, R.drawable.assignment_left_arrow_gray
                    )
                } else {
                    Pair(
                        R.drawable.assignment_bg_btn_choose_press,
                        R.drawable.assignment_btn_statistics_pager_pre_press
                    )
                }
            // Returned as (next, previous), the order the caller destructures.
            return Pair(nextRes, preRes)
        }
        val setPageStatus = fun() {
            val (nextRes, preRes) = getBtnRes()
            setBtnImage(iv2, nextRes)
            setBtnImage(iv1, preRes)

            // Page text is one-based. For example, index 2 of 3 pages reads "3/3".
            page?.text = "${curIndex + 1}/${item.chartDataArray?.size ?: 1}"
        }

        val initData = fun() {
            val itemData = item.chartDataArray?.get(curIndex)
            syncListener.onSync(itemData)

            setPageStatus()
        }
        // Both buttons bound-check before moving, so curIndex stays in 0..lastIndex and taps at
        // either end do nothing.
        iv1?.setOnClickListener {
            if (curIndex > 0) {
                curIndex--
                initData()
            }
        }
        iv2?.setOnClickListener {
            val maxIndex = item.chartDataArray?.lastIndex ?: 0
            if (curIndex < maxIndex) {
                curIndex++
                initData()
            }
        }

        initData()
    }

    /**
     * One popup is shared by every chart in the adapter. It is created on first tap and dismissed
     * before each re-show, so only one detail is visible at a time.
     */
    private var valuePop: ValueDetailPopupWindow? = null
    private fun showValueDetail(strs: MutableList<ContentData>, v: View, x: Int, y: Int) {
        if (valuePop == null) {
            valuePop = ValueDetailPopupWindow(context)
        }
        val location = IntArray(2)
        v.getLocationInWindow(location)
        valuePop?.apply {
            dismiss()
            // Converts the chart-local tap point to window coordinates by adding the chart's
            // location in the window. The popup is then shifted 20.toPx() left and 16.toPx() down
            // from the tapped point.
            showAtLocation(v, Gravity.NO_GRAVITY, x - 20.toPx() + location[0], y + location[1] + 16.toPx())
            setData(strs)
        }
    }


    /**
     * A non-empty payload is taken to be an ExamStatisticsChartBean and only the history chart is
     * redrawn, so such payloads must be sent only for the history row.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        if (payloads.isNotEmpty()) {
            val items = payloads[0] as ExamStatisticsChartBean
            handleHistoryChart(holder, items)
        }
    }

    /**
     * Creates a new head view on every bind. Any ExamStaticsHeadView already in the container is
     * removed first, so recycled holders don't stack several heads. Removal walks from the last
     * index down, so removing a child never shifts an index still to be visited.
     */
    private fun handleHead(helper: BaseViewHolder, item: ExamStaticsHeadView.ExamStaticsHeadBean) {
        val headView = ExamStaticsHeadView(context)
        headView.setData(item)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        val flContainer = helper.getViewOrNull<FrameLayout>(R.id.flContainer)
        flContainer?.let { c ->
            (c.childCount - 1 downTo 0).filter { c.getChildAt(it) is ExamStaticsHeadView }
                .forEach { c.removeViewAt(it) }
        }
        flContainer?.addView(headView, lp)
    }

    /**
     * The first question row is a header: it inflates the title and tab-header stubs, hides the
     * question view and reports its position through onSyncStart. Other rows show the question.
     * The last row also shows the teaching hint and reports onSyncEnd. Expand taps are forwarded
     * to onQuestionExtendListener.
     */
    private fun handleExamDetail(helper: BaseViewHolder, item: ExamQuestionBigBean) {
        val lp = helper.itemView.layoutParams as RecyclerView.LayoutParams
        val eqi = helper.getViewOrNull<ExamStaticsQuestionBigItemView>(R.id.eqi)
        eqi?.setOnExtendListener(object : OnExtendListener {
            override fun onExtend() {
                onQuestionExtendListener?.onExtend()
            }

        })
        if (item.question.isFirst) {
            lp.topMargin = dp8
            inflateViewSub(helper, R.id.vsTitle)
            inflateViewSub(helper, R.id.vsTabHead)
            val tvDifficulty = helper.getViewOrNull<TextView>(R.id.tvDifficulty)
            val tvKnow = helper.getViewOrNull<TextView>(R.id.tvKnow)
            tvDifficulty?.visibility = if (item.question.shoDifficulty) View.VISIBLE else View.GONE
            tvKnow?.visibility = if (item.question.showKnow) View.VISIBLE else View.GONE

            helper.getViewOrNull<View>(R.id.tvHint)?.visibility = View.GONE
            helper.getViewOrNull<View>(R.id.rlTabHead)?.visibility = View.VISIBLE
            helper.getViewOrNull<View>(R.id.clTitleContent)?.visibility = View.VISIBLE

            onSyncExamDetailAreaListener?.onSyncStart(helper.adapterPosition)
            eqi?.visibility = View.GONE
        } else {
            lp.topMargin = 0
            helper.getViewOrNull<View>(R.id.rlTabHead)?.visibility = View.GONE
            helper.getViewOrNull<View>(R.id.clTitleContent)?.visibility = View.GONE
            eqi?.visibility = View.VISIBLE
            eqi?.setData(item)
        }
        helper.getViewOrNull<TextView>(R.id.tvHint)?.apply {
            if (item.question.isLast) {
                // A null or empty hint still leaves the view VISIBLE, but with zero padding and no
                // text it takes no visible space.
                if (item.question.teachHint.isNullOrEmpty()) {
                    setPadding(0, 0, 0, 0)
                } else {
                    setPadding(dp20, dp12.toInt(), dp20, dp12)
                }
                visibility = View.VISIBLE
                text = item.question.teachHint
            } else {
                visibility = View.GONE
            }
        }
        if (item.question.isLast) {
            onSyncExamDetailAreaListener?.onSyncEnd(helper.adapterPosition)
        }
    }

    /**
     * Binds a knowledge comparison row holding one or two point views. Only the first row shows
     * the tv1 title. The "more" button appears only on the last row, and only when it can expand
     * or retract. expandable is checked first, so if both flags are set only onExpandable fires.
     */
    private fun handleKnowCompared(helper: BaseViewHolder, item: ExamStatisticsKnowComparedBean) {
        val lp = helper.itemView.layoutParams as RecyclerView.LayoutParams

        if (item.isFirst) {
            lp.topMargin = dp8
            helper.getViewOrNull<View>(R.id.tv1)?.visibility = View.VISIBLE
        } else {
            lp.topMargin = 0
            helper.getViewOrNull<View>(R.id.tv1)?.visibility = View.GONE
        }

        val tvMore = helper.getViewOrNull<ResizeIconTextView>(R.id.tvMore)
        tvMore?.clickWithTrigger {
            if (item.expandable) {
                onKnowComparedListener?.onExpandable()
            } else if (item.retractable) {
                onKnowComparedListener?.onRetractable()
            }
        }
        tvMore?.visibility = if (item.isLast.and(item.expandable.or(item.retractable))) {
            val moreInfo = when {
                item.expandable -> {
                    Pair("查看更多", R.drawable.assignment_ic_arrow_more)
                }
                item.retractable -> {
                    Pair("收起", R.drawable.assignment_ic_arrow_more_up)
                }
                else -> {
                    Pair("", R.drawable.assignment_ic_list_place)
                }
            }
            tvMore?.setText(moreInfo.first)
            context.getDrawable(moreInfo.second)?.let { tvMore?.setRightIcon(it) }
            View.VISIBLE
        } else {
            View.GONE
        }

        // Called on every bind. After the first inflation the stub is gone from the hierarchy, so
        // later calls do nothing.
        inflateViewSub(helper, R.id.vsKnowCompared)
        val ekg1 = helper.getViewOrNull<ExamStatisticsKnowPointView>(R.id.ekg1)
        val ekg2 = helper.getViewOrNull<ExamStatisticsKnowPointView>(R.id.ekg2)
        ekg1?.setData(item.bean1)
        item.bean2?.let {
            ekg2?.visibility = View.VISIBLE
            ekg2?.setData(it)
        } ?: run {
            ekg2?.visibility = View.INVISIBLE
        }

    }

    /**
     * Making a ViewStub visible inflates it and removes the stub from its parent. On later binds
     * findViewById returns null, or the stub has no parent. Either way the check skips it, which
     * avoids inflating a detached stub, since that throws.
     */
    private fun inflateViewSub(helper: BaseViewHolder, viewResId: Int) {
        helper.itemView.findViewById<ViewStub>(viewResId)?.apply {
            parent?.let {
                if (visibility == View.GONE) {
                    visibility = View.VISIBLE
                }
            }
        }
    }
}
