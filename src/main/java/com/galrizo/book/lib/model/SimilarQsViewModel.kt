/*
 * Loads questions similar to a given one, wraps each in a WrongQuestionBean, and lets the UI step
 * through them and open one for practice. syncSimilarQsList fills the private list and resets the
 * position. After that, doQsChange cycles through the list and publishes the current item on
 * similarQsWrapper. getTempPracticeId makes sure the chosen bean has a practice id before posting
 * it on intentQsBean, and it asks the network only when the bean has no questionId yet. Both
 * network calls handle failure the same way: they log the error and post a false-flagged message
 * pair to message2LiveData.
 */
package com.galrizo.book.lib.model

import android.app.Application
import android.text.TextUtils
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.api.request.PracticeTempCreatedDTO
import com.galrizo.book.api.response.AssignmentQuestion
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.defaultFactory
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.cache.convertBookQuestionBeadWrapper
import com.galrizo.book.lib.cache.convertBookStemDTOBeadWrapper
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.SimilarQsNetSource
import com.galrizo.book.lib.datasource.SimilarQsNetSourceImpl
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.net.exception.WebApiException
import com.galrizo.scholl_book_library.R
import kotlinx.coroutines.async
import org.slf4j.LoggerFactory

class SimilarQsViewModel(application: Application) : BaseViewModel(application) {
    private val logger = LoggerFactory.getLogger(LoggerConfig.SIMILAR_QS.logName)

    private val similarQsNetSource: SimilarQsNetSource = SimilarQsNetSourceImpl()
    /**
     * Holds the question currently shown: the first item after a sync, then each item doQsChange
     * moves to.
     */
    val similarQsWrapper = SingleLiveEvent<WrongQuestionBean>()
    /**
     * Index into similarQsWrapperList of the item on similarQsWrapper; each successful sync resets
     * it to 0.
     */
    var currentPos = 0
    val intentQsBean = SingleLiveEvent<WrongQuestionBean>()
    private val similarQsWrapperList = mutableListOf<WrongQuestionBean>()
    /**
     * Used both as the count requested from the server and as the modulus in doQsChange, so the
     * position stays below 5 even if more items come back.
     */
    val listLimit = 5

    fun syncSimilarQsList(questionId: String) {
        // A default WebApiException gets a fixed network-trouble text instead of the factory's
        // message; any other error keeps its own message.
        launchUI(defaultFactory(R.string.sync_similar_qs_failed, { t, e, msg ->
            val newMsg = when {
                (e is WebApiException && e.isDefault) -> "网络不给力"
                else -> msg
            }
            logger.error("获取相似题出错:$newMsg")
            message2LiveData.postValue(Pair(false, newMsg))
        })) {
            // The async block is awaited at once, so the work runs in sequence inside the launched
            // coroutine.
            val getQsListDeferred = async {
                val questionContentList = similarQsNetSource.getSimilarQsListById(
                    questionId,
                    listLimit
                )
                val wrapperList = mutableListOf<WrongQuestionBean>()
                questionContentList.forEach { questionContent ->
                    questionContent.content.subQuestions.forEach {
                        it.isChild = true
                    }
                    // Each result is wrapped in a fresh bean whose assignmentContent holds it.
                    val wrongQuestionBean = WrongQuestionBean()
                    val assignmentQuestion = AssignmentQuestion()
                    assignmentQuestion.questionContent = questionContent
                    wrongQuestionBean.assignmentContent = assignmentQuestion
                    wrapperList.add(wrongQuestionBean)
                }
                // The list is replaced only after the fetch returns, so a failed fetch leaves the
                // previous list and position intact.
                similarQsWrapperList.clear()
                similarQsWrapperList.addAll(wrapperList)
                currentPos = 0
                // With an empty result nothing is posted, so the previously shown item stays on
                // similarQsWrapper even though the list is now empty.
                if (wrapperList.isNotEmpty()) {
                    similarQsWrapper.postValue(similarQsWrapperList[0])
                }
            }
            getQsListDeferred.await()
        }
    }

    /**
     * 获取临时错题ID
     */
    fun getTempPracticeId(
        wrongQuestionBean: WrongQuestionBean,
        type: ExeBookQuestionType.Type
    ) {
        // A non-empty questionId means the request below already ran for this bean, so the bean is
        // posted without a network call.
        if (!TextUtils.isEmpty(wrongQuestionBean.wrongQuestion.questionId)) {
            logger.info("相似题有临时ID--${wrongQuestionBean.wrongQuestion.questionId}")
            intentQsBean.postValue(wrongQuestionBean)
            return
        }
        launchUI(defaultFactory(R.string.get_temp_practice_id_failed, { t, e, msg ->
            val newMsg = when {
                (e is WebApiException && e.isDefault) -> "网络不给力"
                else -> msg
            }
            logger.error("获取临时错题ID出错:$newMsg")
            message2LiveData.postValue(Pair(false, newMsg))
        })) {
            val getTempIdDeferred = async {
                // The request carries the type name, the question's property id and the logged-in
                // user id.
                val practiceTempCreatedDTO =
                    PracticeTempCreatedDTO(
                        type.typeName,
                        wrongQuestionBean.assignmentContent.questionContent.property.id,
                        SchoolBook.userInfo.loginUserId
                    )
                val response = similarQsNetSource.getPracticeSimilarQs(practiceTempCreatedDTO)
                logger.info("获取临时错题ID:$response,类型：${type.typeName}")
                wrongQuestionBean.wrongQuestion.id = response.practiceId
                // Storing the property id as questionId makes the early return above apply to
                // later calls with the same bean.
                wrongQuestionBean.wrongQuestion.questionId =
                    wrongQuestionBean.assignmentContent.questionContent.property.id
                intentQsBean.postValue(wrongQuestionBean)
            }
            getTempIdDeferred.await()
        }
    }

    fun getStemDataList(wrongQuestionBean: WrongQuestionBean): ArrayList<BookQuestionBeadWrapper> {
        // Self-created beans go through the stem converter and all others through the question
        // converter; each converter gets a new empty list.
        return if (wrongQuestionBean.isSelfCreate) {
            wrongQuestionBean.convertBookStemDTOBeadWrapper(arrayListOf())
        } else {
            wrongQuestionBean.convertBookQuestionBeadWrapper(arrayListOf())
        }
    }

    fun doQsChange(): Int {
        // Returns -1 for an empty list and leaves similarQsWrapper unchanged.
        if (similarQsWrapperList.isEmpty())
            return -1

        // The position advances, wraps at listLimit, and falls back to 0 past the list's end; e.g.
        // with 3 items, position 2 becomes 3, 3 % 5 is 3, and 3 > 2 gives 0.
        currentPos++
        currentPos %= listLimit
        if (currentPos > similarQsWrapperList.size - 1) {
            currentPos = 0
        }
        // Set with value rather than postValue, unlike the other methods.
        similarQsWrapper.value = similarQsWrapperList[currentPos]
        return currentPos
    }

}
