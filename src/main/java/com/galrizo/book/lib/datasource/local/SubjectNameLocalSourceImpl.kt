/*
 * Keeps the subject name list as one JSON string in a single database row, always stored under the
 * fixed SubjectNameListEntity.subjectId. An update serializes the whole list and saves it under
 * that id, then returns the read path. The read path loads and parses the row when the Observable
 * is subscribed, emits the list once and completes.
 */
package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.SchoolBookDatabase
import com.galrizo.book.lib.database.dao.SubjectNameListDao
import com.galrizo.book.lib.database.entity.SubjectNameListEntity
import com.galrizo.book.lib.datasource.bean.NoteListSubject
import com.galrizo.book.lib.utils.GsonUtils
import io.reactivex.Observable

class SubjectNameLocalSourceImpl : SubjectNameLocalSource {
    
    private val subjectNameDao: SubjectNameListDao = SchoolBookDatabase.getInstance().subjectNameDao()
    
    override fun updateSubjectNameList(noteListSubject: List<NoteListSubject>): Observable<List<NoteListSubject>> {
        // Every update uses the same fixed id, so the whole list is written to one row rather than
        // adding a row per call.
        val subjectListEntity = SubjectNameListEntity().apply {
            this.id = SubjectNameListEntity.subjectId
            // If serialization returns null, an empty string is stored instead of null.
            this.noteListSubject = GsonUtils.toGsonString(noteListSubject) ?: ""
        }
        // The save runs on the calling thread as soon as this method is called, before anything
        // subscribes to the returned Observable.
        subjectNameDao.save(subjectListEntity)
        // The result is read back from the database on subscription, not echoed from the input
        // list.
        return getSubjectNameList()
    }
    
    override fun getSubjectNameList(): Observable<List<NoteListSubject>> {
        return Observable.create { emitter ->
            if (emitter.isDisposed) {
                return@create
            }
            // Starts as an empty list, so a missing row or a null parse result still emits an
            // empty list rather than an error.
            var subjectNameList: List<NoteListSubject> = arrayListOf()
            val subjectEntityList = subjectNameDao.query(SubjectNameListEntity.subjectId)
            // Only the first matching row is parsed, even if the query returns several.
            if (!subjectEntityList.isNullOrEmpty()) {
                GsonUtils.toList(
                        subjectEntityList[0].noteListSubject,
                        NoteListSubject::class.java
                )?.apply {
                    subjectNameList = this
                }
            }
            emitter.onNext(subjectNameList)
            emitter.onComplete()
        }
    }
}
