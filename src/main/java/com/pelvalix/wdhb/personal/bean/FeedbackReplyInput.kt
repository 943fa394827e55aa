package com.pelvalix.wdhb.personal.bean

/**
 * @property FeedbackId Int
 * @property UserType Int
 * @property UserId Int
 * @property Message String
 */
data class FeedbackReplyInput(
    val FeedbackId: Int,
    val UserType: Int,
    val UserId: Int,
    val Message: String,
)
