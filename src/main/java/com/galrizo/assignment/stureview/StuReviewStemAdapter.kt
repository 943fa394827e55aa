/*
 * Binds each StuReviewStemWrapper to the StuReviewQuestionStemView in the item layout by passing
 * it the wrapper's stemContent and the adapter's current onPreviewListener.
 */
package com.galrizo.assignment.stureview

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.assignment.R
import com.galrizo.assignment.view.review.StuReviewQuestionStemView

class StuReviewStemAdapter :
    AbsStuReviewStemAdapter(
        R.layout.assignment_stu_reviews_stem
    ) {
    /**
     * Read only when a row is bound, so a new value reaches already bound rows only after they are
     * rebound.
     */
    var onPreviewListener: StuReviewQuestionStemView.OnPreviewListener? = null
    override fun convert(helper: BaseViewHolder, bean: StuReviewStemWrapper) {
        val qsv = helper.getView<StuReviewQuestionStemView>(R.id.qsv)
        qsv.setData(bean.stemContent)
        qsv.onPreviewListener = onPreviewListener
    }
}
