package com.pelvalix.wdhb.personal.bean

/**
 * @property feedbackId Int
 * @property userType Int
 * @property userId Int
 * @property message String
 */
data class FeedbackReplyInput(
    val feedbackId: Int,
    val userType: Int,
    val userId: Int,
    val message: String,
)
