package com.pelvalix.wdhb.personal.bean

/**
 * @property id Int
 * @property questions String  // 问题
 * @property picJson String    // 图片json格式
 * @property time Long         // 提问时间
 */
data class FeedbackTitle(
    val id: Int,
    var hasNew: Boolean,
    val questions: String,
    val picJson: String,
    val time: Long,
)
