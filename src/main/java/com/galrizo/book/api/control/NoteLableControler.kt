/*
 * Declares the Retrofit endpoints for knowledge points and labels. It reads the full knowledge
 * tree, the tree for one notebook and the knowledge attached to a note, and it replaces a note's
 * knowledge list. It also creates and edits user labels. The reads and the note update return
 * RxJava Observables, while the label writes are suspend functions. Every call sends the apptoken
 * and Authorization headers and a version query.
 */
package com.galrizo.book.api.control

import com.galrizo.book.api.request.LabelUpdateVO
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.LabelResponse
import com.galrizo.book.api.response.LableAddResponse
import com.galrizo.book.api.response.LableGetResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 *   描述：标签类接口
 */
interface NoteLableControler {
    /**
     * studySectionCode and subjectCode are nullable, and a null one is omitted from the query.
     * With studySectionCode = null, for example, the URL carries only subjectCode and version.
     */
    @GET("api/learning-book/knowledge-trees")
    fun getKnowledgeTree(
        @Header("apptoken")
        appToken: String,
        @Header("Authorization")
        authorization: String,
        @Query("studySectionCode")
        studySectionCode: String?,
        @Query("subjectCode")
        subjectCode: String?,
        @Query("version")
        version: String,
    ): Observable<List<BaseKnowledgeTreeBean>>

    /**
     * 根据 notebookId 和 noteId 获取该笔记关联的知识点
     */
    @GET("api/learning-book/notebooks/{notebookId}/notes/{noteId}/knowledge")
    fun getKnowledgeLable(
        @Header("apptoken")
        appToken: String,
        @Header("Authorization") authorization: String,
        @Path("noteId") noteId: String,
        @Path("notebookId") notebookId: String,
        @Query("studySectionCode") studySectionCode: String?,
        @Query("version") version: String
    ): Observable<List<LableGetResponse>>

    /**
     * 我的一级标签获取的接口
     */
    @GET("api/learning-book/knowledge-trees/notebook/{notebookId}")
    fun getFilterKnowledgeList(
        @Header("apptoken") appToken: String,
        @Header("Authorization")
        authorization: String,
        @Path("notebookId") notebookId: String,
        @Query("studySectionCode") studySectionCode: String?,
        @Query("version") version: String,
    ): Observable<List<BaseKnowledgeTreeBean>>

    /**
     * 给用户创建标签
     */
    @POST("api/learning-book/labels/user/{userId}")
    suspend fun suspendCreateSelfLabel(
        @Header("apptoken")
        appToken: String,
        @Header("Authorization")
        authorization: String,
        @Path("userId") userId: Int?,
        @Query("labelType") labelType: String?,
        @Body labelCreate: LabelUpdateVO,
        @Query("version") version: String
    ):LabelResponse

    /**
     * Edits send a list of LabelUpdateVO in one PUT to the same path where creation POSTs a single
     * one. Response<Void> means the outcome is read from the status, and HTTP errors do not throw.
     * A null userId throws IllegalArgumentException because it fills a path segment.
     */
    @PUT("api/learning-book/labels/user/{userId}")
    suspend fun suspendEditLabel(
        @Header("apptoken") appToken: String,
        @Header("Authorization") authorization: String,
        @Path("userId") userId: Int?,
        @Query("labelType") labelType: String?,
        @Body labelCreateList: List<LabelUpdateVO>,
        @Query("version") version: String
    ):Response<Void>

    /**
     * 更新笔记的知识点
     */
    @PUT("api/learning-book/notebooks/{notebookId}/notes/{noteId}/knowledge")
    fun updateKnowledgeLable(
        @Header("apptoken") appToken: String,
        @Header("Authorization")
        authorization: String,
        @Path("noteId") noteId: String,
        @Path("notebookId") notebookId: String,
        @Body knowledgeIdList: List<String>,
        @Query("version") version: String
    ): Observable<LableAddResponse>

}
