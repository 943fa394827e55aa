/*
 * Shows the end-of-training summary as a dialog that cannot be cancelled. It has a progress ring
 * with this session's counts and time, a 10-column grid of per-question results with a
 * weekly-usage footer, and two buttons that notify the listener, dismiss the dialog and log an
 * event. The isEink flag and the bean passed to build are both kept in the arguments bundle, so
 * onCreate can rebuild after recreation. Views are found in onCreateView and filled in
 * onViewCreated from the stored bean. The window is sized in onStart from the row count that build
 * computed.
 */
package com.galrizo.book.lib.remark

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.book.api.response.TrainingStatisticsBean
import com.galrizo.book.api.response.TrainingWeekStatistics
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.enums.MarkResultType
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.utils.ScreenInfoUtils
import com.galrizo.book.lib.utils.toPx
import com.galrizo.book.lib.view.CircleProgressBar
import com.galrizo.book.lib.view.DividerGridItemDecoration
import com.galrizo.scholl_book_library.R

class BookRemarkReviewDialog() : DialogFragment() {

    /**
     * Only this constructor creates the arguments bundle, which both isEink and build read.
     */
    constructor(isEink: Boolean) : this() {
        arguments = Bundle().apply { putBoolean("isEink", isEink) }
    }

    // Kept in the arguments, with the data that build puts there, so a restored dialog has both.
    private val isEink get() = requireArguments().getBoolean("isEink")

    private var tvWeekContent: TextView? = null

    private var tvMasterQuestion: TextView? = null

    private var tvTotalQuestion: TextView? = null

    private var tvCompletedQuestion: TextView? = null

    private var footView: View? = null

    private var circleProgressBar: CircleProgressBar? = null

    private var tvAnswerTime: TextView? = null

    /**
     * Lazy, so isEink is read from the arguments only when the adapter is first used.
     */
    private val adapter by lazy { BookRemarkDialogAdapter(isEink) }

    private var data: TrainingStatisticsBean? = null

    private var onDialogClickListener: OnDialogClickListener? = null

    /**
     * Number of grid rows of ten questions each; onStart uses it to grow the window height.
     */
    private var lines = 1

    /**
     * Stores the bean in the field and in the arguments. Calling this after the view exists does
     * not refresh the views, since update only runs from onViewCreated.
     */
    fun build(data: TrainingStatisticsBean): BookRemarkReviewDialog = apply {
        this.data = data
        requireArguments().putSerializable("data", data)
        // Ceiling of size / 10: 23 questions give 2 + 1 = 3 rows, 20 give 2, and an empty list
        // gives 0.
        lines = data.trainingQuestionList.size.let { it / 10 + (if (it % 10 > 0) 1 else 0) }
    }

    private fun update(data: TrainingStatisticsBean) {
        updateTitleData(data)
        updateListData(data)
        updateFootData(data.trainingWeekStatistics)
    }

