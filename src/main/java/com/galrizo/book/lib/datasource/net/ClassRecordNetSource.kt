/*
 * Declares the network operations for class records: the first seven methods return Observables,
 * while syncClassroomVideo and addNote are suspend functions that must be called from a coroutine
 * and return their result directly.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.response.ClassroomVideoResponse
import com.galrizo.book.api.response.RecordCount
import com.galrizo.book.api.response.RecordListResponse
import com.galrizo.book.api.response.RecordPushResponse
import io.reactivex.Observable
import okhttp3.ResponseBody

interface ClassRecordNetSource {

    /**
     * startTime and endTime default to null here; overrides cannot redeclare defaults, so callers
     * that omit them get null through this declaration.
     */
    fun getRecordList(
        collected: Boolean?, pi: Int,
        ps: Int, subject: String,
        startTime: Long? = null, endTime: Long? = null
    ): Observable<RecordListResponse>

    fun getRecordCount(): Observable<List<RecordCount>>

    fun getScreenPushList(classRecordId: String?): Observable<List<RecordPushResponse>>

    fun getBlackBoardList(classRecordId: String?): Observable<List<RecordPushResponse>>

    fun getBroadcastShotList(classRecordId: String?): Observable<List<RecordPushResponse>>

    fun doRecordCollect(id: String, flag: Boolean): Observable<ResponseBody>

    fun doRecordDelete(id: String): Observable<ResponseBody>

    suspend fun syncClassroomVideo(classRecordId: String?): List<ClassroomVideoResponse>

    suspend fun addNote(id: String?, customName: String?):Boolean

}
