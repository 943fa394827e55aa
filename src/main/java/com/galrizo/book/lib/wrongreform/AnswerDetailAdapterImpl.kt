/*
 * Default helpers shared by answer-detail adapters. They sort a BookQuestionType into objective,
 * subjective, comprehensive or unknown and report the result through a listener callback. They
 * also set type labels and wire a solution button that posts an ExplainAndSolutionEvent carrying
 * the item position.
 */
package com.galrizo.book.lib.wrongreform

import android.view.View
import android.widget.TextView
import com.galrizo.book.api.response.BookQuestionType
import com.galrizo.book.lib.datasource.bean.AnswerDetail
import com.galrizo.book.lib.event.ExplainAndSolutionEvent
import org.greenrobot.eventbus.EventBus

interface AnswerDetailAdapterImpl {

    interface OnQuestionTypeSwitchListener {
        fun onComprehensive()
        fun onObjective()
        fun onSubjective()
        fun onUnknown()
    }

    /**
     * 判断题目是否是主观题
     */
    fun isSubjective(type: BookQuestionType): Boolean = when (type) {
        // Only free-response and completion questions count as subjective; every other type,
        // including COMPREHENSIVE and UNKNOWN, returns false.
        BookQuestionType.FREE_RESPONSE, BookQuestionType.COMPLETION -> true
        else                                                        -> false
    }

    /**
     * 给题目作答区 进行类型的分类
     */
    fun questionTypeSwitch(type: BookQuestionType, l: OnQuestionTypeSwitchListener) {
        // Exactly one callback fires per call; objective covers the three choice types and
        // judgement.
        when (type) {
            BookQuestionType.SINGLE_CHOICE,
            BookQuestionType.MULTIPLE_CHOICE,
            BookQuestionType.INDEFINITE_CHOICE,
            BookQuestionType.JUDGEMENT -> l.onObjective()
            BookQuestionType.FREE_RESPONSE,
            BookQuestionType.COMPLETION -> l.onSubjective()
            BookQuestionType.COMPREHENSIVE -> l.onComprehensive()
            BookQuestionType.UNKNOWN -> l.onUnknown()
        }
    }


    /**
     * 初始化综合题文字显示
     */
    fun initComprehensiveTypeText(typeTextView: TextView, item: AnswerDetail) {
        // Only self-created items get a label, and otherwise the view's current text is left
        // unchanged. A sort of 3 gives "3.综合题", and a missing sort gives "0.综合题".
        if (item.isSelfCreate == true) {
            val index = item.questionContent?.sort ?: 0
            typeTextView.text = "$index.综合题"
        }
    }

    /**
     * 初始化未知题型文字显示
     */
    fun initUnknownTypeText(typeTextView: TextView) {
        typeTextView.text = "未知题型"
    }

    /**
     * 初始化查看答案解析按钮
     */
    fun initSolutionBtn(solutionBtn: TextView, position: Int, showSolution: Boolean) {
        fun createSolutionClickListener(): View.OnClickListener {
            return View.OnClickListener {
                // The event carries the bound position so the receiver knows which item's solution
                // to show.
                val event = ExplainAndSolutionEvent("", true, position)
                EventBus.getDefault().post(event)
            }
        }

        fun setSolutionClickListener() {
            // The listener is created on every bind for the current position and kept in the view
            // tag.
            val tag = createSolutionClickListener().also {
                solutionBtn.tag = it
            }
            solutionBtn.setOnClickListener(tag as View.OnClickListener?)
        }

        solutionBtn.run {
            visibility = if (showSolution) {
                setSolutionClickListener()
                View.VISIBLE
            } else {
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                View.INVISIBLE
            }
        }
    }
}
