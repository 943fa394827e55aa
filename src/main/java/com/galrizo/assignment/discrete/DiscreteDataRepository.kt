/*
 * Submits answer handwriting in two stages: local images in each cache are uploaded and their
 * paths replaced with the returned URLs, then every cache becomes a handwriting body posted for a
 * received ID. The result is the remote IDs the server maps to those bodies. submitRemarkAndImage
 * chains these stages, and getInstance lazily builds one shared instance.
 */
package com.galrizo.assignment.discrete

import com.galrizo.api.response.HandwritingBodyWrapper
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.cache.DiscreteCache
import com.galrizo.assignment.database.converters.RemarkContent
import com.galrizo.assignment.datasource.net.RemarkDataNetSource
import com.galrizo.assignment.upload.IUploadManager
import com.galrizo.assignment.upload.UploadManager
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.assignment.utils.LoggerConfig

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Collections

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 答案笔记提交
 */
class DiscreteDataRepository(
    private val remarkDataNetSource: RemarkDataNetSource,
    internal val uploadManager: IUploadManager
) : DiscreteDataSource {

    internal val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

    override fun submitAnswerRemarkImage(discreteCacheList: List<DiscreteCache>):
            Observable<List<DiscreteCache>> {
        // An empty input emits one empty list at once; otherwise the takeLast and map steps below
        // would complete without emitting anything.
        if (discreteCacheList.isEmpty()) {
            return Observable.just(ArrayList<DiscreteCache>())
        }
        // Caches are added in the order their uploads finish, not in input order. This same list
        // object is emitted once at the end.
        val list: MutableList<DiscreteCache> =
            Collections.synchronizedList(ArrayList<DiscreteCache>())
        val disposable = Observable.fromIterable(discreteCacheList)
            .flatMap { discreteCache ->
                val imageEntityList = discreteCache.images
                if (imageEntityList.isNullOrEmpty()) {
                    return@flatMap Observable.just(discreteCache)
                }
                val localPathList: MutableList<String> = ArrayList<String>()
                for (imageEntity in imageEntityList) {
                    // Paths starting with "http" count as already uploaded; of one such path and
                    // one local file path, only the local one is uploaded.
                    if (!imageEntity.path.startsWith("http")) {
                        localPathList.add(imageEntity.path)
                    }
                }
                if (localPathList.isEmpty()) {
                    return@flatMap Observable.just(discreteCache)
                }
                logger.info("开始上传图片：$localPathList")
                // Requires config.uerLocalSource to be set, or the non-null assertion throws and
                // the stream errors.
                uploadManager.uploadLocalFiles(
                    Assignment.application,
                    Assignment.config.uerLocalSource!!.appToken,
                    Assignment.config.uerLocalSource!!.authorization,
                    localPathList
                )
                    .subscribeOn(Schedulers.io())
                    .map { resultList ->
                        for (result in resultList) {
                            // Results are matched to images by comparing the result tag with the
                            // original local path. A match overwrites the path in place on the
                            // cache's own image objects, and a tag matching no path changes
                            // nothing.
                            for (imageEntity in imageEntityList) {
                                val equals = (imageEntity.path == result.tag)
                                if (equals) {
                                    imageEntity.path = result.accessUrl!!
                                    logger.info("上传图片成功：${imageEntity.path}")
                                }
                            }
                        }
                        return@map discreteCache.apply { images = imageEntityList }
                    }
            }
            .doOnNext { discreteCache ->
                list.add(discreteCache)
            }
            .takeLast(1)
            .map<List<DiscreteCache>> { list }
        return disposable
    }

    override fun submitRemarkAndImage(
        receivedId: String,
        discreteCacheList: List<DiscreteCache>
    ): Observable<List<String>> {
        return submitAnswerRemarkImage(discreteCacheList)
            .flatMap { submitHandwriting(receivedId, it) }
    }

    override fun submitHandwriting(
        receivedId: String,
        discreteCacheList: List<DiscreteCache>
    ): Observable<List<String>> {
        return createHandwritingBody(discreteCacheList)
            .flatMap { list ->
                remarkDataNetSource.addHandwritingNoErrorHandler(receivedId, list)
                    .map { map ->
                        val arrayList = ArrayList<String>()
                        // Keeps body order and drops bodies whose remoteName is missing from the
                        // server's map. For example, three bodies with two mapped names give two
                        // IDs.
                        for (body in list) {
                            val id = map[body.remoteName]
                            if (id != null) {
                                arrayList.add(id)
                            }
                        }
                        arrayList
                    }
            }
    }

    override fun createHandwritingBody(discreteCacheList: List<DiscreteCache>):
            Observable<List<HandwritingBodyWrapper>> {
        return Observable.create { emitter ->
            val bodyList = ArrayList<HandwritingBodyWrapper>()
            // One body per cache in input order. The remark cache is wrapped in RemarkContent, and
            // the images are serialized to JSON after any URL replacement above.
            for (cache in discreteCacheList) {
                bodyList.add(
                    HandwritingBodyWrapper.createHandwritingBody(cache.remoteName)
                        .withContent(RemarkContent(cache.remarkCache).string)
                        .withImageContent(GsonUtils.toGsonString(cache.images))
                        .withAuxContent(cache.auxContent)
                        .build()
                )
            }
            emitter.onNext(bodyList)
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: DiscreteDataRepository? = null

        /**
         * The volatile field lets the unlocked first check see a fully built instance. The second
         * check inside the lock stops two threads from both creating one.
         */
        fun getInstance(): DiscreteDataRepository {

            if (null == INSTANCE) {
                synchronized(DiscreteDataRepository::class.java) {
                    if (null == INSTANCE) {
                        INSTANCE = DiscreteDataRepository(
                            RemarkDataNetSource.create(),
                            UploadManager.getInstance()
                        )
                    }
                }
            }
            return INSTANCE!!
        }

    }
}
