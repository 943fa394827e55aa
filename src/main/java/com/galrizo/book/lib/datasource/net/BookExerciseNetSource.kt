package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.request.WrongQuestionInfoRequest
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.ExportQuestionResponse
import com.galrizo.book.api.response.ExportQuestionResultResponse
import com.galrizo.book.api.response.FilterData
import com.galrizo.book.api.response.MergeQuestionInfoResponse
import com.galrizo.book.api.response.MultipleQsReformResponse
import com.galrizo.book.api.response.NoMasteredResponse
import com.galrizo.book.api.response.QuestionInfoResponse
import com.galrizo.book.api.response.TrainingRecordResponse
import com.galrizo.book.api.response.WrongQuestionResponse
import io.reactivex.Observable

/**
 * 课本练习数据源
 */
interface BookExerciseNetSource {

    /**
     * 获取知识点树
     *
     * @param practiceType 练习类型
     * @param studySectionCode 学段
     * @param subjectCode 科目
     */
    fun getKnowledgeTrees(practiceType: String, studySectionCode: String?, subjectCode: String?) : Observable<List<BaseKnowledgeTreeBean>>


    /**
     * 避错题目列表
     *
     * @param knowledgeId 知识点id
     * @param limit 每页数量
     * @param mastered 是否为"已掌握"的题目(true为已掌握,false为未掌握)
     * @param page 页码
     * @param platform 来源类型
     * @param timeType 时间类型
     */
    fun getWrongQuestionList(
        knowledgeId: String? = null,
        limit: Int,
        mastered: Boolean? = null,
        page: Int,
        platform: String? = null,
        subjectCode: String,
        timeType: String? = null,
        wrongCount: Int?,
        frequencySort: String? = null
    ): Observable<WrongQuestionResponse>

    /**
     * 变式题目列表
     *
     * @param knowledgeId 知识点id
     * @param limit 每页数量
     * @param mastered 是否为"已掌握"的题目(true为已掌握,false为未掌握)
     * @param page 页码
     * @param platform 来源类型
     * @param timeType 时间类型
     */
    fun getTopicQuestionList(knowledgeId: String? = null, limit: Int, mastered: Boolean? = null, page: Int, platform: String? = null, subjectCode: String, timeType: String? = null) : Observable<WrongQuestionResponse>

    /**
     * 避错题目数量
     *
     * @param knowledgeId 知识点id
     * @param limit 每页数量
     * @param mastered 是否为"已掌握"的题目(true为已掌握,false为未掌握)
     * @param page 页码
     * @param platform 来源类型
     * @param timeType 时间类型
     */
    fun getWrongQuestionCount(knowledgeId: String? = null, limit: Int, mastered: Boolean? = false, page: Int, platform: String? = null, subjectCode: String, timeType: String? = null, wrongCount: Int?) : Observable<NoMasteredResponse>

    /**
     * 变式题目数量
     *
     * @param knowledgeId 知识点id
     * @param limit 每页数量
     * @param mastered 是否为"已掌握"的题目(true为已掌握,false为未掌握)
     * @param page 页码
     * @param platform 来源类型
     * @param timeType 时间类型
     */
    fun getTopicQuestionCount(knowledgeId: String? = null, limit: Int, mastered: Boolean? = false, page: Int, platform: String? = null, subjectCode: String, timeType: String? = null) : Observable<NoMasteredResponse>

    /**
     * 获取避错记录列表
     *
     * @param limit 每页数量
     * @param page 页码
     * @param practiceType 练习类型
     * @param subjectCode 科目code
     * @param timeType 时间类型
     */
    fun getTrainingRecordList(limit: Int, page: Int, practiceType: String?, subjectCode: String?, timeType: String?) : Observable<TrainingRecordResponse>

    /**
     * 获取多元化重组的题目列表
     *
     * @param knowledgeId 知识点id
     * @param limit 获取多少题
     * @param timeType 时间类型
     * @param practiceType 练习类型
     */
    fun getMultipleQsReformList(knowledgeId: String?, limit: Int, mastered: Boolean?, platform: String?, subjectCode: String?, timeType: String?, wrongCount: Int?, practiceType: String?) : Observable<MultipleQsReformResponse>

    /**
     * 导出习题
     *
     * @param practiceType 练习类型
     * @param knowledgeId 知识点id
     */
    suspend fun exportList(practiceType: String?, knowledgeId: String? = null, mastered: Boolean? = null, platform: String? = null, subjectCode: String?, studySectionCode: String?, timeType: String?, wrongCount: Int? = null) : ExportQuestionResponse

    /**
     * 习题导出结果
     *
     * @param exportId 导出id
     */
    suspend fun syncExportQuestions(exportId: String?) : ExportQuestionResultResponse

    /**
     * 获取合并题目信息
     *
     * @param queryList 合并题目信息请求
     */
    fun getMergeQuestionInfo(queryList: List<WrongQuestionInfoRequest>):
            Observable<List<MergeQuestionInfoResponse>>

    /**
     * 获取时间筛选条件列表
     */
    fun getQuestionTime(): Observable<MutableList<FilterData>>

    /**
     * 获取来源筛选列表
     *
     * @param practiceType 练习类型
     * @param equipmentType 设备类型
     */
    fun getQuestionPlatform(
        practiceType: String,
        equipmentType: String
    ): Observable<MutableList<FilterData>>

    /**
     * 获取练习题目的简短信息
     */
    fun getQuestionShortInfo(questionIds: List<String>): Observable<List<QuestionInfoResponse>>
}
