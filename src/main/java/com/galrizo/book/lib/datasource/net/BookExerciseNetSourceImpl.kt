/*
 * Turns each exercise-book query into a Retrofit call on BookExerciseControl. Every call sends the
 * session's appToken and authorization from SchoolBook.userInfo, most calls also send loginUserId,
 * and every call ends with the fixed string "1.0". Each method builds a fresh service from
 * SchoolBook.schoolBookRetrofit and keeps no state of its own, so the only shared state is the
 * SchoolBook singleton. The Observable methods pass the reply through
 * ResponseTransformer.handleResult with SchoolBook.exceptionFilterHandle before the caller sees
 * it. The two suspend export methods return the control's result as it is.
 */
package com.galrizo.book.lib.datasource.net

import com.galrizo.book.api.control.BookExerciseControl
import com.galrizo.book.api.request.WrongQuestionInfoRequest
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.ExportQuestionResponse
import com.galrizo.book.api.response.ExportQuestionResultResponse
import com.galrizo.book.api.response.FilterData
import com.galrizo.book.api.response.MergeQuestionInfoResponse
import com.galrizo.book.api.response.MultipleQsReformResponse
import com.galrizo.book.api.response.NoMasteredResponse
import com.galrizo.book.api.response.QuestionInfoResponse
import com.galrizo.book.api.response.TrainingRecordResponse
import com.galrizo.book.api.response.WrongQuestionResponse
import com.galrizo.book.lib.SchoolBook
import com.galrizo.net.rxapi.ResponseTransformer
import io.reactivex.Observable

/**
 * Has no fields, and each call reads its credentials from SchoolBook.userInfo when it runs, so a
 * token changed in SchoolBook is used by the next call without rebuilding this object.
 */
class BookExerciseNetSourceImpl : BookExerciseNetSource {

    /**
     * Fetches the knowledge trees for a practice type; studySectionCode and subjectCode may be
     * null and are forwarded unchanged, so how a null is sent is decided by BookExerciseControl.
     */
    override fun getKnowledgeTrees(
            practiceType: String,
            studySectionCode: String?,
            subjectCode: String?
    ): Observable<List<BaseKnowledgeTreeBean>> {
        // Here loginUserId goes third, right after the two credentials; arguments are positional,
        // so this order must mirror the parameter order of BookExerciseControl.getKnowledgeTrees
        // exactly.
        return SchoolBook.schoolBookRetrofit.createService(BookExerciseControl::class.java)
                .getKnowledgeTrees(
                        SchoolBook.userInfo.appToken,
                        SchoolBook.userInfo.authorization,
                        SchoolBook.userInfo.loginUserId,
                        practiceType,
                        studySectionCode,
                        subjectCode,
                        "1.0"
                )
                .compose(
                        ResponseTransformer.handleResult(SchoolBook.exceptionFilterHandle)
                )
    }

    /**
     * Requests one page of wrong questions, with limit and page as the paging pair; subjectCode is
     * the only required filter, and frequencySort is the one extra argument over
     * getWrongQuestionCount.
     */
    override fun getWrongQuestionList(
            knowledgeId: String?,
            limit: Int,
            mastered: Boolean?,
            page: Int,
            platform: String?,
            subjectCode: String,
            timeType: String?,
            wrongCount: Int?,
            frequencySort: String?
    ): Observable<WrongQuestionResponse> {
        // The SchoolBook.userInfo fields are read when this method runs, before anything
        // subscribes, because Kotlin evaluates call arguments eagerly.
        return SchoolBook.schoolBookRetrofit.createService(BookExerciseControl::class.java)
                .getWrongQuestionList(
                        SchoolBook.userInfo.appToken,
                        SchoolBook.userInfo.authorization,
                        knowledgeId,
                        limit,
                        mastered,
                        page,
                        platform,
                        subjectCode,
                        timeType,
                        wrongCount,
                        frequencySort,
                        SchoolBook.userInfo.loginUserId,
                        "1.0"
                )
                .compose(
                        ResponseTransformer.handleResult(
                                SchoolBook.exceptionFilterHandle
                        )
                )
    }

