package com.pelvalix.wdhb.personal.bean

/**
 * @property isNew Boolean    // 是否有新回复
 * @property userName String  // 回复的人 - name
 * @property message String   // 回复的内容
 * @property time Long        // 回复时间
 */
data class FeedbackReply(
    val isNew: Boolean,
    val userName: String,
    val message: String,
    val time: Long,
)
