/*
 * Declares study material operations keyed by received id: syncing and querying direct answers and
 * additions, creating, deleting and saving them, and fetching review data.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.StudyMaterialItem
import com.galrizo.api.response.StudyMaterialReviewResponse
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.AssignmentStudyMaterialBean
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * Three methods return remark beans paired with study material beans, remarks first, so callers
 * can destructure both from one call.
 */
interface StudyMaterialSource {
    /**
     * 合并本地与网络端的直接使用的直接作答数据，index大于0的代表追加题、index等于0的是对应父题直接作答答案
     */
    suspend fun syncStudyMaterialAnswers(receivedId: String): Pair<List<AssignmentRemarkBean>,
            List<AssignmentStudyMaterialBean>>

    /**
     * 查询非追加题对应的直接作答答案
     */
    fun queryStudyMaterialAnswers(receivedId: String): Pair<List<AssignmentRemarkBean>,
            List<AssignmentStudyMaterialBean>>


    /**
     * 创建直接作答并上传文件
     *
     */
    suspend fun createStudyMaterialAndUploadFile(receivedId: String, remarkType: Int = 2):List<StudyMaterialItem>

    /**
     * 删除直接作答
     */
    suspend fun deleteStudyMaterial(receivedId: String,remarkType: Int):Boolean

    /**
     * 存储直接作答
     *
     */
    fun saveStudyMaterial(assignmentStudyMaterialList: Collection<AssignmentStudyMaterialBean>,receivedId:String?,remarkType: Int): Boolean

    /**
     * Unlike most members here, this returns a raw ResponseBody wrapped in an Observable for the
     * given file url.
     */
    fun getFileWpsUrl(fileUrl: String): Observable<ResponseBody>

    /**
     * 同步追加题资料
     */
    suspend fun syncStudyMaterialAdditions(receivedId: String): Pair<List<AssignmentRemarkBean>, List<AssignmentStudyMaterialBean>>

    /**
     * 获取题目配图
     */
    suspend fun getMaterialReview(receivedId: String):
            Pair<StudyMaterialReviewResponse,List<AssignmentRemarkBean>>
}
