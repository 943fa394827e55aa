package com.galrizo.assignment.datasource

import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import io.reactivex.Observable

/**
 * 题目数据源
 *
 */
interface QuestionDataSource {

    /**
     * 获取题目信息
     *
     * @param receiveId String
     * @param questionIdList Collection<String>
     * @return List<AssignmentQuestionBean>
     */
    fun getQuestionList(receiveId: String, questionIdList: Collection<String>):
            Observable<List<AssignmentQuestionBean>>

    /**
     * 获取题目信息并且缺什么同步什么
     *
     * @param receivedId String
     * @return List<AssignmentQuestionBean>
     */
    fun getOrSyncQuestionList(receivedId: String): Observable<List<AssignmentQuestionBean>>


    /**
     * 同步获取题目信息
     *
     * @param receiveId String
     * @param questionIdList Collection<String>
     * @return List<AssignmentQuestionBean>
     */
    suspend fun suspendGetQuestionList(
        receiveId: String,
        questionIdList: Collection<String>
    ): List<AssignmentQuestionBean>

    /**
     * 同步获取题目信息
     *
     * @param receivedId String
     * @return List<AssignmentQuestionBean>
     */
    suspend fun suspendGetOrSyncQuestionList(
        receivedId: String
    ): List<AssignmentQuestionBean>
}
