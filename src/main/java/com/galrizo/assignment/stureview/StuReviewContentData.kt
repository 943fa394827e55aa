package com.galrizo.assignment.stureview

import com.galrizo.assignment.database.entity.StudyMaterialBean
import java.math.BigDecimal

/**
 * Groups a required myFullScore with stem, content and preMdList lists and a feedback wrapper,
 * each of which defaults to null.
 */
data class StuReviewContentData(
    val myFullScore: BigDecimal,
    val stemList: List<StuReviewStemWrapper>? = null,
    val contentList: List<StuReviewContentWrapper>? = null,
    val preMdList: List<StudyMaterialBean>? = null,
    val feedbackMdEntity: StuReviewFeedbackWrapper? = null
)
