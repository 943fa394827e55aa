/*
 * Display contract that a pending-assignment list row reads to render one item. Most properties
 * bundle a visibility flag, a text size and a string or drawable. Implementations derive them from
 * their backing data, and the status slot uses out projections.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.PreloadStatus
import com.galrizo.assignment.cache.FifthTimes

interface PendingItem {
    //待提交
    val id: String
    var preloadStatus: PreloadStatus
    fun isConvertPreload(): Boolean
    val assignmentClassify: AssignmentClassify?
    fun showClockImage(): Boolean
    val titleProperties: Pair<Float, String>

    // 统计
    fun showStatistics(): Boolean

    val supplyCountProperties: Triple<Boolean, Float, String>
    val useSchoolProperties: Triple<Boolean, Float, String>
    val hanNewsProperties: Pair<Boolean, Int>
    //批阅首页
    fun textNormalSize(defaultAndroidSize: Float = 14f): Float

    val publishDateProperties: Pair<Float, String>
    val gradeAndSubjectProperties: Pair<Float, String>

    // 仅作答模式
    val limitTimeProperties: Triple<Boolean, Float, String>

    fun showDelayed(): Pair<Boolean, Float>
    val scoreProperties: Triple<Boolean, Float, String>

    // 未批阅作答模式在作答时间前面
    val deadLineProperties: Triple<Boolean, Float, String>
    val answerLimitProperties: Triple<Boolean, Float, String>

    //标记试卷
    val handleStatueProperties: FifthTimes<out Int?, Int, Float, out Int?, String>
}
