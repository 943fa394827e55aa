/*
 * Caches subject list pages as JSON text inside subject entities stored through the subject DAO.
 * getSubjectByPage maps the page number to an entity id with SubjectEntity.getIdByPage. It then
 * reads the first matching row and decodes its subjectPageData. saveSubjectByPage writes an entity
 * as given.
 */
package com.galrizo.book.lib.datasource.local

import android.text.TextUtils

import com.galrizo.book.api.response.PagingResponse
import com.galrizo.book.lib.database.SchoolBookDatabase
import com.galrizo.book.lib.database.dao.SubjectDao
import com.galrizo.book.lib.database.entity.SubjectEntity
import com.galrizo.book.lib.utils.GsonUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class SubjectListLocalSourceImpl:SubjectListLocalSource {

    private val subjectDao: SubjectDao = SchoolBookDatabase.getInstance().subjectDao()

    override fun getSubjectByPage(page: Int): Observable<PagingResponse> {
        return Observable.create(ObservableOnSubscribe<PagingResponse> { emitter ->
            if (emitter.isDisposed) {
                return@ObservableOnSubscribe
            }
            // The id comes only from the page number, so one row per page is looked up.
            val id = SubjectEntity.getIdByPage(page)
            val subjectEntity = subjectDao.query(id)

            // Fallback built from the requested page and an empty ArrayList, emitted whenever no
            // usable cached page exists.
            val default = PagingResponse(page, 0, ArrayList(), 0,0)
            var pagingResponse: PagingResponse? = null

            if (!subjectEntity.isNullOrEmpty()) {
                val entity = subjectEntity!![0]

                // TextUtils.isEmpty treats null and empty text alike, so a row without page data
                // falls back to the default.
                if(!TextUtils.isEmpty(entity.subjectPageData)){
                    pagingResponse = GsonUtils.toBean<PagingResponse>(entity.subjectPageData, PagingResponse::class.java)
                }
            }
            // A decode that returns null also falls back to the default.
            emitter.onNext(pagingResponse ?: default)
            emitter.onComplete()
        })
    }

    override fun saveSubjectByPage(subjectEntity: SubjectEntity): Observable<Boolean> {
        return Observable.create { emitter ->
            if (emitter.isDisposed) {
                return@create
            }
            // The entity is written as passed, and true is emitted once the DAO call returns.
            subjectDao.save(subjectEntity)
            emitter.onNext(true)
        }
    }
}
