/*
 * Loads two lists for a class screen, each through an RxJava chain that works on the io scheduler
 * and delivers on the ui scheduler. The first is the picture records of a class (blackboard,
 * screen push or broadcast shots); the second is the user's notebooks for a subject. Results go to
 * SingleLiveEvents. Failures are mapped by NetException code: 401 shows nothing, 10000 shows the
 * network message, and any other code shows a generic retry message. The last two also set
 * loadResult to false.
 */
package com.galrizo.book.lib.model

import android.app.Application

import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.base.utils.TimeUtils
import com.galrizo.book.api.response.NoteListResponse
import com.galrizo.book.api.response.NoteRows
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.NoteBook
import com.galrizo.book.lib.datasource.bean.NoteBookWrapper
import com.galrizo.book.lib.datasource.bean.PushPicBean
import com.galrizo.book.lib.datasource.net.ClassRecordNetSourceImpl
import com.galrizo.book.lib.datasource.net.NoteListNetSourceImpl
import com.galrizo.book.lib.enums.RecordType
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.functions.Consumer

import org.slf4j.LoggerFactory

/**
 * 推屏 ViewModel
 */
class BookScreenPushViewModel(application: Application, private val mSchedulerProvider: BaseSchedulerProvider) :
    BaseViewModel(application) {

    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    private val classRecordNetSource = ClassRecordNetSourceImpl()
    private val noteListNetSource = NoteListNetSourceImpl()

    /**
     * Kept private and exposed only through getPushResult.
     */
    private val recordPushList = SingleLiveEvent<List<PushPicBean>>()

    val noteBookList = SingleLiveEvent<List<NoteBookWrapper>>()

    val loadResult = SingleLiveEvent<Boolean>()

    /**
     * Default number of notebooks per page for refreshNoteList.
     */
    private val pageLimit = 8

    /**
     * A null recordType, or any type other than the two listed, loads broadcast shots. The
     * subscription ends when the fragment reaches DESTROY.
     */
    fun syncPicList(lifeProvider: LifecycleProvider<FragmentEvent>, recordType: RecordType?, classRecordId: String?) {

        when (recordType) {
            RecordType.BLACK_BOARD_RECORD -> {
                classRecordNetSource.getBlackBoardList(classRecordId)
            }
            RecordType.SCREEN_SHOT -> {
                classRecordNetSource.getScreenPushList(classRecordId)
            }
            else -> classRecordNetSource.getBroadcastShotList(classRecordId)
        }.subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe({ list ->
                val picList = ArrayList<PushPicBean>()
                // Each response item is wrapped in its own PushPicBean, keeping the response
                // order.
                for (pushPic in list) {
                    val pushPicBean = PushPicBean()
                    pushPicBean.pushResponse = pushPic
                    picList.add(pushPicBean)
                }
                recordPushList.value = picList
            },
                { e ->
                    when ((e as NetException).errorCode) {
                        // 401 时不提示
                        HttpStatus.UNAUTHORIZED.value() -> {
                        }
                        10000 -> {
                            message2LiveData.value = Pair(false, "网络不给力")
                            loadResult.value = false
                        }
                        else -> {
                            message2LiveData.value = Pair(false, "操作失败，请重试")
                            loadResult.value = false
                        }
                    }
                    logger.error("获取推屏记录出错" + e.message)
                    // Every error case closes the screen, including the silent 401.
                    this.finishLiveData.value = true
                })
    }

    /**
     * With no lifecycle provider, the request is not bound to the fragment and runs until it
     * completes.
     */
    fun refreshNoteList(lifeProvider: LifecycleProvider<FragmentEvent>?, page: Int, subjectCode: String, limit: Int = pageLimit) {
        noteListNetSource.refreshNoeList(limit, page, subjectCode)
            .subscribeOn(mSchedulerProvider.io())
            .let { observable ->
                // 没有生命周期时不绑定
                if (lifeProvider != null) {
                    observable.compose(lifeProvider.bindUntilEvent<NoteListResponse>(FragmentEvent.DESTROY))
                } else {
                    observable
                }
            }
            .observeOn(mSchedulerProvider.ui())
            .subscribe(Consumer { t: NoteListResponse? ->
                if (null != t && !t.rows.isNullOrEmpty()) {
                    noteBookList.value = convertNoteResponse2Note(t.rows)
                } else {
                    // Only an empty first page counts as a failed load, while the empty-data
                    // message is posted for every page.
                    if (page == 1) {
                        loadResult.value = false
                    }
                    message2LiveData.value = Pair(false, "暂无本地数据，请联网后重试")
                    logger.info("获取笔记本数据为空")
                }
            }, Consumer { e ->
                logger.error("获取笔记本列表出错" + e.message)
                // The error is logged before it is mapped.
                when ((e as NetException).errorCode) {
                    // 401 时不提示
                    HttpStatus.UNAUTHORIZED.value() -> {
                    }
                    10000 -> {
                        message2LiveData.value = Pair(false, "网络不给力")
                        loadResult.value = false
                    }
                    else -> {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                        loadResult.value = false
                    }
                }
            })

    }

    /**
     * Turns each row into a NoteBook whose second argument is the update time, formatted with the
     * pattern shown. A null list yields an empty list.
     */
    private fun convertNoteResponse2Note(rowList: List<NoteRows>?): List<NoteBookWrapper> {
        val list = ArrayList<NoteBookWrapper>()
        rowList?.let { rows ->
            for (row in rows) {
                val noteBook = NoteBook(row.name, TimeUtils.timeFormat(row.updateTime, "yyyy/MM/dd HH:mm更新"))
                noteBook.id = row.id
                noteBook.userId = row.userId
                noteBook.subjectCode = row.subjectCode
                noteBook.createTime = row.createTime
                noteBook.isDefault = row.isDefault
                noteBook.lineType = row.lineType
                val noteBookWrapper = NoteBookWrapper(noteBook)
                list.add(noteBookWrapper)
            }
        }
        return list
    }

    fun getPushResult(): SingleLiveEvent<List<PushPicBean>> {
        return recordPushList
    }

}
