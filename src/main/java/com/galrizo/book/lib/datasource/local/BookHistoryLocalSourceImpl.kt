/*
 * Implements the course-position store on the subject content DAO of the shared SchoolBookDatabase
 * instance. Each method wraps one DAO call in Observable.create, so the database is not touched
 * until someone subscribes. The call then runs on whichever scheduler the subscriber chose, and
 * each stream emits one value and completes.
 */
package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.SchoolBookDatabase
import com.galrizo.book.lib.database.dao.SubjectContentHistoryDao
import com.galrizo.book.lib.database.entity.SubjectContentHistoryEntity

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class BookHistoryLocalSourceImpl : BookHistoryLocalSource {

    /**
     * Resolved once when the object is built, so the database singleton is fetched at construction
     * rather than on each call.
     */
    private val bookContentHistoryDao: SubjectContentHistoryDao =
        SchoolBookDatabase.getInstance().subjectContentDao()

    override fun query(subjectCode: String): Observable<SubjectContentHistoryEntity> {
        return Observable.create(object : ObservableOnSubscribe<SubjectContentHistoryEntity> {
            override fun subscribe(emitter: ObservableEmitter<SubjectContentHistoryEntity>) {
                // A subscriber that has already disposed gets no query and no events.
                if (emitter.isDisposed) {
                    return
                }
                val entity = bookContentHistoryDao.query(subjectCode)
                // A missing row becomes a freshly constructed entity because RxJava 2 rejects null
                // onNext values. Callers therefore cannot detect "no history" by null and must
                // inspect the entity's fields.
                emitter.onNext(entity ?: SubjectContentHistoryEntity())
                emitter.onComplete()
            }
        })
    }

    override fun save(subjectContentHistoryEntity: SubjectContentHistoryEntity): Observable<Boolean> {
        return Observable.create(object : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                // An exception from the DAO escapes subscribe and Observable.create routes it to
                // onError, so true is emitted only after the save has returned.
                bookContentHistoryDao.save(subjectContentHistoryEntity)
                emitter.onNext(true)
                emitter.onComplete()
            }
        })
    }

    override fun delete(subjectCode: String): Observable<Boolean> {
        return Observable.create(object : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                bookContentHistoryDao.delete(subjectCode)
                emitter.onNext(true)
                emitter.onComplete()
            }
        })
    }
}
