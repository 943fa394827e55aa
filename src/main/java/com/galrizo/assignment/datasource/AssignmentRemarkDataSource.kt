package com.galrizo.assignment.datasource

import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.TargetAnswerItem
import com.galrizo.api.response.TargetNoteItem
import com.galrizo.assignment.database.entity.AssignmentRemarkBean

import io.reactivex.Observable

/**
 * 批注数据来源
 *
 * @property saveList 保存批注列表到本地
 * @property sync 同步本地远程批注列表
 * @property query 查询本地批注列表
 * @property delete 删除本地所有数据
 */
interface AssignmentRemarkDataSource {

    /**
     * 根据批注类型和区域查询本地批注列表
     *
     * @param receivedId 小节作业ID
     * @param remarkType [RemarkTypeEnum]
     * @param region 内容区域
     * @return 本地批注列表或长度为0的列表
     */
    fun query(
        receivedId: String,
        remarkType: Int,
        region: ContentRegion
    ): List<AssignmentRemarkBean>

    /**
     * Same arguments as the list-returning query above, but the result is delivered through an
     * Observable.
     */
    fun queryObservable(
        receivedId: String,
        remarkType: Int,
        region: ContentRegion
    ): Observable<List<AssignmentRemarkBean>>

    /**
     * 同步学情统计中显示的批注返回批注类型和批注目标的映射
     *
     * @param receivedId 作业ID
     * @param remarkType 批注类型
     * @param region 内容区域
     * @param targetOrderList 批注所属题目列表
     * @return Observable<List<AssignmentRemarkBean>> 批注列表
     */
    fun query(
        receivedId: String,
        remarkType: Int,
        region: ContentRegion,
        targetOrderList: Collection<String>
    ): Observable<List<AssignmentRemarkBean>>

    /**
     * 查询某个批注类型所有区域批注列表
     *
     * @param receivedId 作业ID
     * @param remarkTypeList 批注类型
     * @param region 内容区域
     * @return 所有区域批注列表
     */
    fun query(
        receivedId: String,
        remarkTypeList: List<Int>,
        region: List<ContentRegion>
    ): List<AssignmentRemarkBean>

    /**
     * Observable form of the multi-type, multi-region query above. The type list and the region
     * list are separate filters.
     */
    fun queryObservable(
        receivedId: String,
        remarkTypeList: List<Int>,
        region: List<ContentRegion>
    ): Observable<List<AssignmentRemarkBean>>

    /**
     * 查询单页作业本的底层批注
     * 包括卧推、图片、提问
     *
     * @param receivedId 小节作业ID
     * @param region 内容区域
     * @return 本地批注列表或长度为0的列表
     */
    fun query(
        receivedId: String,
        region: ContentRegion
    ): List<AssignmentRemarkBean>

    /**
     * 根据领取到的三级资源ID和批注类型获取批注列表如果无数据自动同步
     * @param receivedId String
     * @param remarkType RemarkTypeEnum
     * @param remarkKeyList Collection<AssignmentRemarkBean>
     * @return Observable<List<AssignmentRemarkBean>>
     */
    fun getOrSync(
        receivedId: String,
        remarkType: Int,
        region: ContentRegion,
        remarkKeyList: Collection<AssignmentRemarkBean>,
    ): Observable<List<AssignmentRemarkBean>>


    /**
     * Suspending form of getOrSync with the same parameters. It returns the list directly instead
     * of an Observable.
     */
    suspend fun suspendGetOrSync(
        receivedId: String,
        remarkType: Int,
        region: ContentRegion,
        remarkKeyList: Collection<AssignmentRemarkBean>,
    ): List<AssignmentRemarkBean>

    /**
     * 根据领取到的三级资源ID和批注类型同步批注列表
     * @param receivedId String
     * @param remarkType RemarkTypeEnum
     * @param remarkKeyList Collection<AssignmentRemarkBean>
     * @return Observable<Boolean>
     */
    fun sync(
        receivedId: String,
        remarkType: Int,
        region: ContentRegion,
        remarkKeyList: Collection<AssignmentRemarkBean>,
    ): Observable<Boolean>

    /**
     * 保存一组批注到本地
     *
     * @param receivedId 作业ID
     * @param remarkType 批注类型[RemarkTypeEnum]
     * @param region 内容区域
     * @param remarkList 批注列表
     * @return Boolean Complete true：唯一标识受影响的行
     *
     */
    fun saveList(
        receivedId: String,
        remarkType: Int,
        region: ContentRegion,
        remarkList: Collection<AssignmentRemarkBean>
    ): Boolean

    /**
     * Unlike saveList and sync, this takes a list of regions, so one call can clear several
     * regions of the same remark type.
     */
    fun delete(receivedId: String, remarkType: Int, regionList: List<ContentRegion>): Boolean
    /**
     * Suspending form of sync. The Boolean is returned directly rather than through an Observable.
     */
    suspend fun suspendSync(
        receivedId: String,
        remarkType: Int,
        region: ContentRegion,
        remarkKeyList: Collection<AssignmentRemarkBean>
    ): Boolean

    /**
     * Takes answer targets (TargetAnswerItem) and returns the resulting remark list instead of a
     * success flag.
     */
    suspend fun syncAssignmentAnswerRemark(
        receivedId: String,
        region: ContentRegion,
        remarkType: Int,
        targetAnswerList: List<TargetAnswerItem>
    ): List<AssignmentRemarkBean>

    /**
     * Same shape as syncAssignmentAnswerRemark, but the targets are TargetNoteItem entries.
     */
    suspend fun syncAssignmentAdditionRemark(
        receivedId: String,
        region: ContentRegion,
        remarkType: Int,
        targetAnswerList: List<TargetNoteItem>
    ): List<AssignmentRemarkBean>

    /**
     * 获取所有批注的createAt
     */
    suspend fun createSubmitAssignmentAnswerData(
        receivedId: String,
        remarkTypeList: List<Int>,
        regionList: List<ContentRegion>
    ): List<AssignmentRemarkBean>

}
