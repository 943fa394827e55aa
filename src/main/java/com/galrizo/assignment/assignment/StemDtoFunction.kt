/*
 * For a stem DTO, loads the given student's stem answer on the io scheduler, runs it through the
 * view model's note attachment as a one-element list, and converts the result into the question
 * wrapper list emitted downstream.
 */
package com.galrizo.assignment.assignment

import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.StudentReviewsResponse
import com.galrizo.assignment.datasource.bean.AssignmentRvQuestionWrapper
import io.reactivex.Observable
import io.reactivex.functions.Function

class StemDtoFunction(
    private val viewModel: AssignmentReviewsViewModel,
    private val publishId: String,
    private val studentId: Int,
    private val questionList: ArrayList<AssignmentRvQuestionWrapper>
) :
    Function<AssignmentStemDTO, Observable<List<AssignmentRvQuestionWrapper>>> {

    /**
     * Uses only the first question wrapper's bean and remark and the first attachment result's
     * drafts and addition notes; an empty question list or a null bean or result throws, which
     * errors the stream.
     */
    override fun apply(stemDTO: AssignmentStemDTO): Observable<List<AssignmentRvQuestionWrapper>> {
        //题干附件也要获取批阅答案等
        return viewModel.answerDataSource
            .syncAssignmentStemAnswerByStudent(publishId, studentId)
            .subscribeOn(viewModel.mSchedulerProvider.io())
            .flatMap { stemAnswer ->
                viewModel.addNoteToReviewsResult(arrayListOf(stemAnswer)).flatMap { draftsReviewsResponse: List<StudentReviewsResponse>? ->
                    Observable.just(
                        viewModel.convertAssignmentStemDTOWrapper(
                            questionList[0].questionBean!!,
                            stemDTO,
                            listOf(questionList[0].assignmentRemarkBean),
                            draftsReviewsResponse!![0]!!.drafts,
                            draftsReviewsResponse[0]!!.additionNotes
                        )
                    )
                }
            }
    }
}
