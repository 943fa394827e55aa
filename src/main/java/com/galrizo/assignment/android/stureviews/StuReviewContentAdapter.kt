/*
 * Adapter for review items that maps completion and free-response questions to one shared layout.
 * After the base adapter's setup, it hands each subjective item's completion data to its view.
 * Editing is allowed only while the item is not yet reviewed.
 */
package com.galrizo.assignment.android.stureviews

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.QuestionType
import com.galrizo.assignment.android.R
import com.galrizo.assignment.stureview.BaseStuReviewContentAdapter
import com.galrizo.assignment.stureview.StuReviewContentWrapper

class StuReviewContentAdapter(data: MutableList<StuReviewContentWrapper>) :
    BaseStuReviewContentAdapter(data) {

    init {
        // Registering in init adds both view types before any bind happens.
        addItem()
    }

    override fun addItem() {

        super.addItem()

        addItemType(QuestionType.COMPLETION.code, R.layout.assignment_item_stu_review_completion)
        addItemType(
            QuestionType.FREE_RESPONSE.code,
            R.layout.assignment_item_stu_review_completion
        )


    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // A pool size of 0 means holders of these types are never reused, so each bind inflates a
        // fresh view. This is reapplied on every bind.
        recyclerView.recycledViewPool.setMaxRecycledViews(QuestionType.COMPLETION.code, 0)
        recyclerView.recycledViewPool.setMaxRecycledViews(QuestionType.FREE_RESPONSE.code, 0)
    }

    override fun convert(helper: BaseViewHolder, bean: StuReviewContentWrapper) {

        super.convert(helper, bean)

        //构建completion item
        if (bean.questionType.isSubjective()) {
            (bean.completionData)?.let { completionData->
                helper.getView<StuReviewCompletionView>(R.id.srcView).setData(!isReviewed,completionData)
            }
        }

    }

}
