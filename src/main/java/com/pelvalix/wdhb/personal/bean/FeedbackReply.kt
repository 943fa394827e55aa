package com.pelvalix.wdhb.personal.bean

/**
 * @property IsNew Boolean    // 是否有新回复
 * @property UserName String  // 回复的人 - name
 * @property Message String   // 回复的内容
 * @property Time Long        // 回复时间
 */
data class FeedbackReply(
    val IsNew: Boolean,
    val UserName: String,
    val Message: String,
    val Time: Long,
)
