/*
 * Shows one question's recorded answers in a list, with a footer that holds labels and statistics.
 * The host calls setData, and sets qsType and canDraw, before the fragment's activity is created.
 * onActivityCreated then runs initView, which reads those stored values once. initView wires the
 * list, builds the footer and posts a task that runs after layout. That task reads the list width,
 * has the view model assemble the answer rows, and either shows the rows or shows the empty-answer
 * view. When scrolling stops, the visible rows are refreshed with a payload, and onDestroy
 * releases the adapter.
 */
package com.galrizo.book.android.wrongtopic.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrizo.book.android.R
import com.galrizo.book.android.view.FootViewUtil
import com.galrizo.book.android.wrongtopic.AnswerDetailAdapter
import com.galrizo.book.api.response.HistoryQuestionAnswer
import com.galrizo.book.api.response.Knowledges
import com.galrizo.book.api.response.LabelResponse
import com.galrizo.book.api.response.Statistic
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.AnswerDetail
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.dialog.knowledge.KnowledgeLabelDialog
import com.galrizo.book.lib.model.WTAnswerFragmentViewModel
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.view.BoardRecyclerView
import com.galrizo.lifecycleui.BaseRxLifecycleFragment

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class WTAnswerFragment :
    BaseRxLifecycleFragment<WTAnswerFragmentViewModel>() {
    private var answerAdapter: AnswerDetailAdapter? = null
    private var historyAnswer: HistoryQuestionAnswer? = null
    private var statistic: Statistic? = null
    var labelList: List<LabelResponse>? = null
    var knowledgeList: List<Knowledges>? = null
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    private var questionBean: WrongQuestionBean? = null
    /**
     * Starts empty and is replaced only inside the posted task, so getAnswerData returns an empty
     * list until that task has run.
     */
    private var realAnswerData: MutableList<AnswerDetail> = ArrayList()

    override fun printLogger(message: String) {
        logger.info(message)
    }

    override fun getLayoutId(): Int = R.layout.fragment_wt_answer_view

    /**
     * The view exists by this point, so the requireView calls in initView can succeed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
    }

    fun getAnswerData(): List<AnswerDetail> {
        return realAnswerData
    }

    private fun initView() {
        answerAdapter =
            AnswerDetailAdapter()
        // canDraw is copied here only once, so changing it after initView does not reach the
        // adapter.
        answerAdapter!!.canPenUse = canDraw
        requireView().findViewById<BoardRecyclerView>(R.id.recentAnswerRC).setLayoutManager(
            RecyclerViewNoBugLinearLayoutManager(
                context
            )
        )
        // Keeps up to 50 off-screen item views bound instead of recycling them.
        requireView().findViewById<BoardRecyclerView>(R.id.recentAnswerRC)
            .setItemViewCacheSize(50)
        requireView().findViewById<BoardRecyclerView>(R.id.recentAnswerRC)
            .setAdapter(answerAdapter)
        requireView().findViewById<BoardRecyclerView>(R.id.recentAnswerRC).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Only the idle state triggers a refresh, so a fling causes one refresh when
                    // it stops rather than one per frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        notifyFlag(recyclerView, AnswerDetailAdapter.SCROLL_STOP)
                        Log.d("滚动", "状态变更")
                    }
                }
            })
        val answerFootView = FootViewUtil.getSingleFootView(context)
        // The label section is shown only for wrong-question mode.
        answerFootView.canLabelShow(qsType == ExeBookQuestionType.Type.WRONG_QUESTION)
        // The footer takes the current field values here, so a setData call after initView does
        // not update it.
        answerFootView.setData(
            baseView,
            questionBean,
            statistic,
            labelList,
            knowledgeList
        )
        answerFootView.setOnLabelCheckResultListener(object :
            KnowledgeLabelDialog.OnLabelCheckResultListener {
            // The checked label ids go to the view model with the question id, or 0 when that id
            // is missing. Next, a " + " entry is added to the same list and the footer is redrawn.
            // For example, two checked labels send two ids, and the footer then shows three
            // entries. The placeholder is added after the ids are collected, so it is never sent.
            override fun onCheck(labelList: MutableList<LabelResponse>) {
                val ids = ArrayList<String>()
                for (labelResponse in labelList) {
                    ids.add(labelResponse.id)
                }
                mViewModel.updateLabelList(questionBean?.wrongQuestion?.id?.toLong() ?: 0L, ids)
                val labelResponse = LabelResponse()
                labelResponse.name = " + "
                labelList.add(labelResponse)
                FootViewUtil.refreshFootLabelList(labelList)
            }
        })
        //方法是在绘制流程之后运行，保证了一定可以获取到宽度
        if (requireView().findViewById<BoardRecyclerView>(R.id.recentAnswerRC) != null) {
            requireView().findViewById<BoardRecyclerView>(R.id.recentAnswerRC).post(object :
                Runnable {
                override fun run() {
                    try {
                        if (requireView().findViewById<BoardRecyclerView>(R.id.recentAnswerRC) == null ||
                                requireView().findViewById<TextView>(R.id.noAnswerView) == null
                        ) {
                           return
                        }
                        // The width is set before setNewInstance so the adapter has a real size
                        // when it binds rows.
                        answerAdapter!!.rvW =
                            requireView().findViewById<BoardRecyclerView>(R.id.recentAnswerRC).getWidth()
                        //处理组合数据
                        realAnswerData = mViewModel.assembleAnswerPageInfo(
                            qsType,
                            questionBean, historyAnswer,
                            if (statistic == null) null else statistic!!.stemStatistics?.toMutableList()
                        )
                        // With no history answer, the adapter gets no rows and the statistics are
                        // hidden, but the footer stays attached.
                        if (historyAnswer == null) {
                            requireView().findViewById<TextView>(R.id.noAnswerView)
                                .setVisibility(View.VISIBLE)
                            answerFootView.showStatisticsView(false)
                        } else {
                            requireView().findViewById<TextView>(R.id.noAnswerView)
                                .setVisibility(View.GONE)
                            answerAdapter!!.setNewInstance(realAnswerData)
                            answerFootView.showStatisticsView(true)
                        }
                    } catch (e: Exception) {
                        // Any failure in this setup is caught, and only this fixed message is
                        // logged, with no exception details.
                        logger.error("初始化错题详情数据出错")
                    }
                }
            })
        }
        // The footer is attached right away, before the posted task runs, so it appears before any
        // rows do.
        answerAdapter!!.setFooterView(answerFootView)
    }

    /**
     * Refreshes the on-screen rows, starting at the first visible position and covering as many
     * rows as there are child views. The flag goes as a payload so the adapter can do a partial
     * rebind.
     */
    private fun notifyFlag(recyclerView: RecyclerView, flag: String) {
        val manager = recyclerView.layoutManager as LinearLayoutManager
        val position = manager.findFirstVisibleItemPosition()
        answerAdapter?.notifyItemRangeChanged(position, recyclerView.childCount, flag)
    }

    /**
     * Only stores references; it has to be called before onActivityCreated to have any effect on
     * the view.
     */
    fun setData(
        questionBean: WrongQuestionBean?,
        historyAnswer: HistoryQuestionAnswer?,
        statistics: Statistic?,
        labelList: List<LabelResponse>?,
        knowledgeList: List<Knowledges>
    ) {
        this.questionBean = questionBean
        this.historyAnswer = historyAnswer
        this.statistic = statistics
        this.labelList = labelList
        this.knowledgeList = knowledgeList
    }

    /**
     * Read both when the footer is built and when the rows are assembled.
     */
    var qsType: ExeBookQuestionType.Type = ExeBookQuestionType.Type.WRONG_QUESTION
    var canDraw = true

    override fun createViewModel(): WTAnswerFragmentViewModel {
        // Needs an attached activity, because activity!! throws otherwise.
        return ViewModelFactory.providerViewModel(
            this, activity!!.application,
            WTAnswerFragmentViewModel::class.java
        )!!
    }

    private fun initData() {}

    override fun onDestroy() {
        super.onDestroy()
        if (answerAdapter != null) {
            answerAdapter!!.destroy()
        }
    }
}
