/*
 * Stores note source entries through the note source DAO and compresses each entry's note content
 * before writing. Reads pass the notebook id, plus needUpdate for the second overload, straight to
 * the DAO and turn a null result into an empty list. Saves first fill newContent with compressed
 * JSON, then write the batch. Every method defers its work until subscription and emits one value.
 * A companion keeps a lazily created shared instance.
 */
package com.galrizo.book.lib.datasource.local

import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.SchoolBookDatabase
import com.galrizo.book.lib.database.dao.NoteSourceDao
import com.galrizo.book.lib.database.entity.NoteSourceEntity
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.book.lib.utils.ZipUtil

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import org.slf4j.LoggerFactory

class NoteSourceLocalSourceImpl : NoteSourceLocalSource {

    private val noteSourceDao: NoteSourceDao = SchoolBookDatabase.getInstance().noteSourceDao()

    /**
     * Writes to the note logger named by LoggerConfig.NOTE.
     */
    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    override fun query(noteBookId: String): Observable<List<NoteSourceEntity>> {
        return Observable.create(object : ObservableOnSubscribe<List<NoteSourceEntity>> {
            override fun subscribe(emitter: ObservableEmitter<List<NoteSourceEntity>>) {
                if (emitter.isDisposed) {
                    return
                }
                val noteContentEntities = noteSourceDao.query(noteBookId)
                emitter.onNext(noteContentEntities ?: mutableListOf())
                emitter.onComplete()
            }
        })
    }

    override fun query(noteBookId: String, needUpdate: Boolean): Observable<List<NoteSourceEntity>> {
        return Observable.create(object : ObservableOnSubscribe<List<NoteSourceEntity>> {
            override fun subscribe(emitter: ObservableEmitter<List<NoteSourceEntity>>) {
                if (emitter.isDisposed) {
                    return
                }
                // The flag is handed to the DAO unchanged; how it selects rows is decided there.
                val noteContentEntities = noteSourceDao.query(noteBookId, needUpdate)
                emitter.onNext(noteContentEntities ?: mutableListOf())
                emitter.onComplete()
            }
        })
    }

    override fun save(noteEntity: List<NoteSourceEntity>): Observable<Boolean> {
        return Observable.create(object : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                // This mutates the caller's entities in place, so after the save their newContent
                // fields hold the compressed form.
                noteEntity.forEach {
                    val noteContent = it.noteContent
                    // Entries without noteContent keep whatever newContent they already had.
                    if (noteContent != null) {
                        // Content is first serialized with Gson, then compressed by
                        // ZipUtil.zipString.
                        it.newContent = ZipUtil.zipString(GsonUtils.toGsonString(noteContent))
                        // Logs the JSON length beside the compressed length for each entry; this
                        // serializes the content a second time.
                        logger.info("原始数据长度:${GsonUtils.toGsonString(noteContent)?.length},压缩后长度：${it.newContent?.length}")
                    }
                }
                // The DAO receives the list only after every entry has been processed by the loop
                // above.
                noteSourceDao.save(noteEntity)
                emitter.onNext(true)
                emitter.onComplete()
            }
        })
    }

    override fun delete(noteSourceEntity: NoteSourceEntity): Observable<Boolean> {
        return Observable.create(object : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                noteSourceDao.delete(noteSourceEntity)
                emitter.onNext(true)
                emitter.onComplete()
            }
        })
    }

    companion object {
        @Volatile
        private var INSTANCE: NoteSourceLocalSourceImpl? = null

        fun getInstance(): NoteSourceLocalSourceImpl {
            // Double-checked locking: the volatile field plus the second null check inside the
            // lock keep a single instance when threads race.
            if (INSTANCE == null) {
                synchronized(NoteSourceLocalSourceImpl::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = NoteSourceLocalSourceImpl()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
