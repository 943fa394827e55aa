/*
 * Keeps one upload task per stem id and sends each DiscreteAsyncListener to the task for its stem,
 * creating the task on first use. A lazily built, process-wide instance wraps the shared
 * DiscreteDataRepository. discreteAsyncMonitoring remembers the latest listener and, when a
 * different one (or null) replaces it, flushes the previous one through discreteAsync.
 * cancelDiscreteAsync disposes every task and empties the map, so later requests start fresh
 * tasks.
 */
package com.galrizo.assignment.discrete

import com.galrizo.assignment.utils.LoggerConfig
import org.slf4j.LoggerFactory

/**
 * @param mDiscreteDataRepository 数据仓库对象
 * @Description: 画笔回调管理类：实现画论回调的缓存管理（包含画论回调缓存）
 */
class DiscreteManager constructor(private val mDiscreteDataRepository: DiscreteDataRepository) {

    private val logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

    companion object {
        @Volatile
        private var instance: DiscreteManager? = null

        // Double-checked locking: the @Volatile field is read without the lock, and the second
        // check inside the lock stops two threads from each building an instance.
        fun getInstance() = instance ?: synchronized(
            DiscreteManager::class.java
        ) { instance ?: DiscreteManager(DiscreteDataRepository.getInstance()).also { instance = it } }
    }
    /**
     * 画论回调辅助类
     */
    private val remarkMap = HashMap<String, IDiscreteAuxiliary>()

    /** 记录上一次的画笔对象 */
    private var lastDiscreteAsync: DiscreteAsyncListener? = null

    /**
     * 请求画笔回调监听
     *
     * @param currentDiscreteAsync 画笔回调监听对象
     * */
    fun discreteAsyncMonitoring(currentDiscreteAsync: DiscreteAsyncListener? = null) {
        lastDiscreteAsync?.apply {
            // Registering the same listener again sends nothing, while passing null flushes the
            // old listener and then clears it.
            if (this != currentDiscreteAsync) {
                discreteAsync(lastDiscreteAsync!!)
            }
        }
        lastDiscreteAsync = currentDiscreteAsync
    }

    /**
     * 请求画笔回调
     *
     * @param discreteAsync 画笔回调监听对象
     * @param delay 延迟
     * */
    fun discreteAsync(discreteAsync: DiscreteAsyncListener, delay: Long = 0L) {
        val stemId = discreteAsync.getStemId()
        logger.info("正在上传的画笔ID为：$stemId")
        // Repeated requests for one stem id reuse the same task rather than starting parallel
        // ones.
        if (remarkMap[stemId] == null) {
            remarkMap[stemId] = DiscreteAsyncTask(
                mDiscreteDataRepository
            )
        }
        remarkMap[stemId]?.executor(discreteAsync, delay)
    }

    /**
     * 取消画笔回调上传进程
     * */
    fun cancelDiscreteAsync() {
        remarkMap.forEach { (_, discreteAsyncTask) ->
            discreteAsyncTask.dispose()
        }
        remarkMap.clear()
    }
}
