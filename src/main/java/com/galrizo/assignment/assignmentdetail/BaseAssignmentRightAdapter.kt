/*
 * Base RecyclerView adapter for the answer area, from which concrete multi-item answer adapters
 * extend. It holds state shared by every row: pen colour and width, notepad mode, whether
 * answering is allowed, submit state, and the measured list width and height. Subclasses read this
 * state while binding. The init block loads the saved pen settings before any row binds. convert()
 * then wires each top-level question title so that a tap posts an AnswerTitleClickEvent on the
 * default EventBus.
 */
package com.galrizo.assignment.assignmentdetail

import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.AssignmentSubmitStateEnum
import com.galrizo.assignment.R
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.datasource.bean.AnswerOpenRule
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.PenInfoPrefUtils
import com.galrizo.assignment.utils.toPx
import com.zennevo.base.notepad.NotePadMode
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 答题区域
 */
abstract class BaseAssignmentRightAdapter<T : MultiItemEntity, K : BaseViewHolder>(
    data: List<T>
) :
    BaseMultiItemQuickAdapter<T, K>(data.toMutableList()), AssignmentRightDelegate {

    companion object {
        val SCROLL_STOP = "SCROLL_STOP"
        val SCROLL_START = "SCROLL_START"
    }

    val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ANSWER.logName)

    var answerOpenRule: AnswerOpenRule? = null

    var hideAction = false

    var isStemDTO: Boolean = false

    var isTest: Boolean = false

    var recyclerViewState = 0

    var rvH = 0
    var rvW = 0

    //画笔配置
    val penConfig = PenConfig("#000000")

    open var mode = NotePadMode.DRAW

    //作答模式
    var canAnswer = true

    //提交状态
    var submitState: AssignmentSubmitStateEnum =
        AssignmentSubmitStateEnum.NOT_SUBMIT_ANSWER

    /**
     * Loads the saved pen settings and passes the stored second value through
     * PenConfig.getPenWidth before applying it, so rows bound later start with the user's last
     * pen.
     */
    init {
        PenInfoPrefUtils.getPenConfigParam().also {
            penConfig.update(it.first, PenConfig.getPenWidth(it.second))
        }
    }

    /**
     * The cast assumes every item is an AssignmentAnswerBeanWrapper; any other T would throw
     * ClassCastException here.
     */
    override fun convert(helper: K, item: T) {
        //处理题目点击
        handleTitleClick(helper, item as AssignmentAnswerBeanWrapper)
    }

    private fun handleTitleClick(helper: BaseViewHolder, item: AssignmentAnswerBeanWrapper) {
        val titleTv = helper.getView<TextView>(R.id.tvTitle)
        // Rows for sub-questions and stem items have their listener cleared explicitly, because a
        // recycled view may still carry a listener from an earlier top-level binding.
        if (item.isSub || isStemDTO) {
            titleTv.setOnClickListener(null)
            return
        }
        titleTv.setOnClickListener {
            // adapterPosition is read when the tap happens, not at bind time, so it reflects later
            // inserts or removals; it can be RecyclerView.NO_POSITION if the holder is no longer
            // attached.
            EventBus.getDefault().post(AnswerTitleClickEvent(helper.adapterPosition, item))
        }
    }

    open fun onResume() {
    }

    open fun isVisibleBoardDialog(): Boolean {
        return false
    }

    /**
     * 作答区域展示
     */
    open fun handleSubjective(helper: BaseViewHolder, item: AssignmentAnswerBeanWrapper) {
        handleComprehensiveSub(isStemDTO, helper, item, rvW)
    }

    open fun handleComprehensive(helper: BaseViewHolder, item: AssignmentAnswerBeanWrapper) {

    }

    /**
     * 更新笔尖配置
     */
    open fun updatePenConfig(penColor: String? = null, penWidth: Float? = null) {
        // A null argument keeps the current value, so updatePenConfig(penWidth = 3f) changes only
        // the width and leaves the colour as it was.
        this.penConfig.update(
            penColor = penColor ?: this.penConfig.penColor,
            penWidth = penWidth ?: this.penConfig.penWidth
        )
    }

    open fun destroy() {
        logger.info("BaseAssignmentRightAdapter destroy")
    }

    fun getH(defH: Int): Int {
        // A zero or negative height falls back to the pad_height dimension, which toInt()
        // truncates to whole pixels.
        return if (defH <= 0) context.resources.getDimension(R.dimen.pad_height).toInt() else defH
    }

    fun setTitleMarginTop(
        item: AssignmentAnswerBeanWrapper,
        lp: RelativeLayout.LayoutParams
    ) {
        lp.setMargins(
            0,
            if (item.isSub) {
                // Only the first sub-question (questionIndex 1) sits flush against the top. Later
                // sub-questions and all top-level items get a top margin of 16 converted through
                // toPx.
                if (item.questionIndex == 1) 0 else 16.toPx()
            } else {
                16.toPx()
            },
            0,
            0
        )
    }

    fun examTimeOutToSubmit(hide: Boolean) {
        this.hideAction = hide
        // A full refresh is used so that every bound row re-reads hideAction, not only the visible
        // one that triggered the change.
        notifyDataSetChanged()
    }
}
