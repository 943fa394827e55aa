/*
 * Turns DiscreteCache answers into note bodies and submits them through the note content source.
 * Before submitting, it uploads any local image files so that their paths become remote URLs.
 * submitRemarkAndImage and its Async twin chain submitAnswerRemarkImage into submitHandwriting or
 * submitHandwritingAsync, which chain createHandwritingBody into the source's add call. The upload
 * step changes each cache's image entries in place, and one lazily built instance is shared
 * through getInstance.
 */
package com.galrizo.book.lib.discrete

import com.galrizo.book.api.response.AuxContent
import com.galrizo.book.api.response.NoteWritingBody
import com.galrizo.book.lib.cache.DiscreteCache
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.converter.RemarkContent
import com.galrizo.book.lib.datasource.net.NoteContentSourceImpl
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.upload.IUploadManager
import com.galrizo.book.lib.upload.UploadManager
import com.galrizo.book.lib.utils.GsonUtils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Collections

import org.slf4j.LoggerFactory

/**
 * 单例
 */
class DiscreteDataRepository(
    private val mNoteContentSource: NoteContentSourceImpl,
    private val uploadManager: IUploadManager
) :
    DiscreteDataSource {

    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    override fun submitHandwriting(
        receivedId: String,
        discreteCacheList: List<DiscreteCache>,
        auxContent: AuxContent?
    ): Observable<List<String>> {
        // The bodies are built first, and then the whole list goes to the source in a single
        // addHandwriting call.
        return createHandwritingBody(discreteCacheList, auxContent).flatMap {
            mNoteContentSource.addHandwriting(it)
        }
    }

    override fun submitHandwritingAsync(
        receivedId: String,
        discreteCacheList: List<DiscreteCache>,
        auxContent: AuxContent?
    ): Observable<List<String>> {
        // This is the same chain as submitHandwriting, but it ends in addHandwritingAsync.
        return createHandwritingBody(discreteCacheList, auxContent).flatMap {
            mNoteContentSource.addHandwritingAsync(it)
        }
    }

    override fun createHandwritingBody(
        discreteCacheList: List<DiscreteCache>,
        auxContent: AuxContent?
    ): Observable<List<NoteWritingBody>> {
        // On subscription this emits the list exactly once, and it signals no onComplete here.
        return Observable.create<List<NoteWritingBody>> {
            // Each cache becomes one body, in input order: the remark cache goes through
            // RemarkContent, and the images are written as JSON. A null auxContent falls back to
            // AuxContent(0, true), so every body carries aux JSON.
            val list = discreteCacheList.map { answerCache ->
                NoteWritingBody(
                    content = RemarkContent(answerCache.remarkCache).getString(),
                    imageContent = GsonUtils.toGsonString(answerCache.images),
                    auxContent = GsonUtils.toGsonString(auxContent ?: AuxContent(0, true))
                )
            }
            it.onNext(list)
        }
    }

    override fun submitRemarkAndImage(
        receivedId: String,
        discreteCacheList: List<DiscreteCache>,
        auxContent: AuxContent?
    ): Observable<List<String>> {
        // Images are uploaded first, so the caches that are submitted already carry rewritten
        // remote paths.
        return submitAnswerRemarkImage(discreteCacheList).flatMap {
            submitHandwriting(receivedId, it, auxContent)
        }
    }

    override fun submitRemarkAndImageAsync(
        receivedId: String,
        discreteCacheList: List<DiscreteCache>,
        auxContent: AuxContent?
    ): Observable<List<String>> {
        return submitAnswerRemarkImage(discreteCacheList).flatMap {
            submitHandwritingAsync(receivedId, it, auxContent)
        }
    }

    /**
     * 子答案批注与图片提交
     */
    override fun submitAnswerRemarkImage(
        discreteCacheList: List<DiscreteCache>
    ): Observable<List<DiscreteCache>> {
        // An empty input returns an empty list directly, because takeLast(1) on an empty stream
        // would emit nothing.
        if (discreteCacheList.isEmpty())
            return Observable.just(mutableListOf())

        // The list is synchronized because the inner upload streams emit on io threads. Caches
        // land here in completion order, not input order.
        val list = Collections.synchronizedList(ArrayList<DiscreteCache>())

        return Observable.fromIterable(discreteCacheList)
            .flatMap { answerCache ->
                val images = answerCache.images
                //如果没有图片直接返回
                if (images.isNullOrEmpty())
                    // A cache with no images passes through unchanged.
                    return@flatMap Observable.just(answerCache)

                //提交
                val paths = mutableListOf<String>()

                images.forEach {
                    if (!it.path.startsWith("http"))
                        paths.add(it.path)
                }

                // If every image is already remote, there is nothing to upload.
                if (paths.isEmpty())
                    return@flatMap Observable.just(answerCache)

                // The upload needs config.uerLocalSource to be set, because the !! throws if it is
                // null.
                logger.info("开始上传图片：$paths")
                //上传
                uploadManager.uploadLocalFiles(
                    SchoolBook.application,
                    SchoolBook.config.uerLocalSource!!.appToken,
                    SchoolBook.config.uerLocalSource!!.authorization, paths
                ).subscribeOn(Schedulers.io())
                    .map {
                        // Each uploaded file is matched to the image whose path equals the file's
                        // tag. A null access URL sets that path to an empty string.
                        it.forEach { file ->
                            for (photoWallEntity in images) {
                                if (photoWallEntity.path == file.tag) {
                                    file.accessUrl.let { url ->
                                        photoWallEntity.path = url ?: ""
                                        logger.info("上传图片成功：${photoWallEntity.path}")
                                    }
                                }
                            }
                        }
                        answerCache.images = images
                        answerCache
                    }
            }
            .doOnNext {
                // Every finished cache is appended here. takeLast(1) then waits for all inner
                // streams to finish, and map swaps that last item for the whole list, so one
                // emission follows once all uploads are done.
                list.add(it)
            }
            .takeLast(1)
            .map {
                list
            }
    }

    companion object {

        @Volatile private var INSTANCE: DiscreteDataRepository? = null

        fun getInstance(): DiscreteDataRepository =
            INSTANCE ?: synchronized(DiscreteDataRepository::class.java) {
                INSTANCE ?: DiscreteDataRepository(
                    NoteContentSourceImpl(),
                    UploadManager.instance
                ).also { INSTANCE = it }
            }
    }
}