    private fun updateFootData(statistics: TrainingWeekStatistics) {
        val numberStr = statistics.number.toString()
        val masteredStr = statistics.masteredQuestionNum.toString()
        // costTime is treated as milliseconds. Minutes round up once the leftover seconds reach 30
        // and never drop below 1: 150000 ms is 2 min 30 s and shows 3, while 20000 ms shows 1.
        val timeRound = statistics.costTime / 1000L % 60
        val timeStr = (statistics.costTime / 1000L / 60 + if (timeRound >= 30) 1 else 0).coerceAtLeast(1).toString()
        tvWeekContent!!.text = "本周使用多题训练${numberStr}次，掌握了${masteredStr}道题，学习了${timeStr}分钟"
        // The e-ink style shows the sentence without coloured spans.
        if (isEink) {
            return
        }
        // 高亮次数、掌握题数和学习分钟数
        val spannable: Spannable = SpannableString(tvWeekContent!!.text)
        // Span offsets count characters of the fixed sentence: 8 before the count, 5 between the
        // count and the mastered number, and 6 before the minutes. Any change to the wording must
        // update these offsets.
        val numberStart = 8
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.color_22BA64)),
            numberStart, numberStart + numberStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // With a count of "12", the mastered number starts at 8 + 2 + 5 = 15.
        val masteredStart = numberStart + numberStr.length + 5
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.color_22BA64)),
            masteredStart, masteredStart + masteredStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val timeStart = masteredStart + masteredStr.length + 6
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.color_22BA64)),
            timeStart, timeStart + timeStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        tvWeekContent!!.text = spannable
    }

    private fun updateTitleData(data: TrainingStatisticsBean) {
        // 根据本次的情况更新
        circleProgressBar?.setProgress(data.correctRate)
        tvCompletedQuestion?.text = data.completeQuestionNum.toString()
        tvTotalQuestion?.text = data.totalQuestionNum.toString()
        tvMasterQuestion?.text = data.masteredQuestionNum.toString()
        val timeRound = data.costTime / 1000L % 60
        // Same half-minute rounding and minimum of 1 as the weekly footer.
        tvAnswerTime?.text = (data.costTime / 1000L / 60 + if (timeRound >= 30) 1 else 0).coerceAtLeast(1).toString()
    }

    private fun updateListData(data: TrainingStatisticsBean) {
        // Each question becomes a cell numbered from 1; a markResult that MarkResultType does not
        // recognise is shown as INCORRECT.
        adapter.setList(
            data.trainingQuestionList.mapIndexed { index, item ->
                QuestionReviewBean(
                    index + 1,
                    item.isChecked,
                    MarkResultType.getType(item.markResult) ?: MarkResultType.INCORRECT
                )
            }.toMutableList()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Re-runs build from the saved bean after recreation, which restores both the data field
        // and the row count.
        super.onCreate(savedInstanceState)
        (requireArguments().getSerializable("data") as TrainingStatisticsBean?)?.let { build(it) }
    }

    /**
     * E-ink and normal screens use separate layouts; the view is attached to the container only
     * when one is given.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 处理初始化弹窗动态增加
        val rootView = inflater.inflate(
            if (isEink) R.layout.book_remark_eink_dialog else R.layout.book_remark_dialog,
            container, container != null
        )
        initDialogTitle(rootView)
        // The footer must be inflated before the list, because initListView passes footView to the
        // adapter with !!.
        initListViewFoot(inflater)
        initListView(rootView)
        initDialogFootView(rootView)
        return rootView
    }

    private fun initDialogTitle(rootView: View) {
        // 初始化圆环
        tvCompletedQuestion = rootView.findViewById(R.id.tvCompletedQuestion)
        tvTotalQuestion = rootView.findViewById(R.id.tvTotalQuestion)
        tvMasterQuestion = rootView.findViewById(R.id.tvMasterQuestion)
        tvAnswerTime = rootView.findViewById(R.id.tvAnswerTime)
        circleProgressBar = rootView.findViewById(R.id.circleProgressBar)
        circleProgressBar?.apply {
            setCircleLayoutWidth(if (isEink) 128.toPx() else 98.toPx())
            setFirstColor(
                ContextCompat.getColor(
                    rootView.context,
                    if (isEink) R.color.color_8C8C8C else R.color.color_D9D9D9
                )
            )
            setSecondColor(
                ContextCompat.getColor(
                    rootView.context,
                    if (isEink) R.color.eink_black_color else R.color.color_22BA64
                )
            )
        }
    }

    private fun initListView(rootView: View) {
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        // Ten columns match the row count from build. Vertical scrolling is off, so the window
        // height set in onStart has to fit every row.
        recyclerView.layoutManager = object : GridLayoutManager(context, 10) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        if (isEink) {
            recyclerView.addItemDecoration(DividerGridItemDecoration(context!!, Color.BLACK, false, false))
        }
        recyclerView.adapter = adapter
        rootView.setBackgroundResource(if (isEink) R.drawable.mp_bg_dialog_ink else R.drawable.mp_bg_dialog)
        // The listener is handed over here, so setOnDialogClickListener must be called before the
        // view is created for the grid cells to receive it.
        adapter.setOnDialogClickListener(onDialogClickListener)

        adapter.setFooterView(footView!!)
    }

    private fun initListViewFoot(inflater: LayoutInflater) {
        // Inflated without a parent because the adapter attaches it as the list footer.
        footView = inflater.inflate(
            R.layout.book_remark_review_foot_view, null
        )
        tvWeekContent = footView?.findViewById(R.id.tv_week_content)
        tvWeekContent?.textSize = if (isEink) 16f else 14f
        val layoutParams = tvWeekContent!!.layoutParams as ConstraintLayout.LayoutParams
        // setMargins takes pixels, so these values are not scaled by screen density.
        layoutParams.setMargins(0, if (isEink) 16 else 15, 0, 0)
        tvWeekContent!!.layoutParams = layoutParams

        footView?.findViewById<TextView>(R.id.tv_title)?.let {
            it.textSize = if (isEink) 24f else 14f
        }
    }

    /**
     * Each button notifies the listener first, then dismisses the dialog, then logs an event
     * tagged with the device port.
     */
    private fun initDialogFootView(rootView: View) {
        rootView.findViewById<TextView>(R.id.tv_finish)?.setOnClickListener {
            onDialogClickListener?.finish()
            dismiss()
            //打点
            AliyunDataLogConfig.dataBuriedPoint("end_multi_question_training", if (MacUtil.isEink()) DataBuriedPointPort.PORT_EINK else DataBuriedPointPort.PORT_ANDROID)
        }
        rootView.findViewById<TextView>(R.id.tv_finish_view)?.setOnClickListener {
            onDialogClickListener?.viewAndFinish()
            dismiss()
            //打点
            AliyunDataLogConfig.dataBuriedPoint("Look_back_multi_question_training", if (MacUtil.isEink()) DataBuriedPointPort.PORT_EINK else DataBuriedPointPort.PORT_ANDROID)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Neither the back key nor a touch outside can close the dialog; only the two buttons
        // dismiss it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // Views are filled only when build supplied a bean; otherwise they keep the layout's
        // defaults.
        data?.let { update(it) }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val screenHeight = ScreenInfoUtils.getScreenHeight(requireContext())
        // Height fraction is a base plus a step for each extra row. For example, 3 rows on a
        // non-e-ink screen give 0.59 + 0.1 × 2 = 0.79 of the screen height, and 0 rows shrink it
        // below the base.
        val dialogHeight = when (isEink) {
            false -> 0.59
            true -> 0.5
        } + when (isEink) {
            false -> 0.1
            true -> 0.08
        } * (lines - 1)
        // Width is 68% of the screen width.
        window.setLayout(
            (ScreenInfoUtils.getScreenWidth(requireContext()) * 0.68).toInt(), (screenHeight * dialogHeight).toInt()
        )
        // Makes the dialog window fullscreen and keeps the screen on while the dialog is shown.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Takes effect for the grid only if called before onCreateView; the buttons read the field at
     * click time.
     */
    fun setOnDialogClickListener(listener: OnDialogClickListener?) {
        onDialogClickListener = listener
    }

    companion object {
        /**
         * Creates the dialog with its arguments, then runs body on it. The body's return value is
         * the result, so body usually ends with build(data).
         */
        fun generate(
            isEink: Boolean = false,
            body: BookRemarkReviewDialog.() -> BookRemarkReviewDialog
        ): BookRemarkReviewDialog {
            return BookRemarkReviewDialog(isEink).run(body)
        }
    }

}
