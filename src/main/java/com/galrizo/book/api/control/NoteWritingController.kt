/*
 * Declares the Retrofit endpoints for note pages in a notebook and for handwriting. Pages are
 * created, listed by knowledge ids, updated and deleted under a notebook path, and handwriting is
 * fetched by id or uploaded as gzip-marked content. One handwriting fetch path is declared three
 * times, differing only in how the result is delivered: an RxJava Observable, a suspend List, or a
 * suspend MutableList. Every call sends the apptoken and Authorization headers and a version
 * query.
 */
package com.galrizo.book.api.control

import com.galrizo.book.api.request.HandBodyVO
import com.galrizo.book.api.request.NotePageCreateVO
import com.galrizo.book.api.request.NoteUpdateVO
import com.galrizo.book.api.response.NotePageResponse
import com.galrizo.book.api.response.NoteWritingResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 *   <p/> 笔记相关服务接口
 */
interface NoteWritingController {

    /**
     * Creates a page from the NotePageCreateVO body and emits the created NotePageResponse once.
     */
    @POST("api/learning-book/notebooks/{notebookId}/notes")
    fun addNotePage(
        @Header("apptoken") //笔记-增加页
        appToken: String,
        @Header("Authorization")
        authorization: String,
        @Path("notebookId")
        notebookId: String,
        @Body notebookNoteCreateVO: NotePageCreateVO,
        @Query("version") version: String
    ): Observable<NotePageResponse>


    /**
     * A List query value expands into one parameter per element, so ids [a, b] give
     * knowledgeIdList=a&knowledgeIdList=b. An empty list adds no knowledgeIdList parameter at all.
     */
    @GET("api/learning-book/notebooks/{notebookId}/notes")
    fun syncNotePageList(
        @Header("apptoken")
        appToken: String,
        @Header("Authorization")
        authorization: String,
        @Path("notebookId")
        notebookId: String,
        @Query("knowledgeIdList")
        knowledgeIdList: List<String>,
        @Query("version") version: String
    ): Observable<List<NotePageResponse>>


    /**
     * DELETE for one page; the reply is still parsed into a NotePageResponse rather than
     * discarded.
     */
    @DELETE("api/learning-book/notebooks/{notebookId}/notes/{noteId}")
    fun deleteNotePage(
        @Header("apptoken")
        appToken: String,
        @Header("Authorization")
        authorization: String,
        @Path("notebookId") notebookId: String,
        @Path("noteId") noteId: String,
        @Query("version") version: String
    ): Observable<NotePageResponse>


    /**
     * Replaces the page content with the NoteUpdateVO body, using the same notebook and note path
     * as deleteNotePage.
     */
    @PUT("api/learning-book/notebooks/{notebookId}/notes/{noteId}")
    fun updateNoteContent(
        @Header("apptoken")
        appToken: String,
        @Header("Authorization")
        authorization: String,
        @Path("notebookId") notebookId: String,
        @Path("noteId") noteId: String,
        @Body noteUpdateVO: NoteUpdateVO,
        @Query("version") version: String
    ): Observable<NotePageResponse>

    /**
     * Fetches handwriting records for the ids in the POST body; the list type allows null entries.
     */
    @POST("api/handwriting/s")
    fun syncList(
        @Header("apptoken") appToken: String,
        @Header("Authorization") authorization: String,
        @Body ids: List<String?>,
        @Query("version") version: String
    ): Observable<List<NoteWritingResponse>>

    /**
     * Same request as syncList, but as a suspend call that returns the list directly and throws an
     * HttpException on a non-2xx status.
     */
    @POST("api/handwriting/s")
    suspend fun suspendSyncList(
        @Header("apptoken") appToken: String,
        @Header("Authorization") authorization: String,
        @Body ids: List<String?>,
        @Query("version") version: String
    ): List<NoteWritingResponse>

    /**
     * The same request again, typed MutableList so the caller can add or remove records in the
     * result.
     */
    @POST("api/handwriting/s")
    suspend fun syncHandwritingList(
        @Header("apptoken") appToken: String,
        @Header("Authorization") authorization: String,
        @Body ids: List<String?>,
        @Query("version") version: String
    ): MutableList<NoteWritingResponse>

    /**
     * The static header only labels the body as gzip; Retrofit itself does not compress it.
     * compressed and toImage go as query flags beside the HandBodyVO body, and the reply is a list
     * of strings emitted once.
     */
    @Headers("Content-Encoding: gzip")
    @POST("api/handwriting/content")
    fun addHandwriting(
        @Header("apptoken") appToken: String, @Header("Authorization") authorization: String, @Body handBodyVO: HandBodyVO,
        @Query("compressed") compressed: Boolean,
        @Query("toImage") toImage: Boolean,
        @Query("version") version: String
    ): Observable<List<String>>
}
