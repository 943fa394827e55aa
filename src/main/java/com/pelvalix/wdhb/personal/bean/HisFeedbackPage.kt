package com.pelvalix.wdhb.personal.bean

/**
 * @property index
 * @property size  // page size
 * @property count  // total num
 * @property items
 */
data class HisFeedbackPage(
    val index: Int,
    val size: Int,
    val count: Int,
    val items: ArrayList<HisFeedback>
)