    /**
     * Takes the same filters as getWrongQuestionList except frequencySort, and is answered with a
     * NoMasteredResponse instead of a question page; limit and page are still sent.
     */
    override fun getWrongQuestionCount(
            knowledgeId: String?,
            limit: Int,
            mastered: Boolean?,
            page: Int,
            platform: String?,
            subjectCode: String,
            timeType: String?,
            wrongCount: Int?
    ): Observable<NoMasteredResponse> {
        // loginUserId follows wrongCount, just before "1.0", which is the same tail as the list
        // call without frequencySort.
        return SchoolBook.schoolBookRetrofit.createService(BookExerciseControl::class.java)
                .getWrongQuestionCount(
                        SchoolBook.userInfo.appToken,
                        SchoolBook.userInfo.authorization,
                        knowledgeId,
                        limit,
                        mastered,
                        page,
                        platform,
                        subjectCode,
                        timeType,
                        wrongCount,
                        SchoolBook.userInfo.loginUserId,
                        "1.0"
                )
                .compose(
                        ResponseTransformer.handleResult(
                                SchoolBook.exceptionFilterHandle
                        )
                )
    }

    /**
     * Topic variant of the wrong-question list: it has no wrongCount or frequencySort filter, but
     * otherwise takes the same arguments and returns the same WrongQuestionResponse type.
     */
    override fun getTopicQuestionList(
            knowledgeId: String?,
            limit: Int,
            mastered: Boolean?,
            page: Int,
            platform: String?,
            subjectCode: String,
            timeType: String?
    ): Observable<WrongQuestionResponse> {
        // Order is credentials, then the filters in parameter order, then loginUserId and "1.0";
        // adding a filter means changing both this call and the control signature in the same
        // position.
        return SchoolBook.schoolBookRetrofit.createService(BookExerciseControl::class.java)
                .getTopicQuestionList(
                        SchoolBook.userInfo.appToken,
                        SchoolBook.userInfo.authorization,
                        knowledgeId,
                        limit,
                        mastered,
                        page,
                        platform,
                        subjectCode,
                        timeType,
                        SchoolBook.userInfo.loginUserId,
                        "1.0"
                )
                .compose(
                        ResponseTransformer.handleResult(
                                SchoolBook.exceptionFilterHandle
                        )
                )
    }

    /**
     * Counts topic questions with the same filters as getTopicQuestionList and returns a
     * NoMasteredResponse.
     */
    override fun getTopicQuestionCount(
            knowledgeId: String?,
            limit: Int,
            mastered: Boolean?,
            page: Int,
            platform: String?,
            subjectCode: String,
            timeType: String?
    ): Observable<NoMasteredResponse> {
        return SchoolBook.schoolBookRetrofit.createService(BookExerciseControl::class.java)
                .getTopicQuestionCount(
                        SchoolBook.userInfo.appToken,
                        SchoolBook.userInfo.authorization,
                        knowledgeId,
                        limit,
                        mastered,
                        page,
                        platform,
                        subjectCode,
                        timeType,
                        SchoolBook.userInfo.loginUserId,
                        "1.0"
                )
                .compose(
                        ResponseTransformer.handleResult(
                                SchoolBook.exceptionFilterHandle
                        )
                )
    }

    /**
     * Unlike the other list calls, this takes limit but no page, and subjectCode and practiceType
     * may both be null.
     */
    override fun getMultipleQsReformList(
            knowledgeId: String?,
            limit: Int,
            mastered: Boolean?,
            platform: String?,
            subjectCode: String?,
            timeType: String?,
            wrongCount: Int?,
            practiceType: String?
    ): Observable<MultipleQsReformResponse> {
        // practiceType is the only argument placed after loginUserId, directly before "1.0", so
        // the order here must match the control's signature.
        return SchoolBook.schoolBookRetrofit.createService(BookExerciseControl::class.java)
                .getMultipleQsReformList(
                        SchoolBook.userInfo.appToken,
                        SchoolBook.userInfo.authorization,
                        knowledgeId,
                        limit,
                        mastered,
                        platform,
                        subjectCode,
                        timeType,
                        wrongCount,
                        SchoolBook.userInfo.loginUserId,
                        practiceType,
                        "1.0"
                )
                .compose(
                        ResponseTransformer.handleResult(
                                SchoolBook.exceptionFilterHandle
                        )
                )
    }

    /**
     * Pages the training records with limit and page; unlike the question lists, it has no
     * knowledge, mastery, platform or wrong-count filter.
     */
    override fun getTrainingRecordList(
            limit: Int,
            page: Int,
            practiceType: String?,
            subjectCode: String?,
            timeType: String?
    ): Observable<TrainingRecordResponse> {
        return SchoolBook.schoolBookRetrofit.createService(BookExerciseControl::class.java)
                .getTrainingRecordList(
                        SchoolBook.userInfo.appToken,
                        SchoolBook.userInfo.authorization,
                        limit,
                        page,
                        practiceType,
                        subjectCode,
                        timeType,
                        SchoolBook.userInfo.loginUserId,
                        "1.0"
                )
                .compose(
                        ResponseTransformer.handleResult(
                                SchoolBook.exceptionFilterHandle
                        )
                )
    }

