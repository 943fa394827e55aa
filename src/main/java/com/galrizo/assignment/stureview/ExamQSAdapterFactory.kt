/*
 * Sets up the stem and answer-content list adapters for exam-classified items. It clears their
 * header and footer views, then re-adds only the views the data calls for. The stem list can get a
 * description header, a non-preview stem title and a markdown footer; the content list gets only
 * the answer-card header.
 */
package com.galrizo.assignment.stureview

import android.content.Context

import com.galrizo.api.response.MarkAssignmentDTO

object ExamQSAdapterFactory : IQSAdapterFactory {

    override fun buildStemAdapterParams(context: Context, stuReviewDTO: MarkAssignmentDTO, mdDelegate: AbsStuReviewMDDelegate?, hasContent: Boolean, adapter: AbsStuReviewStemAdapter) {
        adapter.run {
            // Clearing first means a repeated call rebuilds the adapter's headers and footers
            // instead of stacking duplicates.
            removeAllHeaderView()
            removeAllFooterView()
            if (!stuReviewDTO.description.isNullOrBlank()) {
                addHeaderView(generateDescView(context, stuReviewDTO))
            }
            if (hasContent) {
                addHeaderView(generateStemHeadView(context, false))
            }
            // Here the markdown view goes in as a footer below the stem list, whereas the preview
            // factory adds it as a header.
            if (mdDelegate != null) {
                addFooterView(generateMdView(context, mdDelegate))
            }
        }
    }

    override fun buildContentAdapterParams(context: Context, stuReviewDTO: MarkAssignmentDTO, mdDelegate: AbsStuReviewMDDelegate?, hasContent: Boolean, adapter: AbsStuReviewContentAdapter) {
        adapter.run {
            removeAllHeaderView()
            removeAllFooterView()
            if (hasContent) {
                addHeaderView(getAnswerHeadView(context, stuReviewDTO, isPreview = false, showTitle = hasContent))
            }
        }
    }

}
