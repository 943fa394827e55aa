/*
 * Backs the normal note store with the note DAO from SchoolBookDatabase. Each DAO call is wrapped
 * in a deferred Observable that emits once and completes. A companion object keeps one shared
 * instance, created lazily with double-checked locking, while the constructor stays public.
 */
package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.database.SchoolBookDatabase
import com.galrizo.book.lib.database.dao.NormalNoteDao
import com.galrizo.book.lib.database.entity.NormalNoteEntity

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class NormalNoteLocalSourceImpl : NormalNoteLocalSource {
    private val normalNoteDao: NormalNoteDao = SchoolBookDatabase.getInstance().normalNoteDao()

    override fun query(noteId: String): Observable<MutableList<NormalNoteEntity>> {
        return Observable.create(object : ObservableOnSubscribe<MutableList<NormalNoteEntity>> {
            override fun subscribe(emitter: ObservableEmitter<MutableList<NormalNoteEntity>>) {
                if (emitter.isDisposed) {
                    return
                }
                val noteEntities = normalNoteDao.query(noteId)
                // A null from the DAO becomes an empty list, so subscribers always receive one
                // list and never a null onNext.
                emitter.onNext(noteEntities ?: mutableListOf())
                emitter.onComplete()
            }
        })
    }

    override fun save(noteEntity: MutableList<NormalNoteEntity>): Observable<Boolean> {
        return Observable.create(object : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                // The whole list goes to the DAO in one call. If that call throws, the error
                // reaches onError and no true is emitted.
                normalNoteDao.save(noteEntity)
                emitter.onNext(true)
                emitter.onComplete()
            }
        })
    }

    override fun delete(noteEntity: NormalNoteEntity): Observable<Boolean> {
        return Observable.create(object : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                normalNoteDao.delete(noteEntity)
                emitter.onNext(true)
                emitter.onComplete()
            }
        })
    }

    companion object {
        /**
         * Volatile makes a fully built instance visible to other threads after the locked write,
         * which the unlocked first null check relies on.
         */
        @Volatile
        private var INSTANCE: NormalNoteLocalSourceImpl? = null
        fun getInstance(): NormalNoteLocalSourceImpl {
            if (INSTANCE == null) {
                // This second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                synchronized(NormalNoteLocalSourceImpl::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = NormalNoteLocalSourceImpl()
                    }
                }
            }
            // Non-null here because the block above assigns it whenever it is null and nothing
            // resets it.
            return INSTANCE!!
        }
    }
}
