/*
 * Loads the handwriting for one wrong question and pushes the resulting review list to the screen.
 * invoke splits the answer data into six maps, gathers the note ids from the subjective and stem
 * maps, and requests those notes. It maps them through BookRemarkReviewHandwritingMapper and
 * delivers the result to AnswerMapStorer, which stores it and calls setData. The task passes
 * itself to both helpers, which read its fields.
 */
package com.galrizo.book.lib.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import io.reactivex.rxkotlin.subscribeBy

internal class BuildDataTask(
        val viewModel: BookRemarkReviewViewModel,
        val subpackageAnswerData: TrainingAnswerMapsBuilder,
        val createAnswerData: AnswerWrapperBuilder,
        val bean: WrongQuestionBean,
        val questionList: ArrayList<BookQuestionBeadWrapper>,
        val fillStemHandwriting: HandwritingAttacher,
        val setData: (ArrayList<BookQuestionBeadWrapper>?, ArrayList<MultiItemEntity>?) -> Unit
) : () -> Unit {
    override fun invoke() {
        val (
                stemIdMapObjective,
                stemIdMapSubjective,
                stemIdMapStem,
                stemIdAdditionMapObjective,
                stemIdAdditionMapSubjective,
                stemIdAdditionMapStem) = subpackageAnswerData()

        // Only the subjective and stem id lists are requested. For example, {s1=[a, b]} and
        // {s2=[c]} give [a, b, c]; duplicates are kept and the order follows map iteration.
        val listNotes = ArrayList<String>()
        stemIdMapSubjective.forEach {
            listNotes.addAll(it.value)
        }
        stemIdMapStem.forEach {
            listNotes.addAll(it.value)
        }

        // The mapper and the no-op doOnNext sit upstream of observeOn, so only the onNext and
        // onError callbacks move to the ui scheduler.
        val subscribe = viewModel.handwritingSource
                .syncList(listNotes)
                .map(
                        BookRemarkReviewHandwritingMapper(
                                this,
                                stemIdMapSubjective,
                                stemIdMapStem,
                                stemIdMapObjective,
                                stemIdAdditionMapSubjective,
                                stemIdAdditionMapStem
                        )
                ).doOnNext(
                        EmptyMultiItemConsumer
                )
                .subscribeOn(viewModel.mSchedulerProvider.io())
                .observeOn(viewModel.mSchedulerProvider.ui())

        // Errors go to IgnoreErrorHandler, so a failed request leaves answerMap and setData
        // untouched by this task.
        subscribe.subscribeBy(
                onError = IgnoreErrorHandler,
                onNext = AnswerMapStorer(this)
        )


    }
}
