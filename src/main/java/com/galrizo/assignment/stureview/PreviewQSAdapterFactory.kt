/*
 * Sets up the stem and answer lists for preview-classified items, using headers only. The stem
 * list stacks the description, the markdown view and the practise stem title in that order. The
 * content list stacks the markdown feedback view above the preview answer-card header.
 */
package com.galrizo.assignment.stureview

import android.content.Context

import com.galrizo.api.response.MarkAssignmentDTO

object PreviewQSAdapterFactory : IQSAdapterFactory {

    override fun buildStemAdapterParams(context: Context, stuReviewDTO: MarkAssignmentDTO, mdDelegate: AbsStuReviewMDDelegate?, hasContent: Boolean, adapter: AbsStuReviewStemAdapter) {
        adapter.run {
            // Only headers are cleared, so any footers already on the adapter stay in place.
            removeAllHeaderView()
            if (!stuReviewDTO.description.isNullOrBlank()) {
                addHeaderView(generateDescView(context, stuReviewDTO))
            }
            // The markdown view becomes a header above the stem title, unlike the exam factory's
            // footer.
            mdDelegate?.let {
                addHeaderView(generateMdView(context, mdDelegate))
            }
            if (hasContent) {
                addHeaderView(generateStemHeadView(context, isPreview = true))
            }
        }
    }

    override fun buildContentAdapterParams(context: Context, stuReviewDTO: MarkAssignmentDTO, mdDelegate: AbsStuReviewMDDelegate?, hasContent: Boolean, adapter: AbsStuReviewContentAdapter) {
        adapter.run {
            removeAllHeaderView()
            // The feedback view is added first, so it sits above the answer-card header.
            mdDelegate?.let {
                addHeaderView(generateMdFeedbackMdView(context, mdDelegate))
            }
            if (hasContent) {
                addHeaderView(getAnswerHeadView(context, stuReviewDTO, isPreview = true, showTitle = hasContent))
            }
        }
    }

}
