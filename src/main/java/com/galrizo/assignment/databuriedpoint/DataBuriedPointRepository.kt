/*
 * Groups collected events into writing sessions with start and end markers, then stores them.
 * Producers queue CollectBean events through collect or collectObservable. One loop, started by
 * getInstance on the shared executor, takes them one at a time and passes each to
 * handleCollectEvent. That method checks whether the previous and current events are pad events
 * and picks one of five handlers. Those handlers add start and end events around runs of pad
 * activity, timed a few milliseconds earlier so they sort before the event that caused them. The
 * three last* fields hold the open session between events, and only that loop changes them.
 */
package com.galrizo.assignment.databuriedpoint

import com.galrizo.assignment.database.converters.DataPointContent
import com.galrizo.assignment.database.entity.CollectBean
import com.galrizo.assignment.datasource.CollectDataSource
import com.galrizo.assignment.datasource.CollectRepository
import com.galrizo.assignment.discrete.DiscreteManager
import com.galrizo.assignment.utils.LoggerConfig
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

class DataBuriedPointRepository(private val collectDataSource: CollectDataSource) :
    DataBuriedPointSource, Runnable {
    /**
     * Unbounded queue, so put never waits for space. It is the only hand-off between producer
     * threads and the consumer loop.
     */
    private val linkedQueue: LinkedBlockingQueue<CollectBean> = LinkedBlockingQueue()
    /**
     * The previously handled event, used to decide whether the current one continues the same pad.
     * It is null until the first event has been handled.
     */
    private var lastEvent: CollectBean? = null
    /**
     * Start event of the open pad session, cloned into the matching end event when the session
     * closes. Null while no pad session is open.
     */
    private var lastPadStartEvent: CollectBean? = null
    /**
     * Start event of the open picture-answer session. It survives picture-to-picture events in the
     * same pad and is cleared when picture activity or the pad ends.
     */
    private var lastPadStartPictureEvent: CollectBean? = null

    /**
     * take blocks until an event arrives, so this loop holds one pool thread until the exit
     * sentinel is taken.
     */
    override fun run() {
        while (true) {
            val CollectBean = linkedQueue.take()
            if (CollectBean != null) {
                // 空动作且时间为0的事件是退出信号
                if (CollectBean.action.isNullOrBlank() && CollectBean.currentTime == 0L) {
                    CollectBean.callBack?.call(true)
                    logger.warn("collect warn 日志收集循环中断，并退出")
                    break
                }
                // An exception from handling is logged and the loop goes on to the next event. The
                // last* fields keep whatever the handler had set before it failed.
                try {
                    handleCollectEvent(CollectBean)
                } catch (e: Exception) {
                    logger.error(LoggerConfig.getStackTraceString(e))
                }
            }
        }
    }

    /**
     * Stores the beans as given on a pool thread, outside the queue and the grouping. They get no
     * start or end events and may be written out of order relative to queued events; failures are
     * only logged.
     */
    override fun save(collect: Collection<CollectBean>) {
        executorService.execute(object : Runnable {
            override fun run() {
                try {
                    collectDataSource.save(collect)
                } catch (e: Exception) {
                    logger.error("save:" + e.message, e)
                }
            }
        })
    }

    /**
     * Wraps one event in a single-element list for the batch overload.
     */
    override fun save(action: String?, currentTime: Long, receivedId: String?, map: Map<String, String>) {
        save(listOf(CollectBean(action, currentTime, receivedId, DataPointContent(map))))
    }

    /**
     * Queued events are handled strictly in arrival order by run. An exception from put is logged
     * and the event is dropped.
     */
    override fun collect(action: String?, currentTime: Long, receivedId: String?, map: Map<String, String>) {
        try {
            linkedQueue.put(CollectBean(action, currentTime, receivedId, DataPointContent(map)))
        } catch (e: Exception) {
            logger.error(LoggerConfig.getStackTraceString(e))
        }
    }

    /**
     * Queues from the IO dispatcher and returns true once the event is in the queue, or false if
     * put was interrupted. Other exceptions reach the caller.
     */
    override suspend fun collectObservable(
        action: String?,
        currentTime: Long,
        receivedId: String?,
        map: Map<String, String>
    ): Boolean =
        try {
            withContext(Dispatchers.IO) {
                // The attached callback does nothing. run calls callBack only for the exit
                // sentinel, so it matters only if this event has a blank action and time 0.
                linkedQueue.put(CollectBean(action, currentTime, receivedId, DataPointContent(map), object :
                    CollectBean.CallBack {
                    override fun call(isInterrupt: Boolean) = Unit
                }
                ))
                true
            }
        } catch (e: InterruptedException) {
            false
        }

    /**
     * 对收集到的事件做聚合
     */
    private fun handleCollectEvent(CollectBean: CollectBean) {

        // A pad event is a writing, erase, or picture/delete event. The previous event counts as
        // false when there is none.
        val lastIsWritingEvent = lastEvent?.isWritingEvent() ?: false
        val lastIsErase = lastEvent?.isEraseEvent() ?: false
        val lastHasPadEvent = lastEvent?.isPictureOrDeleteEvent() ?: false
        //上一次事件是以画板结束
        val lastIsPadEvent = lastIsWritingEvent || lastIsErase || lastHasPadEvent
        val currentIsPadEvent = CollectBean.isWritingEvent()
        val currentIsErase = CollectBean.isEraseEvent()
        val currentHasPadEvent = CollectBean.isPictureOrDeleteEvent()
        val currentPadEvent = currentIsPadEvent || currentIsErase || currentHasPadEvent // 本次事件是画板事件
        if (currentPadEvent) { // 本次事件是画板内的事件
            // 上一个事件是画板产生的事件
            // 并且与本次事件处于同一区域、同一题目
            val isEqualsLastEvent = if (lastIsPadEvent) {
                // Both events must be pad events in the same region, for the same questionId and
                // stemId or, without a questionId, the same receiveStemOrder.
                isSamePadAfterIsWriting(lastEvent, CollectBean)
            } else {
                false
            }
            // 本次是同一画板内的橡皮事件，且上一次不是橡皮事件时存储（其他情况由后续处理存储）
            if (currentIsErase && !lastIsErase && isEqualsLastEvent) {
                // handleSameBoardEvent never stores an erase event itself. The first erase of a
                // run in the same pad is stored here, and later consecutive erases are absorbed.
                collectDataSource.save(CollectBean)
            }
            if (isEqualsLastEvent) {
                handleSameBoardEvent(lastEvent!!, CollectBean)
            } else {
                // Reaching here with a pad event before means a different pad, so the old session
                // is closed before the new one opens.
                if (lastIsPadEvent) {
                    handleDiffPadEvent(CollectBean)
                } else {
                    handleLastNoPadCurPadEvent(CollectBean)
                }
            }

        } else { // 本次事件不是画板内的事件

            if (lastIsPadEvent) {
                //上一次是画板内的事件,此次不是,补齐画板结束事件后保存本次事件
                handleLasePadCurNoPad(CollectBean)
            } else {
                // 上次也不是画板的事件并且本次也不是画板的事件
                handleLastNoPadCurNoPad(CollectBean)
            }
        }


    }


    /**
     * 处理上次事件和本次事件都不是画板的事件
     * 上次不是画板的事件并且本次也不是画板的事件则直接存储
     * handleLastNoPadCurNoPad
     */
    private fun handleLastNoPadCurNoPad(CollectBean: CollectBean) {
        // 上次也不是画板的事件并且本次也不是画板的事件（也就是既未悬浮也未写作的事件）
        collectDataSource.save(CollectBean)
        lastEvent = CollectBean.clone()
        lastPadStartPictureEvent = null
        lastPadStartEvent = null
    }

    /**
     * 上一次是画板内的事件，本次不是：补齐画板结束事件后保存
     */
    private fun handleLasePadCurNoPad(CollectBean: CollectBean) {
        // 触发离散监控
        DiscreteManager.getInstance().discreteAsyncMonitoring()
        // Closing events are timed just before the current one. For a current event at 1000, the
        // picture end gets 996, the pad end 997, and the event keeps 1000.
        val events = ArrayList<CollectBean>()
        val padPictureEndEvent: CollectBean?
        val padEndEvent: CollectBean?

        if (null != lastPadStartPictureEvent) {
            //生成画板画图结束事件
            padPictureEndEvent = createPadPictureEndEvent(lastPadStartPictureEvent!!.clone(), CollectBean.currentTime - 4)
            events.add(padPictureEndEvent)
        }
        if (null != lastPadStartEvent) {
            //生成画板结束事件
            padEndEvent = createPadEndEvent(lastPadStartEvent!!.clone(), CollectBean.currentTime - 3)
            events.add(padEndEvent)
        }

        events.add(CollectBean)

        // One save call writes the closing events and the current event together, in list order.
        collectDataSource.save(events)

        lastEvent = CollectBean.clone()
        // Clearing both starts means the next pad event opens a fresh session instead of being
        // treated as a continuation.
        lastPadStartPictureEvent = null
        lastPadStartEvent = null
    }

    /**
     * 上次不是画板内的事件,此次是.则包裹画板开始事件
     */
    private fun handleLastNoPadCurPadEvent(CollectBean: CollectBean) {
        val events = ArrayList<CollectBean>()

        // createPadStartEvent renames the bean it receives and shifts its time, so it gets a clone
        // and the current event stays unchanged.
        val padStartEvent = createPadStartEvent(CollectBean.clone())
        events.add(padStartEvent)

        var padPictureStartEvent: CollectBean? = null
        // 本次不是写作事件，需要依次处理
        if (!CollectBean.isWritingEvent()) {
            // A writing event is represented only by its start event. Erase and other non-picture
            // pad events are stored after the start.
            if (CollectBean.isPictureOrDeleteEvent()) {
                // 本次是删除图片事件
                if (CollectBean.isPictureDeleteEvent()) {
                    // 构造图片作答开始事件
                    padPictureStartEvent = createPadPictureStartEvent(CollectBean.clone(), CollectBean.currentTime)
                    // For a delete at 500 in the subjective region: pad start at 499, picture
                    // start at 500, and the delete copy moved to 501 so it follows the picture
                    // start.
                    events.add(padPictureStartEvent)

                    val newCB = CollectBean.clone()
                    newCB.currentTime += 1
                    events.add(newCB)
                } else {
                    // 本次是新增图片事件
                    padPictureStartEvent = CollectBean.clone()
                    events.add(padPictureStartEvent)
                }
            } else {
                events.add(CollectBean)
            }
        }

        // Saved on the consumer thread, unlike the public save, which runs on a pool thread.
        collectDataSource.save(events)

        lastEvent = CollectBean.clone()
        lastPadStartEvent = padStartEvent.clone()
        // The picture session opens only for picture/delete events, so after a writing or erase
        // start it stays null.
        lastPadStartPictureEvent =
            if (CollectBean.isPictureOrDeleteEvent() && padPictureStartEvent != null) padPictureStartEvent.clone() else null

    }

    /**
     * Handles a pad event whose previous event was in a different pad. It closes the old picture
     * session at time minus 4 and the old pad at minus 3, then opens the new pad exactly like
     * handleLastNoPadCurPadEvent.
     */
    private fun handleDiffPadEvent(CollectBean: CollectBean) {
        val events = ArrayList<CollectBean>()
        var padPictureEndEvent: CollectBean?
        var padEndEvent: CollectBean?
        /**
         * 包裹上次事件的结束事件与本次事件的开始事件
         * 结束事件的时间在本次事件时间基础上减去3，4ms
         */
        if (null != lastPadStartPictureEvent) {
            padPictureEndEvent =
                createPadPictureEndEvent(lastPadStartPictureEvent!!.clone(), CollectBean.currentTime - 4)
            events.add(padPictureEndEvent)
        }

        // lastPadStartEvent is set whenever the previous event was a pad event. Every handler that
        // records a pad event as lastEvent also records or keeps its pad start.
        padEndEvent = createPadEndEvent(lastPadStartEvent!!.clone(), CollectBean.currentTime - 3)
        events.add(padEndEvent)

        val padStartEvent = createPadStartEvent(CollectBean.clone())
        events.add(padStartEvent)

        var padPictureStartEvent: CollectBean? = null
        // 继续处理本次事件
        if (!CollectBean.isWritingEvent()) {
            if (CollectBean.isPictureOrDeleteEvent()) {
                // 本次是删除图片事件
                if (CollectBean.isPictureDeleteEvent()) {
                    // 构造图片作答开始事件
                    padPictureStartEvent = createPadPictureStartEvent(CollectBean.clone(), CollectBean.currentTime)
                    events.add(padPictureStartEvent)

                    val newCB = CollectBean.clone()
                    newCB.currentTime += 1
                    events.add(newCB)
                } else {
                    // 本次是图片相关事件且不是删除事件
                    padPictureStartEvent = CollectBean.clone()
                    events.add(padPictureStartEvent)
                }
            } else {
                events.add(CollectBean)
            }
        }

        collectDataSource.save(events)

        lastEvent = CollectBean.clone()
        lastPadStartEvent = padStartEvent.clone()
        lastPadStartPictureEvent =
            if (CollectBean.isPictureOrDeleteEvent() && padPictureStartEvent != null) padPictureStartEvent.clone() else null

    }

    /**
     * Called only for a pad event in the same pad as the previous one. It stores just the
     * transitions between writing, erase and picture activity.
     */
    private fun handleSameBoardEvent(lastEvent: CollectBean, CollectBean: CollectBean) {
        // A run of the same kind of activity only moves lastEvent forward and stores nothing.
        if ((lastEvent.isWritingEvent() && CollectBean.isWritingEvent()) || (lastEvent.isEraseEvent() && CollectBean.isEraseEvent()) ||
            (lastEvent.isPictureNoDeleteEvent() && CollectBean.isPictureNoDeleteEvent())
        ) {
            this.lastEvent = CollectBean.clone()
        } else {
            val events = ArrayList<CollectBean>()

            // 处理图片相关事件
            var padPictureStartEvent: CollectBean? = null
            var padPictureEndEvent: CollectBean?
            if (lastEvent.isPictureOrDeleteEvent()) {
                // 1. 图片相关事件 -> 图片相关事件
                if (CollectBean.isPictureOrDeleteEvent()) {
                    if (CollectBean.isPictureDeleteEvent()) {
                        // 本次是删除图片事件，上次的图片相关事件已经创建了start，这里只需要保存删除事件
                        events.add(CollectBean.clone())
                    }
                } else {
                    // 2. 图片相关事件 -> 非图片相关事件
                    padPictureEndEvent = createPadPictureEndEvent(CollectBean.clone(), CollectBean.currentTime - 3)
                    events.add(padPictureEndEvent)
                }
            } else { // 上一次是非图片事件
                // 1. （非图片 ？ 写作）-> 图片相关事件
                if (CollectBean.isPictureOrDeleteEvent()) {
                    // 本次是图片相关事件
                    // 图片作答开始事件的时间前移3ms
                    if (CollectBean.isPictureDeleteEvent()) {
                        // 构造图片作答开始事件
                        padPictureStartEvent = createPadPictureStartEvent(CollectBean.clone(), CollectBean.currentTime - 3)
                        events.add(padPictureStartEvent)

                        val newCB = CollectBean.clone()
                        events.add(newCB)
                    } else {
                        // 本次是新增图片事件
                        padPictureStartEvent = createPadPictureStartEvent(CollectBean.clone(), CollectBean.currentTime - 3)
                        events.add(padPictureStartEvent)
                    }
                }
            }

            // Continuing picture activity without a delete, or switching between writing and
            // erase, leaves the list empty, so nothing is written.
            if (events.isNotEmpty()) collectDataSource.save(events)

            // 记录本次事件
            this.lastEvent = CollectBean.clone()
            // 本次事件是图片操作
            if (CollectBean.isPictureOrDeleteEvent()) {
                // 非图片事件 -> 图片事件，记录新的图片作答开始事件
                if (!lastEvent.isPictureOrDeleteEvent()) {
                    // Between picture events the existing picture start is kept, so one end closes
                    // the whole picture session.
                    this.lastPadStartPictureEvent = padPictureStartEvent?.clone()
                }
            } else {
                lastPadStartPictureEvent = null
            }
        }
    }




    companion object {

        private val logger = LoggerFactory.getLogger(LoggerConfig.MODULE.append("collect"))
        @Volatile
        private var INSTANCE: DataBuriedPointRepository? = null

        /**
         * An event that is already a picture start is returned unchanged, and its time is not
         * replaced. Otherwise update applies the new action and time.
         */
        private fun createPadPictureStartEvent(CollectBean: CollectBean, currentTime: Long): CollectBean =
            if (CollectBean.action == "start_photo_answer") {
                CollectBean
            } else {
                CollectBean.update("start_photo_answer", currentTime)
            }

        /**
         * Same pattern for the picture end. An existing end_photo_answer keeps its own time.
         */
        private fun createPadPictureEndEvent(CollectBean: CollectBean, currentTime: Long): CollectBean =
            if (CollectBean.action == "end_photo_answer") {
                CollectBean
            } else {
                CollectBean.update("end_photo_answer", currentTime)
            }

        /**
         * Changes the bean it is given in place. erase_writing_content at 2000 becomes
         * start_writing_subjective at 1999, and photo actions also map to the subjective region.
         * Start actions and actions outside every region keep their time.
         */
        private fun createPadStartEvent(CollectBean: CollectBean): CollectBean {
            if (CollectBean.action != "start_writing_subjective" &&
                CollectBean.action != "start_writing_question_topic"
                && CollectBean.action != "start_writing_receive_topic"
                && CollectBean.action != "start_writing_study_material"
            ) {
                // 归并为所在区域的开始书写事件，时间前移1ms
                if (isSameRegion(CollectBean.action, "start_writing_subjective")) {
                    CollectBean.action = "start_writing_subjective"
                    CollectBean.currentTime -= 1
                } else if (isSameRegion(CollectBean.action, "start_writing_question_topic")) {
                    CollectBean.action = "start_writing_question_topic"
                    CollectBean.currentTime -= 1
                } else if (isSameRegion(CollectBean.action, "start_writing_receive_topic")) {
                    CollectBean.action = "start_writing_receive_topic"
                    CollectBean.currentTime -= 1
                } else if (isSameRegion(CollectBean.action, "start_writing_study_material")) {
                    CollectBean.action = "start_writing_study_material"
                    CollectBean.currentTime -= 1
                }
            }
            return CollectBean
        }

        // 生成所在区域的结束书写事件
        private fun createPadEndEvent(CollectBean: CollectBean, currentTime: Long): CollectBean {
            // If the action is in no region, the bean comes back with its own action and time, not
            // the given time.
            if (isSameRegion(CollectBean.action, "end_writing_subjective")) {
                CollectBean.currentTime = currentTime
                CollectBean.action = "end_writing_subjective"
            } else if (isSameRegion(CollectBean.action, "end_writing_question_topic")) {
                CollectBean.currentTime = currentTime
                CollectBean.action = "end_writing_question_topic"
            } else if (isSameRegion(CollectBean.action, "end_writing_receive_topic")) {
                CollectBean.currentTime = currentTime
                CollectBean.action = "end_writing_receive_topic"
            } else if (isSameRegion(CollectBean.action, "end_writing_study_material")) {
                CollectBean.currentTime = currentTime
                CollectBean.action = "end_writing_study_material"
            }
            return CollectBean
        }

        /**
         * The current event must carry a content map. Missing keys compare as equal when both
         * sides lack them, because null equals null.
         */
        private fun isSamePadAfterIsWriting(lastEvent: CollectBean?, CollectBean: CollectBean): Boolean {
            val map = CollectBean.content?.map
            val lastMap = lastEvent?.content?.map
            return if (lastEvent == null || lastMap == null || !isSameRegion(lastEvent.action, CollectBean.action)) {
                false
            } else if (!map!!.get("questionId").isNullOrBlank()) {
                (isSameRegion(lastEvent.action, CollectBean.action) && map.get("questionId") == lastMap.get(
                    "questionId"
                ) && map.get("stemId") == lastMap.get(
                    "stemId"
                ))
            } else {
                (map.get("receiveStemOrder") == lastMap.get("receiveStemOrder"))
            }
        }

        /**
         * Four groups of actions. The result is true only when both actions fall in the same
         * group; a null or unlisted first action gives false.
         */
        private fun isSameRegion(lastAction: String?, action: String?): Boolean =
            when (lastAction) {
                "start_writing_subjective", "end_writing_subjective",
                "erase_writing_content", "start_photo_answer", "end_photo_answer",
                "delete_photo_answer",
                -> (action == "start_writing_subjective" || action == "end_writing_subjective" ||
                        action == "erase_writing_content" || action == "start_photo_answer" ||
                        action == "end_photo_answer" || action == "delete_photo_answer")
                "start_writing_question_topic", "end_writing_question_topic",
                "erase_writing_question_topic",
                -> (action == "start_writing_question_topic" || action == "end_writing_question_topic" ||
                        action == "erase_writing_question_topic")
                "start_writing_receive_topic", "end_writing_receive_topic",
                "erase_writing_receive_topic",
                -> (action == "start_writing_receive_topic" || action == "end_writing_receive_topic" ||
                        action == "erase_writing_receive_topic")
                "start_writing_study_material", "end_writing_study_material",
                "erase_writing_content_study_material",
                -> (action == "start_writing_study_material" || action == "end_writing_study_material" ||
                        action == "erase_writing_content_study_material")
                else -> false
            }

        /**
         * Double-checked locking on the class, with INSTANCE volatile, means only one repository
         * is created. The first call also submits it to the executor, which starts the consumer
         * loop.
         */
        fun getInstance(): DataBuriedPointRepository {
            if (INSTANCE == null) {
                synchronized(DataBuriedPointRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = DataBuriedPointRepository(CollectRepository.getInstance())
                        executorService.execute(INSTANCE!!)
                        logger.info("executorService start")
                    }
                }
            }
            return INSTANCE!!
        }

        /**
         * Queues the sentinel that run treats as the exit signal: a null action and time 0. Events
         * queued before it are still handled first. Without an instance this does nothing.
         */
        fun exit() {
            INSTANCE?.collect(null, 0L, null, mutableMapOf())
        }



        /**
         * Cached pool shared by the consumer loop and the asynchronous saves. Threads are named
         * collect-1, collect-2 and so on, from a thread-safe counter.
         */
        private val executorService = Executors.newCachedThreadPool(object : ThreadFactory {
            private val mCount = AtomicInteger(1)
            override fun newThread(r: Runnable): Thread {
                return Thread(r, "collect-" + mCount.getAndIncrement())
            }
        })

    }


}
