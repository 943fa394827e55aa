package com.pelvalix.wdhb.personal.bean

/**
 * @property Index
 * @property Size  // page size
 * @property Count  // total num
 * @property Items
 */
data class HisFeedbackPage(
    val Index: Int,
    val Size: Int,
    val Count: Int,
    val Items: ArrayList<HisFeedback>
)
