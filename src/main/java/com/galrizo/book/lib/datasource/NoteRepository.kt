/*
 * Serves notes from a NoteSourceLocalSource on the io scheduler and decompresses note content on
 * the way out. Both query overloads pass the local result through a map step. That step replaces
 * each entity's newContent with ZipUtil.unzipString's result when ZipUtil.isZip flags it, changes
 * the entities in place and emits the same list. Saving first checks every entity's content size
 * against maxLocal before handing the list on, and deletes go straight to the local source. One
 * shared instance is built lazily in the companion object from the scheduler and local source
 * singletons.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.android.rxschedulers.SchedulerProvider
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.entity.NoteSourceEntity
import com.galrizo.book.lib.datasource.local.NoteSourceLocalSource
import com.galrizo.book.lib.datasource.local.NoteSourceLocalSourceImpl
import com.galrizo.book.lib.utils.ZipUtil
import io.reactivex.Observable
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class NoteRepository(private val schedulerProvider: BaseSchedulerProvider,
                     private val noteSourceLocalSource: NoteSourceLocalSource) : NoteDataSource {
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    /**
     * Size limit for noteContent.content; if any entity in a list exceeds it, saveNoteList writes
     * none of them.
     */
    private val maxLocal = 5000
    override fun queryNoteByNoteBookId(noteBookId: String): Observable<List<NoteSourceEntity>> {
        return noteSourceLocalSource.query(noteBookId)
                .map { noteSourceEntities ->
                    for (noteSourceEntity in noteSourceEntities) {
                        // Unzipping is decided per entity, so plain and zipped rows can sit in one
                        // list, and plain ones pass through unchanged.
                        if (ZipUtil.isZip(noteSourceEntity.newContent)) {
                            noteSourceEntity.newContent = ZipUtil.unzipString(noteSourceEntity.newContent)
                        }
                    }
                    noteSourceEntities
                }
                .subscribeOn(schedulerProvider.io())
    }

    override fun queryNoteByNoteBookId(noteBookId: String,
                                       needUpdate: Boolean): Observable<List<NoteSourceEntity>> {
        // Same decompression as the other overload; needUpdate is only passed on to the local
        // source.
        return noteSourceLocalSource.query(noteBookId, needUpdate)
                .map { noteSourceEntities ->
                    for (noteSourceEntity in noteSourceEntities) {
                        if (ZipUtil.isZip(noteSourceEntity.newContent)) {
                            noteSourceEntity.newContent = ZipUtil.unzipString(noteSourceEntity.newContent)
                        }
                    }
                    noteSourceEntities
                }
                .subscribeOn(schedulerProvider.io())
    }

    override fun saveNoteList(noteSourceEntity: List<NoteSourceEntity>): Observable<Boolean> {
        for (entity in noteSourceEntity) {
            // Elvis binds tighter than >, so missing noteContent or content counts as size 0; one
            // entity with size 5001 makes the method return at once.
            if(entity.noteContent?.content?.size ?: 0 > maxLocal){
                // Emits true although nothing in the list was saved, and this result is not moved
                // to the io scheduler.
                return Observable.just(true)
            }
        }
        return noteSourceLocalSource.save(noteSourceEntity)
                .subscribeOn(schedulerProvider.io())
    }

    override fun updateNoteByNoteId(noteId: String): Observable<Boolean> {
        return Observable.just(true)
    }

    override fun deleteNoteByNoteId(noteSourceEntity: NoteSourceEntity): Observable<Boolean> {
        return noteSourceLocalSource.delete(noteSourceEntity)
                .subscribeOn(schedulerProvider.io())
    }

    companion object {
        /**
         * 使用双比较锁定模式 (DCL) 实现单例
         * volatile: 保证多线程下实例的可见性
         */
        @Volatile
        private var noteRepository: NoteRepository? = null
        val instance: NoteRepository
            get() {
                if (noteRepository == null) {
                    synchronized(NoteRepository::class.java) {
                        if (noteRepository == null) {
                            val schedulerProvider: BaseSchedulerProvider = SchedulerProvider.getInstance()
                            val noteSourceLocalSource: NoteSourceLocalSource = NoteSourceLocalSourceImpl.getInstance()
                            noteRepository = NoteRepository(schedulerProvider, noteSourceLocalSource)
                        }
                    }
                }
                // By this point the field was set either by an earlier call or inside the lock
                // above, so the non-null assertion holds.
                return noteRepository!!
            }
    }
}
