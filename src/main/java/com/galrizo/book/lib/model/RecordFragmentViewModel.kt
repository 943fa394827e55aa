/*
 * Loads the exercise list for one class record and publishes it through classExeSourceList as
 * ClassExeListBean wrappers. Failures go out through message2LiveData and loadResult. The request
 * subscribes on the io scheduler, delivers on the ui scheduler and is bound to the fragment's
 * DESTROY event.
 */
package com.galrizo.book.lib.model

import android.app.Application
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.ClassExeListBean
import com.galrizo.book.lib.datasource.net.ClassExeNetSourceImpl
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class RecordFragmentViewModel(
    application: Application,
    private val mSchedulerProvider: BaseSchedulerProvider
): BaseViewModel(application) {
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    private val classExeNetSource = ClassExeNetSourceImpl()

    val classExeSourceList: SingleLiveEvent<List<ClassExeListBean>> = SingleLiveEvent()

    /**
     * Only ever set to false, on errors other than unauthorized; a successful load leaves it
     * unchanged.
     */
    val loadResult: SingleLiveEvent<Boolean> = SingleLiveEvent()

    fun syncClassRecordList(
        lifeProvider: LifecycleProvider<FragmentEvent>,
        classRecordId: String?
    ) {
        // classRecordId may be null and is passed to the source as it is.
        classExeNetSource.getClassExeList(classRecordId)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider.bindUntilEvent((FragmentEvent.DESTROY)))
            .subscribe({
                // Each response is wrapped in a new ClassExeListBean, keeping its order. A null
                // response list gives an empty list, so a successful load always emits a value.
                val tempList = ArrayList<ClassExeListBean>()
                it?.forEach { classExeResponse ->
                    ClassExeListBean().apply {
                        this.classExeResponse = classExeResponse
                    }.let { classExeListBean ->
                        tempList.add(classExeListBean)
                    }
                }
                classExeSourceList.value = tempList
            }, {
                logger.error("获取课堂记录列表出错${it.message}")
                val exception = it as NetException
                // Unauthorized errors post nothing and leave loadResult untouched. Code 10000 and
                // every other code post a failure message and set loadResult to false.
                when {
                    //授权失效
                    exception.errorCode == HttpStatus.UNAUTHORIZED.value() -> {
                    }

                    exception.errorCode == 10000 -> {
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

}
