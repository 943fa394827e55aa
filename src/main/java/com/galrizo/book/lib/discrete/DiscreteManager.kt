/*
 * Keeps one IDiscreteAuxiliary task per stem id and routes sync requests to that task. It also
 * tracks the last touched board, so that moving to another board triggers a sync of the previous
 * one. cancelDiscreteAsync disposes every task and empties the map. A single instance built on
 * DiscreteDataRepository is shared through getInstance.
 */
package com.galrizo.book.lib.discrete

import com.galrizo.book.lib.config.LoggerConfig

import org.slf4j.LoggerFactory

/**
 * 答案同步并发
 */
class DiscreteManager(
    private val mDiscreteDataRepository: DiscreteDataRepository
) {

    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    private var lastDiscreteAsync: DiscreteAsyncListener? = null
    private val remarkMap: HashMap<String, IDiscreteAuxiliary> =
        hashMapOf() // <stemId, IDiscreteAuxiliary>

    companion object {
        @Volatile
        private var INSTANCE: DiscreteManager? = null
        fun getInstance(): DiscreteManager =
            INSTANCE ?: synchronized(DiscreteManager::class.java) {
                INSTANCE ?: DiscreteManager(DiscreteDataRepository.getInstance())
                    .also { INSTANCE = it }
            }
    }

    fun discreteAsync(discreteAsync: DiscreteAsyncListener, delay: Long = 0) {
        logger.info("正在上传的画笔ID为：${discreteAsync.getStemId()}")
        // A DiscreteAsyncTask is created lazily for each stem id, and later calls with the same id
        // reuse it.
        if (remarkMap[discreteAsync.getStemId()] == null) {
            val discreteAsyncTask = DiscreteAsyncTask(mDiscreteDataRepository)
            remarkMap[discreteAsync.getStemId()] = discreteAsyncTask
        }

        remarkMap[discreteAsync.getStemId()]?.executor(discreteAsync, delay)
    }

    fun discreteAsyncMonitoring(currentDiscreteAsync: DiscreteAsyncListener? = null) {
        logger.info("正在触摸画板ID为：${currentDiscreteAsync?.getStemId()}")
        lastDiscreteAsync?.let {
            // The check uses equals. For example, after touching A and then B, A is synced with
            // delay 0; touching B again does nothing. Passing null syncs the last board and clears
            // the record.
            if (it != currentDiscreteAsync)
                discreteAsync(lastDiscreteAsync!!)
        }
        lastDiscreteAsync = currentDiscreteAsync
    }

    fun cancelDiscreteAsync() {
        remarkMap.forEach { (_, discreteAuxiliary) ->
            discreteAuxiliary.dispose()
        }
        // After clearing, the next discreteAsync builds fresh tasks.
        remarkMap.clear()
    }
}
