package com.galrizo.assignment.datasource

import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.datasource.bean.QuestionStemSubBean
import io.reactivex.Observable

/**
 * 备注
 *
 */
interface RemarkDataSource {


    /**
     * 同步并查询指定备注列表
     *
     * @param receivedId String
     * @param remarkTypeList Collection<Int>
     * @param questionIdList Collection<String>
     * @param regionList Collection<ContentRegion>
     * @param remarkKeyList Collection<RemarkSourceBean>
     * @return List<RemarkSourceBean>
     */
    suspend fun suspendSyncAndQueryRemarkList(
        receivedId: String,
        remarkTypeList: Collection<Int>,
        questionIdList: Collection<String>,
        regionList: Collection<ContentRegion>,
        remarkKeyList: Collection<RemarkSourceBean>,
        syncPointData: Boolean = true
    ): List<RemarkSourceBean>

    /**
     * 查询备注列表
     *
     * @param receivedId String
     * @param remarkType Int
     * @return List<RemarkSourceBean>
     */
    fun query(receivedId: String?, remarkType: Int): List<RemarkSourceBean>

    /**
     * 查询备注列表
     *
     * @param receivedId String
     * @param remarkType Int
     * @return Observable<List<RemarkSourceBean>>
     */
    fun queryRemark(receivedId: String?, remarkType: Int)
            : Observable<List<RemarkSourceBean>>

    /**
     * 查询备注列表
     *
     * @param receivedId String
     * @param remarkType Int
     * @param questionIdList Collection<String>?
     * @param regionList Collection<ContentRegion>?
     * @return Observable<List<RemarkSourceBean>>
     */
    fun queryRemark(
        receivedId: String?,
        remarkType: Int,
        questionIdList: Collection<String>?,
        regionList: Collection<ContentRegion>
    ): Observable<List<RemarkSourceBean>>

    /**
     * 查询备注列表（注意：带有regionId，如果执行到后台，记得重置为null）
     *
     * @param receivedId String
     * @param remarkTypeList Collection<Int>
     * @param regionList Collection<ContentRegion>?
     * @return Observable<List<RemarkSourceBean>>
     */
    fun queryRemark(
        receivedId: String?,
        remarkTypeList: Collection<Int>,
        regionList: Collection<ContentRegion>
    ): Observable<List<RemarkSourceBean>>

    /**
     * 查询备注列表（注意：带有regionId，如果执行到后台，记得重置为null）
     *
     * @param receivedId String
     * @param remarkTypeList Collection<Int>
     * @param questionIdList Collection<String>?
     * @param regionList Collection<ContentRegion>?
     * @return Observable<List<RemarkSourceBean>>
     */
    fun queryRemark(
        receivedId: String?,
        remarkTypeList: Collection<Int>,
        questionIdList: Collection<String>,
        regionList: Collection<ContentRegion>
    ): Observable<List<RemarkSourceBean>>


    /**
     * 删除备注
     *
     * @param receivedId String
     * @param remarkTypeList List<Int>
     * @param regionList Collection<ContentRegion>
     * @return Boolean
     */
    fun deleteRemarkList(
        receivedId: String,
        remarkTypeList: List<Int>,
        regionList: Collection<ContentRegion>
    ): Boolean

    /**
     * 获取或者创建备注列表，缺什么就创建什么
     *
     * @param receivedId String
     * @param remarkType Int
     * @param assignmentQuestionBean List<AssignmentQuestionBean>
     * @return List<RemarkSourceBean>
     */
    fun getOrCreateRemarkList(
        receivedId: String,
        remarkType: Int,
        assignmentQuestionBean: List<AssignmentQuestionBean>
    ): List<RemarkSourceBean>

    /**
     * 创建备注
     *
     * @param receivedId String
     * @param remarkType Int
     * @param questionIdList Collection<QuestionStemSubBean>
     * @param remarkList List<RemarkSourceBean>
     * @return List<RemarkSourceBean>
     */
    fun createRemarkList(
        receivedId: String,
        remarkType: Int,
        questionIdList: Collection<QuestionStemSubBean>,
        remarkList: List<RemarkSourceBean>
    ): List<RemarkSourceBean>

    /**
     * 同步保存指定类型的备注
     *
     * @param receivedId String
     * @param remarkType Int
     * @param questionIdList Collection<QuestionStemSubBean>?
     * @param remarkList Collection<RemarkSourceBean>?
     * @return Boolean
     */
    suspend fun saveRemarks(
        receivedId: String,
        region: String,
        remarkType: Int,
        questionIdList: Collection<QuestionStemSubBean>,
        remarkList: Collection<RemarkSourceBean>
    ): Boolean

    /**
     * 同步保存指定类型的备注
     *
     * @param receivedId String
     * @param remarkType Int
     * @param questionIdList Collection<QuestionStemSubBean>?
     * @param remarkList Collection<RemarkSourceBean>?
     * @return Observable<Boolean>
     */
    fun saveRemarkList(
        receivedId: String,
        region: String,
        remarkType: Int,
        questionIdList: Collection<QuestionStemSubBean>,
        remarkList: Collection<RemarkSourceBean>
    ): Observable<Boolean>

    /**
     * 获取指定备注数据的备注列表（不用组装数据），优先从网络上拉去，网络失败再返回本地数据
     *
     * @param remarkKeyList Collection<RemarkSourceBean>
     * @return Boolean
     */
    suspend fun suspendSyncRemarkList(
        remarkKeyList: Collection<RemarkSourceBean>,
        syncPointData: Boolean = true
    ): Boolean


    /**
     * 获取指定备注数据的备注列表（不用组装数据），优先从网络上拉去，网络失败再返回本地数据
     *
     * @param remarkKeyList Collection<RemarkSourceBean>
     * @return Observable<Boolean>
     */
    fun syncRemarkList(
        remarkKeyList: Collection<RemarkSourceBean>,
        syncPointData: Boolean = true
    ): Observable<Boolean>

    //提交图片并得到path和url
    suspend fun submitAnswerRemarkImage(
        remarkList: List<RemarkSourceBean>
    ): List<RemarkSourceBean>

    //提交rich和image
    suspend fun suspendSubmitRemarkAndImage(
        receivedId: String,
        remarkList: List<RemarkSourceBean>
    ): Map<String, String>




    /**
     * 同步查询本地的防注
     *
     * @param receivedId String
     * @param remarkType Int
     * @param questionIdList Collection<String>?
     * @param regionList Collection<ContentRegion>?
     * @return List<RemarkSourceBean>
     */
    suspend fun suspendQueryRemark(
        receivedId: String,
        remarkType: Int,
        questionIdList: Collection<String>,
        regionList: Collection<ContentRegion>
    ): List<RemarkSourceBean>

    /**
     * 同步查询本地的防注
     *
     * @param receivedId String
     * @param remarkTypeList Collection<Int>
     * @param questionIdList Collection<String>?
     * @return List<RemarkSourceBean>
     */
    suspend fun suspendQueryRemark(
        receivedId: String,
        remarkTypeList: Collection<Int>,
        questionIdList: Collection<String>,
        regionList: Collection<ContentRegion>
    ): List<RemarkSourceBean>

    /**
     * 同步查询本地的防注
     *
     * @param receivedId String
     * @param remarkTypeList Collection<Int>
     * @return List<RemarkSourceBean>
     */
    suspend fun suspendQueryRemark(
        receivedId: String,
        remarkTypeList: Collection<Int>,
        regionList: Collection<ContentRegion>
    ): List<RemarkSourceBean>
}
