package com.pelvalix.wdhb.personal.bean

/**
 * @property Id Int
 * @property Questions String  // 问题
 * @property PicJson String    // 图片json格式
 * @property Time Long         // 提问时间
 */
data class FeedbackTitle(
    val Id: Int,
    var HasNew: Boolean,
    val Questions: String,
    val PicJson: String,
    val Time: Long,
)
