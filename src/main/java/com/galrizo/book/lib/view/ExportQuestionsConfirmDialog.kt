/*
 * A centered dialog confirms a question export by showing the current filter choices (source,
 * time, knowledge point, state, wrong count) and passing them to the caller on confirm.
 * Construction inflates the layout, styles the window and binds the views. Callers then chain the
 * with* methods, each of which returns the same dialog. The filter values live only in the
 * TextViews' text: reset writes the default labels, each with*Listener method overwrites one, and
 * the confirm handler reads all five back as strings.
 */
package com.galrizo.book.lib.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.scholl_book_library.R

/**
 * 导出题目确认
 */
class ExportQuestionsConfirmDialog constructor(
    context: Context,
    themeResId: Int = R.style.UnusualTypeChooseDialog
) : Dialog(context, themeResId){

    private lateinit var mRootView: View
    private lateinit var tvCancel: TextView
    private lateinit var tvOk: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvSourceInput: TextView
    private lateinit var tvTimeInput: TextView
    private lateinit var tvKnowledgeInput: TextView
    private lateinit var tvQuestionTypes: TextView
    private lateinit var tvStateInput: TextView
    private lateinit var tvWrongTimes: TextView
    private lateinit var linearResponseNotify: View
    private lateinit var linearWrongTimes: View
    private lateinit var linearState: View

    /**
     * The content view must be set before initView, because every findViewById call there searches
     * the inflated layout.
     */
    init {
        initDialog(context)
        initView()
    }

    private fun initDialog(context: Context) {
        // The layout is inflated with no parent, so its root layout params are dropped; the dialog
        // size comes from the window attributes set in initView.
        mRootView = LayoutInflater.from(context).inflate(R.layout.book_dialog_export_questions, null)
        setContentView(mRootView)
        initView()
    }

    private fun initView() {

        // The e-ink background is used when MacUtil.isEink() is true, and the normal one
        // otherwise.
        findViewById<View>(R.id.rootLayout).setBackgroundResource(
            if(MacUtil.isEink()) R.drawable.book_bg_dialog_solution_eink else R.drawable.book_bg_dialog_solution
        )

        // Window styling runs only when the dialog has a window; the view binding below runs
        // either way.
        val window = window
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.setDimAmount(0.6f)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.decorView.setBackgroundResource(android.R.color.transparent)
            window.decorView.setPadding(0, 0, 0, 0)
            val wl = window.attributes
            wl.gravity = Gravity.CENTER
            val dm = DisplayMetrics()
            val wManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wManager.defaultDisplay.getMetrics(dm)
            // The width is 45% of the screen width, and the multiply happens first to keep integer
            // precision, e.g. 1601 * 45 / 100 = 720 px.
            wl.width = dm.widthPixels * 45 / 100
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }

        tvTitle = findViewById(R.id.tv_title)
        tvSourceInput = findViewById(R.id.tv_source_input)
        tvTimeInput = findViewById(R.id.tv_time_input)
        tvKnowledgeInput = findViewById(R.id.tv_knowledge_input)
        tvStateInput = findViewById(R.id.tv_state_input)
        tvWrongTimes = findViewById(R.id.tv_wrong_times)
        tvQuestionTypes = findViewById(R.id.tv_question_types)
        linearResponseNotify = findViewById(R.id.linear_response_notify)
        tvCancel = findViewById(R.id.tv_cancel)
        // Cancel only dismisses the dialog; no callback tells the caller.
        tvCancel.setOnClickListener { dismiss() }
        // The OK button does nothing until withClickConfirmListener attaches a handler.
        tvOk = findViewById(R.id.tv_ok)
        linearWrongTimes = findViewById(R.id.linear_wrong_times)
        linearState = findViewById(R.id.linear_state)
    }

    fun notifyResponse(show: Boolean) {
        // GONE removes the notice row from the layout, so the dialog shrinks rather than leaving a
        // gap.
        linearResponseNotify.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Only the five filter labels are restored; the title and the row visibility stay as they
     * were. Unless changed later, these default strings are what the confirm handler receives.
     */
    fun reset(): ExportQuestionsConfirmDialog {
        tvSourceInput.text = "全部来源"
        tvTimeInput.text = "全部时间"
        tvKnowledgeInput.text = "全部知识点"
        tvStateInput.text = "全部状态"
        tvWrongTimes.text = "全部"
        return this
    }

    fun withExportType(exeBookQuestionType: ExeBookQuestionType): ExportQuestionsConfirmDialog {
        // Types other than these two leave both rows in whatever state they were already in.
        if (exeBookQuestionType.type == ExeBookQuestionType.Type.WRONG_QUESTION) {
            linearWrongTimes.visibility = View.VISIBLE
            linearState.visibility = View.VISIBLE
        } else if (exeBookQuestionType.type == ExeBookQuestionType.Type.TOPICAL_QUESTION) {
            linearWrongTimes.visibility = View.GONE
            linearState.visibility = View.GONE
        }

        val builder = StringBuilder()
        builder.append("导出")
        builder.append(exeBookQuestionType.name)
        // The title is the fixed export prefix followed by the type's name.
        tvTitle.text = builder
        return this
    }

    /**
     * The listener receives the clicked TextView, so it can write the chosen value straight into
     * it; that text is what confirm reports later. A null text shows an empty label, and a second
     * call replaces the earlier listener.
     */
    fun withSourceInputListener(text: String?, listener: (TextView) -> Unit): ExportQuestionsConfirmDialog{
        tvSourceInput.text = text
        tvSourceInput.setOnClickListener { listener(it as TextView) }
        return this
    }

    fun withTimeInputListener(text: String?, listener: (TextView) -> Unit): ExportQuestionsConfirmDialog{
        tvTimeInput.text = text
        tvTimeInput.setOnClickListener { listener(it as TextView) }
        return this
    }

    fun withKnowledgeInputListener(text: String?, listener: (TextView) -> Unit): ExportQuestionsConfirmDialog{
        tvKnowledgeInput.text = text
        tvKnowledgeInput.setOnClickListener { listener(it as TextView) }
        return this
    }

    fun withStateInputListener(text: String?, listener: (TextView) -> Unit): ExportQuestionsConfirmDialog{
        tvStateInput.text = text
        tvStateInput.setOnClickListener { listener(it as TextView) }
        return this
    }

    fun withWrongTimesListener(text: String?, listener: (TextView) -> Unit): ExportQuestionsConfirmDialog{
        tvWrongTimes.text = text
        tvWrongTimes.setOnClickListener { listener(it as TextView) }
        return this
    }

    /**
     * The argument order matches the order of the fields read below, so callers must not swap
     * source, time, knowledge, state and wrongTimes.
     */
    fun withClickConfirmListener(listener: (source: String,
                                            time: String,
                                            knowledge: String,
                                            state: String,
                                            wrongTimes: String) -> Unit) :ExportQuestionsConfirmDialog {
        tvOk.setOnClickListener {
            // Clicks that AntiShakeUtils reports as invalid are dropped before the listener runs.
            if (AntiShakeUtils.isInvalidClick(it)) return@setOnClickListener
            // All five texts are passed even when the wrong-times and state rows are hidden. The
            // dialog stays open, so the caller decides when to dismiss it.
            listener(
                    tvSourceInput.text.toString(),
                    tvTimeInput.text.toString(),
                    tvKnowledgeInput.text.toString(),
                    tvStateInput.text.toString(),
                    tvWrongTimes.text.toString()
            )
        }
        return this
    }
}
