/*
 * Runs one delayed upload of cached notes at a time. Each call to executor cancels the previous
 * subscription and waits the given number of seconds. It then reads the listener's cache list,
 * submits it with the receiving id through the repository, and passes each result to setRemarkMap
 * on the main thread, using the default tag. Errors are only logged.
 */
package com.galrizo.book.lib.discrete

import com.galrizo.book.lib.config.LoggerConfig

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 离散上传缓存的默认实现
 */
class DiscreteAsyncTask(private val mDiscreteDataRepository: DiscreteDataRepository) : DiscreteAuxiliary() {

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    private var remarkDisposable: Disposable? = null

    override fun executor(discreteAsync: DiscreteAsyncListener, delay: Long) {
        // Disposing first means a newer call cancels a pending or running upload, so only the
        // latest result reaches setRemarkMap.
        dispose()
        val subscribeBy = createAnswerCacheList(discreteAsync, delay)
            .flatMap {
                logger.info("开始上传笔迹···")
                // flatMap feeds the repository's emissions to onNext one by one, so each emitted
                // list is stored.
                mDiscreteDataRepository
                    .submitRemarkAndImage(discreteAsync.getReceivedId(), it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { logger.error(it.message) },
                onNext = { list ->
                    discreteAsync.setRemarkMap(list)
                    logger.info("上传笔迹数据: $list")
                }
            )
        // The handle is kept so that the next executor call or dispose can cancel this upload.
        remarkDisposable = subscribeBy
    }

    override fun dispose() {
        remarkDisposable?.dispose()
    }

}
