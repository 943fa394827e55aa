/*
 * Backs a class-record detail screen. It turns a record's counts into a fixed list of tabs and
 * runs collect, delete and note requests against ClassRecordNetSourceImpl. Outcomes go out through
 * message2LiveData, finishLiveData and the loading state inherited from BaseViewModel. Collect and
 * delete are RxJava chains that subscribe on the io scheduler and deliver on the ui scheduler,
 * while addNote runs a coroutine through launchUI.
 */
package com.galrizo.book.lib.model

import android.app.Application
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.SchoolBookKt40
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointListener
import com.galrizo.book.lib.datasource.bean.ClassRecordBean
import com.galrizo.book.lib.datasource.bean.RecordFragmentTypeBean
import com.galrizo.book.lib.datasource.net.ClassRecordNetSourceImpl
import com.galrizo.book.lib.enums.RecordType
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.async
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class RecordDetailViewModel(
    application: Application,
    private val mSchedulerProvider: BaseSchedulerProvider
): BaseViewModel(application), DataBuriedPointListener {
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    private val compositeDisposable = CompositeDisposable()
    private val classRecordNetSource = ClassRecordNetSourceImpl()

    val recordBeanList: SingleLiveEvent<List<RecordFragmentTypeBean>> = SingleLiveEvent()

    private val addNoteLiveEvent = SingleLiveEvent<Boolean>()

    /**
     * Always emits five entries in this fixed order, and keeps zero counts; for example,
     * interactiveCount 3 and blankboardCount 0 give CLASS_RECORD with 3, then BLACK_BOARD_RECORD
     * with 0.
     */
    fun getRecordTypeList(recordBean: ClassRecordBean) {
        val list = ArrayList<RecordFragmentTypeBean>()
        list.add(RecordFragmentTypeBean(RecordType.CLASS_RECORD, recordBean.recordData.interactiveCount))
        list.add(RecordFragmentTypeBean(RecordType.BLACK_BOARD_RECORD, recordBean.recordData.blankboardCount))
        list.add(RecordFragmentTypeBean(RecordType.SCREEN_SHOT, recordBean.recordData.screenPushCount))
        list.add(RecordFragmentTypeBean(RecordType.BROADCAST_SCREENSHOT, recordBean.recordData.broadcastScreenCount))
        list.add(RecordFragmentTypeBean(RecordType.CLASSROOM_VIDEO, recordBean.recordData.realVideoCount))
        recordBeanList.value = list
    }

    /**
     * isCollect chooses both the request sent for id and the success text. The chain is bound to
     * the activity's DESTROY event, not added to compositeDisposable.
     */
    fun doRecordCollect(lifeProvider: LifecycleProvider<ActivityEvent>, id: String, isCollect: Boolean) {
        classRecordNetSource.doRecordCollect(id, isCollect)
            .compose(lifeProvider.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe({
                message2LiveData.value = Pair(true, if (isCollect) "已收藏" else "已取消")
                logger.info("收藏课堂记录成功")
            }, {
                logger.error("收藏课堂记录出错${it.message}")
                val exception = it as NetException
                // Unauthorized errors are only logged and show no message, while code 10000 and
                // every other code post a failure message paired with false.
                when {
                    //授权失效
                    exception.errorCode == HttpStatus.UNAUTHORIZED.value() -> {
                        logger.error("请求课堂记录授权过期")
                    }

                    exception.errorCode == 10000 -> {
                        message2LiveData.value = Pair(false, "网络不给力")
                    }

                    else -> {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                }
            })
    }

    /**
     * On success this posts the message, then sets finishLiveData to true. The subscription is
     * held in compositeDisposable so that onCleared can cancel it.
     */
    fun doRecordDelete(id: String) {
        compositeDisposable.add(classRecordNetSource.doRecordDelete(id)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe({
                message2LiveData.value = Pair(true, "删除成功")
                logger.info("删除课堂记录成功")
                finishLiveData.value = true
            }, {
                logger.error("删除课堂记录出错${it.message}")
                val exception = it as NetException
                when {
                    //授权失效
                    exception.errorCode == HttpStatus.UNAUTHORIZED.value() -> {
                        logger.error("请求课堂记录授权过期")
                    }

                    exception.errorCode == 10000 -> {
                        message2LiveData.value = Pair(false, "网络不给力")
                    }

                    else -> {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                    }
                }
            })
        )
    }

    /**
     * isNew picks the action prefix used in every message. Only new notes reject a blank name:
     * isNew true with customName "  " posts the empty-content message and finishes without a
     * request, while an update with a blank name is still sent.
     */
    fun addNote(id: String, isNew: Boolean, customName: String) {
        val actionName = (if (isNew) "新增" else "更新") + "备注"
        if (isNew && customName.isBlank()) {
            messageLiveData.postValue(actionName + "内容为空")
            finishLiveData.postValue(true)
            return
        }
        // Loading is dismissed in both the success block and the failure callback.
        setLoadingLiveData(true, true)
        val failMessage = actionName + "失败"
        val exceptionFilterHandle = SchoolBook.getExceptionFilterHandle()
        // This local logger shadows the field, so the failure callback reaches the field through
        // this@RecordDetailViewModel.
        val logger = LoggerFactory.getLogger(LoggerConfig.MODULE.append("normal"))
        // The callback receives the thrown exception. A NetException yields its notifyMessage, and
        // any other exception yields failMessage.
        launchUI(SchoolBookKt40(exceptionFilterHandle, logger, { _, exception ->
            // Authorization failures are reported with an empty message
            val message = if (exception is NetException) {
                if (exception.errorCode == HttpStatus.UNAUTHORIZED.value()) {
                    ""
                } else {
                    exception.notifyMessage
                }
            } else {
                failMessage
            }
            dismissLoading()
            this@RecordDetailViewModel.logger.info(actionName + "失败：" + LoggerConfig.getStackTraceString(exception))
            addNoteLiveEvent.postValue(null)
            message2LiveData.postValue(Pair(false, message))
        })) {
            // Awaiting right after async suspends until the Boolean arrives. A false result still
            // posts true and finishes the screen; only the message suffix changes.
            val result = async {
                classRecordNetSource.addNote(id, customName)
            }.await()
            message2LiveData.postValue(Pair(true, actionName + if (result) "成功" else "失败"))
            finishLiveData.postValue(true)
            dismissLoading()
        }
    }

    /**
     * compositeDisposable holds only the delete subscription.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

}
