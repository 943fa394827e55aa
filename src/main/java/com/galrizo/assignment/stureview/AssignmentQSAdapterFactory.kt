/*
 * Sets up the headers and footers of the content and stem adapters for one assignment. Each build
 * method first clears all existing headers and footers, so repeated calls do not stack duplicate
 * views. Headers are added only when hasContent is true, and footers only when an MD delegate is
 * given.
 */
package com.galrizo.assignment.stureview

import android.content.Context
import com.galrizo.api.response.MarkAssignmentDTO

object AssignmentQSAdapterFactory : IQSAdapterFactory {

    override fun buildContentAdapterParams(
        context: Context,
        stuReviewDTO: MarkAssignmentDTO,
        mdDelegate: AbsStuReviewMDDelegate?,
        hasContent: Boolean,
        adapter: AbsStuReviewContentAdapter
    ) {
        adapter.removeAllHeaderView()
        adapter.removeAllFooterView()
        if (hasContent) {
            adapter.addHeaderView(getAnswerHeadView(context, stuReviewDTO, false, hasContent))
        }
        if (mdDelegate != null) {
            adapter.addFooterView(generateMdFeedbackMdView(context, mdDelegate))
        }
    }

    override fun buildStemAdapterParams(
        context: Context,
        stuReviewDTO: MarkAssignmentDTO,
        mdDelegate: AbsStuReviewMDDelegate?,
        hasContent: Boolean,
        adapter: AbsStuReviewStemAdapter
    ) {
        adapter.removeAllHeaderView()
        adapter.removeAllFooterView()
        //有描述时添加描述头部
        if (!stuReviewDTO.description.isNullOrBlank()) {
            // Added before the stem head, so the description sits above it.
            adapter.addHeaderView(generateDescView(context, stuReviewDTO))
        }
        if (hasContent) {
            adapter.addHeaderView(generateStemHeadView(context, false))
        }
        if (mdDelegate != null) {
            adapter.addFooterView(generateMdView(context, mdDelegate))
        }
    }
}
