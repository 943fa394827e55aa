/*
 * Loads the appraisal reviews for one exercise and publishes them to the UI. initData launches a
 * UI coroutine that shows loading and fetches reviews inside an awaited async block. It marks the
 * first review checked, labels each review by its 1-based index, copies the layout width into
 * every content item, and posts the list through reviewsLiveData. Failures go to a handler that
 * logs, hides loading and posts a false-flagged message.
 */
package com.galrizo.book.lib.model

import android.app.Application

import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.api.response.ClassExeUniversalListBean
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.createErrorHandler
import com.galrizo.book.lib.createExceptionHandler
import com.galrizo.book.lib.datasource.AppraiseDataSource
import com.galrizo.book.lib.datasource.bean.QuestionAppraiseBean
import com.galrizo.net.exception.WebApiException
import com.galrizo.scholl_book_library.R

import kotlinx.coroutines.async

import org.slf4j.LoggerFactory

class AppraiseViewModel(application: Application, private val mAppraiseDataSource: AppraiseDataSource) :
    BaseViewModel(application) {
    private val logger = LoggerFactory.getLogger(LoggerConfig.APPRAISE.logName)
    /**
     * Single-shot event, so each posted review list reaches an observer once.
     */
    val reviewsLiveData = SingleLiveEvent<List<QuestionAppraiseBean>>()


    fun initData(exerciseId: String, universalBean: ClassExeUniversalListBean, maxLayoutWidth: Int) {
        logger.info("appraise initData exerciseId:$exerciseId universalBean:$universalBean")
        // A WebApiException whose isDefault() is true is replaced by a fixed network message. Any
        // other error keeps the handler's msg.
        launchUI(createExceptionHandler(SchoolBook.getExceptionFilterHandle(),
            LoggerFactory.getLogger(LoggerConfig.MODULE.append("normal")),
            createErrorHandler({ _, exception, msg ->
                //网络不给力
                val message = if (exception is WebApiException && exception.isDefault()) {
                    "网络不给力"
                } else {
                    msg
                }
                logger.error("appraise initData message:$message")
                dismissLoading()
                message2LiveData.postValue(Pair(false, message.toString()))
            }, SchoolBook.getConfig().application
                .resources.getString(R.string.sync_appraise_failed))
        )) {
            setLoadingLiveData(true, "点评加载中，请稍后", false)
            async {
                val reviews =
                    mAppraiseDataSource.syncConverterClassExeAppraise(exerciseId, universalBean)
                // A null or empty result counts as an invalid entry: an error message and a finish
                // signal are posted, and reviewsLiveData is never set.
                if (reviews == null || reviews.isEmpty()) {
                    message2LiveData.postValue(Pair(false, "点评数据为空，异常进入"))
                    finishLiveData.postValue(true)
                    return@async
                }
                // Example: with three reviews, only index 0 is checked, and the names become 作答1,
                // 作答2 and 作答3.
                reviews.forEachIndexed { index, it ->
                    it.apply {
                        isChecked = index == 0
                        studentUserName = "作答${index + 1}"
                    }
                    it.answerAppraiseContentItem.forEach { contentItem ->
                        contentItem.maxLayoutWidth = maxLayoutWidth
                    }
                }
                reviewsLiveData.postValue(reviews)
            }.await()
            // Runs after await, so loading is dismissed on both the success and empty paths. The
            // error path dismisses it in the handler.
            dismissLoading()
        }
    }
}
