package com.galrizo.book.lib

import com.galrizo.book.api.request.BookReformVO
import com.galrizo.book.api.request.BookRemarkBean
import com.galrizo.book.api.request.BookRemarkReviewRequest
import com.galrizo.book.lib.datasource.BookRemarkRepository
import com.galrizo.book.lib.datasource.net.BookExerciseNetSourceImpl
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.main.MainDelegate
import com.pelvalix.main.ui.homepage.HomePageActivity
import com.pelvalix.wdhb.personal.Student
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A smart training from the wrong questions: answered, marked question by question, finished. */
@RunWith(RobolectricTestRunner::class)
class SmartTrainingTest {

    @Test
    fun trainingIsAnsweredMarkedAndFinished() = runBlocking {
        Student.signIn()
        MainRepository.getInstance().setTokenAddress("token-1001")
        MainDelegate.getInstance().initSth()
        Robolectric.buildActivity(HomePageActivity::class.java).setup()
        val training = BookExerciseNetSourceImpl()
            .getMultipleQsReformList(null, 10, false, null, "SX", null, null, "WRONG").blockingFirst()
        val repository = BookRemarkRepository.getInstance()
        repository.submitAnswer(training.id, BookRemarkBean().apply {
            costTime = 40
            practiceAnswerCreateList = training.trainingQuestionList.map {
                BookRemarkBean.PracticeAnswerBean().apply {
                    questionId = it.questionId.toLong()
                    stemAnswerList = listOf(BookReformVO())
                }
            }
        })
        val first = training.trainingQuestionList[0].questionId
        val marked = repository.review(training.id, first, arrayListOf(BookRemarkReviewRequest().apply { markResult = "ALL_CORRECT" }))
        assertTrue(marked!!.isChecked)
        repository.review(training.id, training.trainingQuestionList[1].questionId,
            arrayListOf(BookRemarkReviewRequest().apply { markResult = "INCORRECT" }))
        assertTrue(repository.finishReview(training.id).isSuccessful)
        assertEquals(50f, repository.syncStatistics(training.id)!!.correctRate)
        val reopened = repository.getTrainingDataById(training.id)
        assertEquals("CHECKED", reopened.submitState)
        assertEquals(listOf("5102", "5101"), reopened.list.map { it.questionId })
    }
}
