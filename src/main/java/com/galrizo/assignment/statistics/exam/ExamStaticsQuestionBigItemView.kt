/*
 * Shows a parent question row with its sub-questions nested beneath it: setData binds the parent
 * into v_question and adds one ExamStaticsQuestionItemView per sub-question to ll_child. Tapping
 * tvSort inside v_question toggles ll_child between gone and visible, swaps the expand icon and
 * notifies the optional OnExtendListener. childShowed holds the expanded state that showChild
 * flips and getResId reads to pick the icon.
 */
package com.galrizo.assignment.statistics.exam

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.clickWithTrigger
import com.galrizo.assignment.view.ResizeIconTextView
import kotlinx.android.synthetic.main.assignment_exam_statistics_quesion_big_item.view.*

class ExamStaticsQuestionBigItemView : RelativeLayout {

    constructor(
            context: Context,
            attributeSet: AttributeSet
    ) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.assignment_exam_statistics_quesion_big_item,this,true)
        initView()
    }

    // Expanded state; false selects the open icon and true the fold icon in getResId.
    private var childShowed = false
    private fun initView() {
        val view = v_question.findViewById<ResizeIconTextView>(R.id.tvSort)
        view.clickWithTrigger { showChild() }
    }

    private fun showChild() {
        // A question without sub-questions ignores taps, so the placeholder icon from
        // initSortTextViewDrawable stays and the listener is not called.
        if (ll_child.childCount <= 0) return
        ll_child.visibility = if (childShowed) View.GONE else View.VISIBLE
        childShowed = !childShowed
        // Runs after the flip, so a first tap (false to true) shows the fold selector.
        setSortTextViewDrawable(getResId())
        // Called only when child rows exist, after visibility and icon have both changed.
        onExtendListener?.onExtend()
    }

    fun setData(bean: ExamQuestionBigBean) {
        v_question.setData(bean.question)
        val child = bean.subQuestions
        // Null or empty subQuestions get the placeholder icon; otherwise the icon for the current
        // childShowed.
        initSortTextViewDrawable(!child.isNullOrEmpty())
        // Null becomes an empty list so initChild still clears rows from an earlier bind.
        initChild(child ?: arrayListOf())
    }

    private fun initSortTextViewDrawable(hasChild : Boolean) {
        setSortTextViewDrawable(
                if (hasChild)
                    getResId()
                else R.drawable.assignment_ic_list_place)
    }

    private fun setSortTextViewDrawable(resId: Int) {
        context.getDrawable(resId)?.let {
            v_question.findViewById<ResizeIconTextView>(R.id.tvSort).setLeftIcon(it)
        }
    }

    private fun getResId(): Int {
        return if (childShowed) {
            R.drawable.assignment_ic_list_fold_selector
        } else {
            R.drawable.assignment_ic_list_open_selector
        }
    }

    private fun initChild(child: ArrayList<ExamQuestionBean>) {
        // Removes rows from a previous setData so rebinding does not stack duplicates.
        ll_child.removeAllViews()
        if (child.isEmpty()) return

        child.forEach {
            buildChildView().setData(it)
        }
    }

    private fun buildChildView(): ExamStaticsQuestionItemView {
        val view = ExamStaticsQuestionItemView(context)
        // Each child row fills the width of ll_child and wraps its own height.
        var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        ll_child.addView(view,params)
        return view
    }

    private var onExtendListener : OnExtendListener ?= null

    fun setOnExtendListener(l:OnExtendListener) {
        onExtendListener = l
    }
    // Callback raised each time the sub-question list is shown or hidden.
    interface OnExtendListener {
       fun onExtend()
    }

}
