package com.galrizo.assignment.datasource

import com.galrizo.api.behaviorlog.vo.AssignmentAdditionAndLog
import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.database.entity.AnswerSourceBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.datasource.bean.QuestionStemSubBean

/**
 * 题批注数据源操作
 */
interface AdditionRemarkDataSource {

    /**
     * 获取并缓存所有题的答案批注
     *
     * @param  receivedId 接收批文件Id
     * @param  regionList 题目列表
     * @param  questionIdList 题目Id列表
     */
    suspend fun suspendGetOrSyncQuestionAdditionList(
        receivedId: String,
        regionList: List<ContentRegion>,
        questionIdList: List<QuestionStemSubBean>
    ): Pair<List<AnswerSourceBean>, List<RemarkSourceBean>>

    /**
     * 获取并缓存教师在某个接受批文件所有的题干批注
     */
    suspend fun suspendGetOrSyncAssignmentStemAddition(receivedId: String): List<AssignmentRemarkBean>
    /**
     * 提交题目批注
     *
     * @param  receivedId               接收批文件Id
     * @param  assignmentAdditionAndLog 记录题目批注实体
     * @return 是否提交成功
     */
    suspend fun submitAdditions(
        receivedId: String,
        assignmentAdditionAndLog: AssignmentAdditionAndLog
    ): Boolean
}