    /**
     * Looks up short info for a batch of question ids. The list is passed to the control as given,
     * so an empty list or repeated ids are not filtered here, and no loginUserId is sent.
     */
    override fun getQuestionShortInfo(questionIds: List<String>): Observable<List<QuestionInfoResponse>> {
        return SchoolBook.schoolBookRetrofit.createService(BookExerciseControl::class.java)
                .getQuestionShortInfo(
                        SchoolBook.userInfo.appToken,
                        SchoolBook.userInfo.authorization,
                        questionIds,
                        "1.0"
                )
                .compose(
                        ResponseTransformer.handleResult(
                                SchoolBook.exceptionFilterHandle
                        )
                )
    }

    /**
     * Fetches merged question info for a list of WrongQuestionInfoRequest entries by calling the
     * control's getRawQuestionInfo, whose name differs from this method's.
     */
    override fun getMergeQuestionInfo(queryList: List<WrongQuestionInfoRequest>): Observable<List<MergeQuestionInfoResponse>> {
        return SchoolBook.schoolBookRetrofit.createService(BookExerciseControl::class.java)
                .getRawQuestionInfo(
                        SchoolBook.userInfo.appToken,
                        SchoolBook.userInfo.authorization,
                        queryList,
                        "1.0"
                )
                .compose(
                        ResponseTransformer.handleResult(
                                SchoolBook.exceptionFilterHandle
                        )
                )
    }

    /**
     * Loads the platform filter options for a practice type and an equipment type as a MutableList
     * of FilterData.
     */
    override fun getQuestionPlatform(
            practiceType: String,
            equipmentType: String
    ): Observable<MutableList<FilterData>> {
        return SchoolBook.schoolBookRetrofit.createService(BookExerciseControl::class.java)
                .getQuestionPlatform(
                        SchoolBook.userInfo.appToken,
                        SchoolBook.userInfo.authorization,
                        practiceType,
                        equipmentType,
                        "1.0"
                )
                .compose(
                        ResponseTransformer.handleResult(
                                SchoolBook.exceptionFilterHandle
                        )
                )
    }

    /**
     * Loads the time filter options; the only inputs are the two credentials and "1.0", so the
     * result depends on the session and not on any argument.
     */
    override fun getQuestionTime(): Observable<MutableList<FilterData>> {
        return SchoolBook.schoolBookRetrofit.createService(BookExerciseControl::class.java)
                .getQuestionTime(
                        SchoolBook.userInfo.appToken,
                        SchoolBook.userInfo.authorization,
                        "1.0"
                )
                .compose(
                        ResponseTransformer.handleResult(
                                SchoolBook.exceptionFilterHandle
                        )
                )
    }

    /**
     * Starts an export with the same filters as the list calls. practiceType is declared nullable
     * but is asserted with !!, so passing null throws NullPointerException before the control
     * method is called.
     */
    override suspend fun exportList(
        practiceType: String?,
        knowledgeId: String?,
        mastered: Boolean?,
        platform: String?,
        subjectCode: String?,
        studySectionCode: String?,
        timeType: String?,
        wrongCount: Int?
    ): ExportQuestionResponse {
        // There is no ResponseTransformer step here: the suspend call's result is returned
        // directly, so SchoolBook.exceptionFilterHandle is not applied and any failure reaches the
        // caller as whatever the suspend call throws.
        return SchoolBook.schoolBookRetrofit.createService(BookExerciseControl::class.java)
            .exportQuestions(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                practiceType!!,
                SchoolBook.userInfo.loginUserId,
                subjectCode,
                studySectionCode,
                knowledgeId,
                mastered,
                platform,
                timeType,
                wrongCount,
                "1.0"
            )
    }

    /**
     * Fetches the result of an export by exportId; the id is asserted with !!, so a null id throws
     * NullPointerException and no request is made.
     */
    override suspend fun syncExportQuestions(
        exportId: String?
    ): ExportQuestionResultResponse {
        // Sends only the two credentials, the id and "1.0", with no loginUserId.
        return SchoolBook.schoolBookRetrofit.createService(BookExerciseControl::class.java)
            .syncExportQuestions(
                SchoolBook.userInfo.appToken,
                SchoolBook.userInfo.authorization,
                exportId!!,
                "1.0"
            )
    }
}
