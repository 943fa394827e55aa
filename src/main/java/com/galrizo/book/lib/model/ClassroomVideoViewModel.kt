/*
 * Fetches the classroom videos for a class-record id and publishes them to classroomVideoList,
 * keeping only entries whose cover and video are both non-blank. initData runs inside launchUI
 * with a SchoolBookExceptionHandler. Its callback logs, hides the loading indicator and posts the
 * failure message, so a failed fetch never reaches classroomVideoList. The fetch and filter run on
 * Dispatchers.IO, with the loading indicator shown before them and hidden after the result is
 * posted.
 */
package com.galrizo.book.lib.model

import android.app.Application
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.api.response.ClassroomVideoResponse
import com.galrizo.book.lib.SchoolBookExceptionHandler
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.net.ClassRecordNetSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

/**
 * 课堂录像  模块  viewmodel
 */
class ClassroomVideoViewModel(
        application: Application,
        private val classRecordNetSource: ClassRecordNetSource
) : BaseViewModel(application) {

    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    val classroomVideoList = SingleLiveEvent<List<ClassroomVideoResponse>>()

    fun initData(classRecordId:String) {
        logger.info("classroomVideo initData classRecordId："+classRecordId)
       launchUI (SchoolBookExceptionHandler("同步视频数据失败，请稍后重试") { _, message ->
           logger.error("classroomVideo initData message:${message}")
           dismissLoading()
           message2LiveData.postValue(Pair(false, message))
       }){
           setLoadingLiveData(true, "视频数据加载中，请稍后", false)
           // withContext suspends this block until the IO fetch and filter finish, so the list is
           // posted only after that.
           val dataList = withContext(Dispatchers.IO){
               classRecordNetSource.syncClassroomVideo(classRecordId).filter {
                   //过滤掉封面或视频 为空的数据
                   it.cover.isNullOrBlank().not() && it.video.isNullOrBlank().not()
               }
           }
           // If every entry is filtered out, an empty list is posted.
           classroomVideoList.postValue(dataList)
           // Reached only on success; on failure the handler's callback dismisses loading instead.
           dismissLoading()
       }
    }
}
