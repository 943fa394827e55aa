/*
 * Loads paged class-record lists and toggles a record's collected state through
 * ClassRecordNetSourceImpl, publishing results to SingleLiveEvent fields that the UI observes.
 * Both requests run on the io scheduler, deliver on the ui scheduler, and are bound to the
 * fragment's DESTROY event. syncClassRecordList wraps each returned row in a ClassRecordBean.
 * Outside resume mode it also publishes currentPage and totalPage, derived from the server total
 * and the fixed page size. Failures in both calls are cast to NetException and mapped by error
 * code to a message and loadResult false, except unauthorized, which is only logged.
 */
package com.galrizo.book.lib.model

import android.app.Application
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointListener
import com.galrizo.book.lib.datasource.bean.ClassRecordBean
import com.galrizo.book.lib.datasource.net.ClassRecordNetSourceImpl
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ClassRecordViewModel(application: Application, private val mSchedulerProvider: BaseSchedulerProvider) :
        BaseViewModel(application), DataBuriedPointListener {

    private val classRecordNetSource = ClassRecordNetSourceImpl()

    /**
     * Page size for every request and for the totalPage calculation; resume mode multiplies it by
     * the page count.
     */
    private val pageLimit = 20
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    val recordBeanList = SingleLiveEvent<List<ClassRecordBean>>()
    val loadResult = SingleLiveEvent<Boolean>()
    /**
     * Page count derived from the server total; only non-resume loads set it.
     */
    val totalPage = SingleLiveEvent<Int>()
    /**
     * Last page requested by a non-resume load; resume loads leave it unchanged.
     */
    val currentPage = SingleLiveEvent<Int>()

    fun syncClassRecordList(lifeProvider: LifecycleProvider<FragmentEvent>, collected:Boolean ?=null, page: Int,
                            subjectCode: String, startTime: Long? = null, endTime: Long? = null, isResume:Boolean = false) {
        logger.info("筛选条件$startTime,$endTime")
        // Both branches overwrite pageLimits, and newPageParam stays 1 only in resume mode.
        var pageLimits = 0
        var newPageParam = 1
        // For example, resuming with page 3 requests page 1 with a limit of 60, covering the rows
        // that pages 1 to 3 had shown.
        if(isResume){
            // reload every page loaded so far as a single first page
            pageLimits = pageLimit * page
        }else{
            // A normal load requests exactly the given page at 20 rows.
            pageLimits = pageLimit
            newPageParam = page
        }
        classRecordNetSource.getRecordList(collected, newPageParam, pageLimits!!, subjectCode, startTime, endTime)
                .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe({
                    val list = mutableListOf<ClassRecordBean>()
                    it.rows.forEach { recordDetialBean ->
                        logger.info("课堂记录数据:${recordDetialBean.id}")
                        val classRecordBean = ClassRecordBean()
                        classRecordBean.recordData = recordDetialBean
                        list.add(classRecordBean)
                    }
                    // Resume responses leave the paging state from the last normal load in effect.
                    if (!isResume) {
                        currentPage.value = page
                        // Ceiling division: a total of 45 gives 2 plus 1 for the remainder of 5,
                        // so 3 pages; 40 gives 2, and 0 gives 0.
                        val tempTotal = it.total / pageLimit + if (it.total % pageLimit > 0) 1 else 0
                        totalPage.value = tempTotal
                    }
                    // The posted list holds only this response's rows, so an empty response posts
                    // an empty list.
                    recordBeanList.value = list
                    logger.info("获取课堂记录成功")
                }, {
                    logger.error("获取课堂记录出错${it.message}")
                    // An empty list is posted before the code check, so observers get a result
                    // even when the error is unauthorized.
                    recordBeanList.value = mutableListOf()
                    val error = it as NetException
                    when (error.errorCode) {
                        // Unauthorized errors only log; no message or loadResult is posted.
                        HttpStatus.UNAUTHORIZED.value() -> {
                            logger.error("请求课堂记录授权过期")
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
     * Sends a collect or uncollect request for the record id. Failures go through the same code
     * mapping as the list load, including posting an empty recordBeanList.
     */
    fun doRecordCollect(lifeProvider: LifecycleProvider<FragmentEvent>, id:String, isCollect:Boolean) {
        classRecordNetSource.doRecordCollect(id, isCollect)
            .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe({
                // The success message text depends on isCollect, so one observer handles both
                // directions.
                message2LiveData.value = Pair(true, if (isCollect) "已收藏" else "已取消")
                logger.info("收藏课堂记录成功")
            }, {
                logger.error("收藏课堂记录出错${it.message}")
                recordBeanList.value = mutableListOf()
                val error = it as NetException
                when (error.errorCode) {
                    HttpStatus.UNAUTHORIZED.value() -> {
                        logger.error("请求课堂记录授权过期")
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
}
