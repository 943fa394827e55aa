/*
 * Waits a delay, reads the listener's answer handwriting caches, uploads their images and
 * handwriting through the repository, and hands the returned remote IDs back to the listener. Each
 * executor call first cancels the previous subscription. The upload runs on the io scheduler, and
 * results and errors are delivered on the Android main thread.
 */
package com.galrizo.assignment.discrete

import com.galrizo.assignment.utils.LoggerConfig

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 答题笔记异步任务
 */
class DiscreteAsyncTask(
    private val mDiscreteDataRepository: DiscreteDataRepository
) : DiscreteAuxiliary() {
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

    private var remarkDisposable: Disposable? = null

    /**
     * Calling this again before the delay ends cancels the pending run, so only the most recent
     * call's caches are read and sent.
     */
    override fun executor(discreteAsync: DiscreteAsyncListener, delay: Long) {
        dispose()
        val observable = createAnswerCacheList(discreteAsync, delay)
            .flatMap { discreteCacheList ->
                logger.info("开始上传笔迹···")
                mDiscreteDataRepository.submitRemarkAndImage(
                    discreteAsync.getReceivedId(),
                    discreteCacheList
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        remarkDisposable = observable.subscribeBy(
            onNext = { remarkList ->
                discreteAsync.setRemarkMap(remarkList)
                logger.info("上传笔迹数据: $remarkList")
            },
            onError = { throwable -> logger.error(throwable.message) }
        )
    }

    override fun dispose() {
        remarkDisposable?.dispose()
    }

}
