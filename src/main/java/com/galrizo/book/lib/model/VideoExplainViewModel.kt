/*
 * Fetches the video explanations for one question, one page at a time, and publishes them as a
 * list of VideoEntity objects through videoList. getVideoExplainInfo runs the network call inside
 * launchUI with a custom exception handler. It maps each returned item's download URL, file name
 * and file id into a VideoEntity and posts the list. On failure it hides loading and posts a
 * (false, message) pair to message2LiveData instead.
 */
package com.galrizo.book.lib.model

import android.app.Application
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.net.ExplainVideoNetSourceImpl
import com.galrizo.book.lib.getExceptionHandler
import com.galrizo.materialspreview.vplay.VideoEntity
import com.galrizo.net.exception.WebApiException
import com.galrizo.scholl_book_library.R
import kotlinx.coroutines.async
import org.slf4j.LoggerFactory
import kotlin.coroutines.CoroutineContext

class VideoExplainViewModel(application: Application) : BaseViewModel(application) {

    private val logger = LoggerFactory.getLogger(LoggerConfig.VIDEO_EXPLAIN.logName)
    private val explainNetSource = ExplainVideoNetSourceImpl()

    private val mVideoList = SingleLiveEvent<ArrayList<VideoEntity>>()
    val videoList: SingleLiveEvent<ArrayList<VideoEntity>>
        get() = mVideoList
    /**
     * Passed as the limit argument on every request, so each page fetch is made with a limit of 4.
     */
    private val maxLimit = 4

    fun getVideoExplainInfo(questionId: String, page: Int) {
        val syncFileFailedMessageResId = R.string.sync_video_explain_failed
        // The handler lambda keeps the message it receives unless the throwable is a
        // WebApiException with isDefault set, in which case a fixed network-failure text replaces
        // it before logging and posting.
        launchUI(getExceptionHandler({ coroutineContext: CoroutineContext, throwable: Throwable, string: String ->
            var message = string
            if (throwable is WebApiException && throwable.isDefault) {
                message = "网络不给力"
            }
            logger.error("同步视频讲解出错:$message")
            dismissLoading()
            message2LiveData.postValue(Pair(false, message))
        }, syncFileFailedMessageResId)) {
            async {
                //获取一道题的视频讲解信息
                val videoList = explainNetSource.getVideoExplainInfo(questionId, maxLimit, page)
                val list = ArrayList<VideoEntity>()
                videoList.forEach { videoWrapper ->
                    list.add(
                        VideoEntity(
                            netUrl = videoWrapper.downloadUrl,
                            name = videoWrapper.fileName,
                            fileId = videoWrapper.fileId
                        )
                    )
                }
                // An empty response still posts an empty list, so observers get a result rather
                // than nothing.
                mVideoList.postValue(list)
            }.await()
        }
    }
}
