/*
 * A suspending job that fetches knowledge-point mastery for one receive id and passes the untyped
 * list, or null, to the callback.
 */
package com.galrizo.assignment.statistics.exam

import com.galrizo.assignment.datasource.AssignmentStatisticsDetailSource

/**
 * 获取当前试卷的知识点掌握情况
 */
internal class ExamKnowGraspJob(
    private val source: AssignmentStatisticsDetailSource,
    private val receiveId: String,
    private val onResult: (List<*>?) -> Unit
) : suspend () -> Unit {
    /**
     * Every call passes 10 as the second argument.
     */
    override suspend fun invoke() = onResult(source.examKnowGrasp(receiveId, 10))
}
