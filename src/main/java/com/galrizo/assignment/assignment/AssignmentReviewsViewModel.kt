/*
 * Loads review data for one assignment question or study material, combining local data sources
 * and network calls with RxJava, and publishes the results through SingleLiveEvent fields that the
 * screen observes. The two init methods zip comments, grouped student answers and, for questions,
 * micro-class videos into one navigation list of ReviewsPeopleText. When a comment or video entry
 * exists it comes first and is checked. Selecting an entry then calls the refresh and by-student
 * methods, which build question and answer wrappers and post them to the question, answer or
 * materials events. Handwriting ids in answers and notes are resolved through the remark net
 * source before merging. Loading is switched off in both the success and error paths, and
 * subscriptions held by compositeDisposable are cleared in onCleared.
 */
package com.galrizo.assignment.assignment

import android.app.Application
import android.text.TextUtils
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.api.response.AssignmentStemDTO
import com.galrizo.api.response.ContentRegion
import com.galrizo.api.response.ExplainVideoDTO
import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.QuestionType
import com.galrizo.api.response.ReviewsListResponse
import com.galrizo.api.response.ReviewsNotes
import com.galrizo.api.response.StudentReviewsResponse
import com.galrizo.api.response.StudyMaterialMarkResponse
import com.galrizo.assignment.R
import com.galrizo.assignment.cache.AssignmentFactory
import com.galrizo.assignment.cache.CommentReviewsType
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.database.entity.AssignmentRemarkBean
import com.galrizo.assignment.database.entity.StudyMaterialBean
import com.galrizo.assignment.datasource.AnswerDataSource
import com.galrizo.assignment.datasource.CommentDataSource
import com.galrizo.assignment.datasource.QuestionDataSource
import com.galrizo.assignment.datasource.StudyMaterialQuestionSource
import com.galrizo.assignment.datasource.bean.AssignmentRvQuestionWrapper
import com.galrizo.assignment.datasource.bean.AuxContent
import com.galrizo.assignment.datasource.bean.ReviewsAnsweWrapper
import com.galrizo.assignment.datasource.bean.ReviewsPeopleText
import com.galrizo.assignment.datasource.bean.TargetAssignmentNoteItemWrapper
import com.galrizo.assignment.datasource.bean.TargetNoteItemWrapper
import com.galrizo.assignment.datasource.enum_.ReviewsTypeEnum
import com.galrizo.assignment.datasource.net.RemarkDataNetSource
import com.galrizo.assignment.datasource.net.ReviewsListNetSource
import com.galrizo.assignment.datasource.net.StudyMaterialNetSource
import com.galrizo.assignment.materials.MaterialsExplainAnswerEntity
import com.galrizo.assignment.materials.MaterialsExplainBoardEntity
import com.galrizo.assignment.materials.MaterialsExplainEntity
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.materialspreview.vplay.VideoEntity
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.subscribeBy
import org.slf4j.LoggerFactory
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap

/**
 * The data sources and scheduler provider are injected. The internal fields are also reachable by
 * the helper mappers, several of which receive this view model as a constructor argument.
 */
class AssignmentReviewsViewModel(
    application: Application,
    private val questionDataSource: QuestionDataSource,
    private val reviewsListNetSource: ReviewsListNetSource,
    internal val answerDataSource: AnswerDataSource,
    private val studyMaterialSource: StudyMaterialQuestionSource,
    private val commentDataSource: CommentDataSource,
    private val studyMaterialNetSource: StudyMaterialNetSource,
    internal val remartDataNetSource: RemarkDataNetSource,
    internal val mSchedulerProvider: BaseSchedulerProvider
) : BaseViewModel(application), AssignmentReviewMaterialsDataImpl {
    /**
     * Most onError handlers here log through this logger before showing a message.
     */
    private val logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

    /**
     * First is the list of question wrappers to render; second is the video list, null when there
     * are no videos or when posted by refreshRvUI.
     */
    private val questionDataLiveEvent =
        SingleLiveEvent<Pair<List<AssignmentRvQuestionWrapper>, List<VideoEntity>?>>()
    /**
     * Written by refreshAnswerUI and refreshAnswerCommentUI; each write replaces the whole list.
     */
    private val answerDataLiveEvent = SingleLiveEvent<List<ReviewsAnsweWrapper>>()

    /**
     * Set only by the two init methods, and only with a non-empty list.
     */
    private val commentReviewsNavigationList = SingleLiveEvent<List<ReviewsPeopleText>>()
    private val assignmentQuestionBean = SingleLiveEvent<AssignmentQuestionBean?>()
    /**
     * Written once by refreshStudyMaterialUI; later calls leave an already filled list in place.
     */
    private val materialLiveEvent = SingleLiveEvent<List<StudyMaterialBean>?>()
    /**
     * Holds materials feedback built either from a student's mark response or from the teacher's
     * comments on the material.
     */
    private val materialsFeedbackLiveEvent =
            SingleLiveEvent<ArrayList<MaterialsExplainEntity>>()

    /**
     * Holds the long-running loads so they can be cancelled together.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Clearing before super stops pending subscriptions in the container, so none of them writes a
     * LiveData value after the view model is gone.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    fun getQuestionDataLiveEvent(): SingleLiveEvent<Pair<List<AssignmentRvQuestionWrapper>, List<VideoEntity>?>> {
        return questionDataLiveEvent
    }

    fun getAnswerDataLiveEvent(): SingleLiveEvent<List<ReviewsAnsweWrapper>> {
        return answerDataLiveEvent
    }

    fun getCommentReviewsNavigationListEvent(): SingleLiveEvent<List<ReviewsPeopleText>> {
        return commentReviewsNavigationList
    }

    fun getAssignmentQuestionInfo(): SingleLiveEvent<AssignmentQuestionBean?> {
        return assignmentQuestionBean
    }

    fun getMaterialsLiveEvent(): SingleLiveEvent<List<StudyMaterialBean>?> {
        return materialLiveEvent
    }

    fun getMaterialsFeedbackEvent(): SingleLiveEvent<ArrayList<MaterialsExplainEntity>> {
        return materialsFeedbackLiveEvent
    }

    /**
     * Loads the material list for receivedId, then the comments for those materials, paired by
     * StudyMaterialCommentPairMapper. This is zipped with the answers from
     * syncStudyMaterialReViews, so the combiner runs once both sides have emitted, and an error on
     * either side ends in onError. A RuntimeException shows its own message; any other error shows
     * the generic loading-failed text. The material list is read twice, once here and once inside
     * syncStudyMaterialReViews.
     */
    fun initStudyMaterialReviewsComments(publishId: String, receivedId: String) {
        // Turned off again in both onError and onNext.
        setLoadingLiveData(true, false)
        // Work is subscribed on new threads; the observeOn(ui) further down moves the result to
        // the main thread before any LiveData is written.
        compositeDisposable.add(
            studyMaterialSource
                .syncStudyMaterialList(receivedId)
                .subscribeOn(mSchedulerProvider.newThread())
                .flatMap { studyMaterialBeans ->
                    syncStudyMaterialCommentData(receivedId, studyMaterialBeans)
                        .map(StudyMaterialCommentPairMapper(studyMaterialBeans))
                }
                .subscribeOn(mSchedulerProvider.newThread())
                .zipWith(
                    syncStudyMaterialReViews(publishId, receivedId)
                        .subscribeOn(mSchedulerProvider.newThread()),
                    BiFunction<
                        Pair<List<StudyMaterialBean>, List<TargetAssignmentNoteItemWrapper>>,
                        List<ReviewsPeopleText>,
                        List<ReviewsPeopleText>
                        > { studyMaterialCommentData, studyMaterialReViews ->

                        val reviewsNavList = ArrayList<ReviewsPeopleText>()
                        // The pair from StudyMaterialCommentPairMapper: first is the materials,
                        // second is their comments.
                        val studyMaterialBeans = studyMaterialCommentData.first
                        val commentData = studyMaterialCommentData.second

                        // Reorders and renames the answer entries in place before they are
                        // appended, so their titles follow the final order. The cast requires the
                        // emitted list to be mutable.
                        updateReviewsData(studyMaterialReViews as MutableList<ReviewsPeopleText>)
                        // Only one entry ends up checked. A comment entry, when present, heads the
                        // list and is checked; otherwise the first answer is. For example, 2
                        // comments and 3 answers give 4 entries with the comment entry at index 0
                        // checked.
                        if (!commentData.isNullOrEmpty()) {
                            ReviewsPeopleText(CommentReviewsType.COMMENT).apply {
                                this.commentStudyMaterialData = commentData
                                this.studyMaterialBean = studyMaterialBeans
                                titleText = "题目"
                                isCheck = true

                                reviewsNavList.add(this)
                            }
                        } else {
                            if (studyMaterialReViews.isNotEmpty()) {
                                studyMaterialReViews.first().isCheck = true
                            }
                        }

                        //填充列表返回
                        reviewsNavList.addAll(studyMaterialReViews)
                        // Answers always follow the optional comment entry.
                        return@BiFunction reviewsNavList
                    })
                .observeOn(mSchedulerProvider.ui())
                .subscribeBy(onError = {
                    logger.error(it.message, it)
                    setLoadingLiveData(false, false)
                    messageLiveData.value =
                        if (it is RuntimeException) it.message else getResString(R.string.data_loading_failed)
                }, onNext = {
                    setLoadingLiveData(false, false)
                    if (it.isEmpty()) {
                        // An empty list is reported as a message instead of being posted.
                        messageLiveData.value = getResString(R.string.no_data)
                    } else {
                        commentReviewsNavigationList.value = it
                    }
                })
        )
    }

    //评语
    private fun syncStudyMaterialCommentData(
        receivedId: String,
        it: List<StudyMaterialBean>
    ): Observable<List<TargetAssignmentNoteItemWrapper>> {
        // Comments are looked up for the given materials under receivedId.
        return commentDataSource.syncStudyMaterialComment(receivedId, it)
    }


    //作答
    private fun syncStudyMaterialReViews(
        publishId: String,
        receivedId: String
    ): Observable<List<ReviewsPeopleText>> {
        // Fetches all answers for the publish, groups them into ReviewsPeopleText with
        // StudyMaterialPeopleGrouper, then reloads the local material list and attaches it with
        // StudyMaterialBeanAttacher. Because of observeOn(ui), the attacher runs on the main
        // thread.
        return studyMaterialNetSource.getStudyMaterialRv(publishId)
            .subscribeOn(mSchedulerProvider.io())
            .flatMap(
                StudyMaterialPeopleGrouper(this@AssignmentReviewsViewModel)
            )
            .flatMap { reviewsPeopleTextList ->
                studyMaterialSource
                    .syncStudyMaterialList(receivedId)
                    .subscribeOn(mSchedulerProvider.io())
                    .observeOn(mSchedulerProvider.ui())
                    .flatMap(
                        StudyMaterialBeanAttacher(
                            reviewsPeopleTextList
                        )
                    )
            }
    }

    /**
     * Zips three sources: the question with its comments, the grouped student answers, and the
     * micro-class videos. Observable.zip combines the first item from each, so all three must emit
     * before the navigation list is built. Any error from any source goes to the single onError
     * handler.
     */
    fun initQuestionReviewsAndComments(
        publishId: String,
        receivedId: String,
        questionId: String
    ) {
        setLoadingLiveData(true, false)
        // Videos are keyed by the received assignment and the question.
        val videoObserver = reviewsListNetSource.getVideoList(receivedId, questionId)
            .subscribeOn(mSchedulerProvider.io())
        val questionCommentObserver = questionDataSource.getQuestionList(receivedId, listOf(questionId))
            .flatMap { questionList ->
                if (questionList.isEmpty()) {
                    // This RuntimeException text reaches the user directly, because onError shows
                    // a RuntimeException's message as-is.
                    throw RuntimeException("试题获取失败")
                }
                // Only the first question's comments are synced; QuestionCommentPairMapper pairs
                // them with the whole question list.
                commentDataSource.syncQuestionComment(receivedId, questionList.first())
                    .map(QuestionCommentPairMapper(questionList))
            }
            .subscribeOn(mSchedulerProvider.newThread())

        // The answers are grouped per student, then completed with the local question by
        // syncQuestionReviews.
        val questionReViewsObserver =
            syncQuestionReviews(publishId, receivedId, questionId)
                .subscribeOn(mSchedulerProvider.newThread())

        compositeDisposable.add(Observable.zip(
            questionCommentObserver,
            questionReViewsObserver,
            videoObserver, Function3<
                Pair<List<AssignmentQuestionBean>, List<TargetNoteItemWrapper>>,
                List<ReviewsPeopleText>,
                List<ExplainVideoDTO>,
                List<ReviewsPeopleText>
                > { quesCommentData, reviewsData, videoData ->

                val reviewsNavList = ArrayList<ReviewsPeopleText>()
                // This repeats the emptiness check on the question list carried through the pair;
                // throwing here also ends in onError with this message.
                val questionList = quesCommentData.first
                if (questionList.isEmpty()) {
                    throw RuntimeException("试题获取失败")
                }

                // Sorts shared answers first and numbers the titles before the entries are
                // appended.
                updateReviewsData(reviewsData as MutableList<ReviewsPeopleText>)
                //评语
                val commentData = quesCommentData.second
                // Sets the priority of the leading entry. Comments come first; otherwise videos;
                // otherwise the first answer is checked. For example, with no comments, 2 videos
                // and 3 answers, the list has 4 entries and the video-carrying entry at index 0 is
                // checked.
                if (!commentData.isNullOrEmpty()) {
                    ReviewsPeopleText(CommentReviewsType.COMMENT).apply {
                        this.questionBean = questionList.first()
                        this.commentData = commentData
                        titleText = "题目"
                        isCheck = true
                        reviewsNavList.add(this)
                    }
                } else {
                    //微课
                    if (!videoData.isNullOrEmpty()) {
                        // The entry is still typed COMMENT, but it carries videoList instead of
                        // commentData; refreshQuestionUI later reuses these videos.
                        ReviewsPeopleText(CommentReviewsType.COMMENT).apply {
                            this.questionBean = questionList.first()
                            this.videoList = videoData
                            titleText = "题目"
                            isCheck = true
                            reviewsNavList.add(this)
                        }
                    } else {
                        if (reviewsData.isNotEmpty()) {
                            reviewsData.first().isCheck = true
                        }
                    }

                }

                //填充作答列表返回
                reviewsNavList.addAll(reviewsData)
                // The list carries the optional leading entry followed by every answer entry.
                return@Function3 reviewsNavList
            })
            .observeOn(mSchedulerProvider.ui())
            .subscribeBy(onError = {
                logger.error(it.message, it)
                setLoadingLiveData(false, false)
                messageLiveData.value =
                    if (it is RuntimeException) it.message else getResString(R.string.data_loading_failed)
            }, onNext = {
                if (it.isEmpty()) {
                    // Loading is cleared in both branches, so the spinner stops whether or not
                    // there is data.
                    setLoadingLiveData(false, false)
                    messageLiveData.value = getResString(R.string.no_data)
                } else {
                    setLoadingLiveData(false, false)
                    commentReviewsNavigationList.value = it
                }
            })
        )

    }

    /**
     * Mutates the caller's list. With two or more entries it puts shared answers first and
     * not-shared answers second, each group sorted by ReviewsPeopleComparator. Every entry is then
     * titled with its 1-based position. For example, [A not shared, B shared, C not shared]
     * becomes [B, then A and C in comparator order], titled 1, 2 and 3. A single entry is only
     * retitled, and an empty list is untouched.
     */
    private fun updateReviewsData(reviewsData: MutableList<ReviewsPeopleText>) {
        if (reviewsData.isNotEmpty() && reviewsData.size > 1) {
            val isSharedList = ArrayList<ReviewsPeopleText>()
            val isNotSharedList = ArrayList<ReviewsPeopleText>()
            reviewsData.forEach {
                if (it.isShared) {
                    isSharedList.add(it)
                } else {
                    isNotSharedList.add(it)
                }
            }
            sortReviews(isSharedList)
            sortReviews(isNotSharedList)

            // The list is cleared and refilled in place rather than replaced, so the reference
            // held by the caller sees the new order.
            reviewsData.clear()
            reviewsData.addAll(isSharedList)
            reviewsData.addAll(isNotSharedList)
        }

        // Numbering runs after the reorder, so the numbers match the displayed order.
        reviewsData.forEachIndexed { index, peopleText ->
            peopleText.titleText = "作答 ${index + 1}"
        }
    }

    private fun sortReviews(reviewsData: MutableList<ReviewsPeopleText>) {
        // Collections.sort is stable, so entries the comparator treats as equal keep their
        // original relative order.
        Collections.sort(reviewsData, ReviewsPeopleComparator)
    }

    private fun syncQuestionReviews(
        publishId: String,
        receivedId: String,
        questionId: String
    ): Observable<List<ReviewsPeopleText>> {
        // Fetches the answer list for the publish and question, converts it through
        // QuestionReviewsSyncFunction, then loads the local question and combines both through
        // QuestionPeopleMapper.
        return reviewsListNetSource.getReviewsList(publishId, questionId)
            .subscribeOn(mSchedulerProvider.io())
            .flatMap(
                QuestionReviewsSyncFunction(this@AssignmentReviewsViewModel)
            )
            .flatMap { reviewsPeopleTextList ->
                syncQuestionList(receivedId, questionId)
                    .flatMap(
                        QuestionPeopleMapper(
                            reviewsPeopleTextList
                        )
                    )
            }
    }

    /**
     * Builds the question panel for a selected navigation entry and posts it to
     * questionDataLiveEvent. SELF_CREATED_SCANTRON loads the stem list and gives each stem the
     * comments at its position. WHITE_BOARD_ASSIGNMENT wraps the single question and gives it all
     * comments. Other types do nothing after loading is turned on.
     */
    fun refreshQuestionUI(receivedId: String, type: ReviewsTypeEnum, item: ReviewsPeopleText) {
        val question = item.questionBean
        // The branch order matters: videos already on the entry are reused; otherwise nothing is
        // fetched when the question has no id; only then is the network asked.
        val videoObservable = when {
            item.videoList.isNullOrEmpty().not() -> {
                Observable.just(item.videoList)
            }
            item.questionBean.questionId.isNullOrEmpty() -> {
                Observable.just(emptyList<ExplainVideoDTO>())
            }
            else -> {
                // The non-null assertion holds because the previous branch caught null and empty
                // ids.
                reviewsListNetSource.getVideoList(receivedId, item.questionBean.questionId!!)
                    .subscribeOn(mSchedulerProvider.io())
            }
        }
        setLoadingLiveData(true, false)
        when (type) {
            ReviewsTypeEnum.SELF_CREATED_SCANTRON -> {
                reviewsListNetSource.syncAssignmentStemList(receivedId)
                    .subscribeOn(mSchedulerProvider.io())
                    .observeOn(mSchedulerProvider.ui())
                    .zipWith(
                        videoObservable,
                        BiFunction<AssignmentStemDTO, List<ExplainVideoDTO>, Pair<List<AssignmentRvQuestionWrapper>, List<VideoEntity>?>> { t1, t2 ->
                            val rvDatas = convertAssignmentStemDTOWrapper(question, t1)
                            // Each stem keeps only the comments whose position index equals its
                            // sort. For example, a comment at index 2 goes to the stem with sort
                            // 2, and a comment matching no stem is dropped.
                            rvDatas.forEach {
                                it.commentNotes = item.commentData.filter { noteWrapper ->
                                    noteWrapper.positon.index == it.stemDTOBean!!.stem.sort
                                }.toMutableList()
                            }
                            // convertVideoList returns null for an empty list, so the second value
                            // may be null.
                            Pair(rvDatas, convertVideoList(t2))
                        })
                    .subscribeOn(mSchedulerProvider.io())
                    .observeOn(mSchedulerProvider.ui())
                    .subscribeBy(onError = {
                        logger.error(it.message, it)
                        setLoadingLiveData(false, false)
                        messageLiveData.value =
                            if (it is RuntimeException) it.message else getResString(R.string.data_loading_failed)
                    }, onNext = {
                        questionDataLiveEvent.value = Pair(it.first, it.second)
                        setLoadingLiveData(false, false)
                    })
            }
            ReviewsTypeEnum.WHITE_BOARD_ASSIGNMENT -> {
                // Observable.just lets the local question be zipped with the video source in the
                // same shape as the scantron branch.
                Observable.just(question)
                    .zipWith(
                        videoObservable,
                        BiFunction<AssignmentQuestionBean, List<ExplainVideoDTO>, Pair<List<AssignmentRvQuestionWrapper>, List<VideoEntity>?>> { t1, t2 ->
                            val datas = convertAssignmentRvQuestionWrapper(t1)
                            // The first list holds only the parent wrapper, so every comment is
                            // attached to that one wrapper.
                            datas.first.forEach {
                                it.commentNotes = item.commentData.toMutableList()
                            }
                            Pair(datas.first, convertVideoList(t2))
                        })
                    .subscribeOn(mSchedulerProvider.io())
                    .observeOn(mSchedulerProvider.ui())
                    .subscribeBy(onError = {
                        logger.error(it.message, it)
                        setLoadingLiveData(false, false)
                        messageLiveData.value =
                            if (it is RuntimeException) it.message else getResString(R.string.data_loading_failed)
                    }, onNext = {
                        questionDataLiveEvent.value = Pair(it.first, it.second)
                        setLoadingLiveData(false, false)
                    })
            }
            else -> {
            }
        }
    }

    /**
     * The value is replaced only while it is null or empty.
     */
    fun refreshStudyMaterialUI(materialBeanList: List<StudyMaterialBean>) {
        if (materialLiveEvent.value.isNullOrEmpty()) {
            materialLiveEvent.value = materialBeanList
        }
    }

    /**
     * Posts the question wrappers after a student is selected. For SELF_CREATED_SCANTRON it first
     * loads the stem list, then that stem's answer list, and maps them with RefreshRvMapper for
     * the given student. Errors there are passed to ThrowableIgnoreConsumer. For
     * WHITE_BOARD_ASSIGNMENT the wrappers are posted unchanged. No video list is sent in either
     * case.
     */
    private fun refreshRvUI(
        receivedId: String,
        type: ReviewsTypeEnum,
        questionList: ArrayList<AssignmentRvQuestionWrapper>,
        publishId: String,
        studentId: Int
    ) {
        when (type) {
            ReviewsTypeEnum.SELF_CREATED_SCANTRON -> {
                reviewsListNetSource.syncAssignmentStemList(receivedId)
                    .subscribeOn(mSchedulerProvider.io())
                    .flatMap { assignmentStemDTO ->
                        syncReviewsStudentList(publishId, assignmentStemDTO.questionId)
                            .map(
                                RefreshRvMapper(
                                    this@AssignmentReviewsViewModel,
                                    studentId,
                                    questionList
                                )
                            )
                    }
                    .observeOn(mSchedulerProvider.ui())
                    .subscribe({
                        questionDataLiveEvent.value = Pair(it, null)
                    }, ThrowableIgnoreConsumer)
            }
            ReviewsTypeEnum.WHITE_BOARD_ASSIGNMENT -> {
                questionDataLiveEvent.value = Pair(questionList, null)
            }
            else -> {
            }
        }
    }

    /**
     * Returns two lists. The first, for display, holds only the parent wrapper. The second, for
     * merging answers, holds the parent followed by each sub-question in sorted order. Both
     * contain the same parent object, so changes made through one list show in the other. Remarks
     * are matched by AssignmentRemarkBean.getMainId: remark type 2 with order "0" for the parent,
     * and type 1 with the stem index for each sub-question.
     */
    private fun convertAssignmentRvQuestionWrapper(
        questionBean: AssignmentQuestionBean,
        answerSourceList: List<AssignmentRemarkBean>? = null
    ): Pair<ArrayList<AssignmentRvQuestionWrapper>, ArrayList<AssignmentRvQuestionWrapper>> {
        val rvQuestionWrapperList = ArrayList<AssignmentRvQuestionWrapper>()
        val targetList = ArrayList<AssignmentRvQuestionWrapper>()
        // If two remarks produce the same key, the later one wins.
        val answerMap = LinkedHashMap<String, AssignmentRemarkBean>()
        answerSourceList?.forEach {
            answerMap
                .put(
                    AssignmentRemarkBean.getMainId(
                        it.remarkType,
                        it.targetOrder,
                        it.answerPositionRegion,
                        it.answerPositionIndex
                    ),
                    it
                )
        }

        // Every wrapper gets the same index, one more than the sub-question count, while
        // childIndex counts up from 0 for the parent. For example, 3 sub-questions give index 4,
        // with childIndex 0 for the parent and 1, 2, 3 for the subs.
        val index = 1 + questionBean.subQuestionsEntity.size
        var childIndex = 0

        val parentWrapper = AssignmentRvQuestionWrapper(
            index,
            childIndex++,
            questionBean
        )
        parentWrapper.questionIndex = 1
        if (answerMap.isNotEmpty()) {
            val bean = answerMap.get(
                AssignmentRemarkBean.getMainId(
                    2,
                    "0",
                    ContentRegion.STEM_REGION.value,
                    parentWrapper.stemIndex
                )
            )
            parentWrapper.assignmentRemarkBean = bean
        }

        rvQuestionWrapperList.add(parentWrapper)
        targetList.add(parentWrapper)

        // Without sub-questions, both lists contain just the parent.
        if (questionBean.subQuestionsEntity.isEmpty()) {
            return Pair(rvQuestionWrapperList, targetList)
        }

        // Sorting with AssignmentFactory.sortStemQuestion here keeps the target list in the same
        // order as convertAssignmentRvAnswerWrapper, which refreshAnswerUI relies on when pairing
        // them by index.
        val scanSubList = questionBean.subQuestionsEntity.values.toMutableList()
        AssignmentFactory.sortStemQuestion(scanSubList)
        parentWrapper.subQuestionList = ArrayList(scanSubList)
        scanSubList.forEach {
            val subQuestionWrapper = AssignmentRvQuestionWrapper(
                index,
                childIndex++,
                it
            )
            if (answerMap.isNotEmpty()) {
                val bean = answerMap.get(
                    AssignmentRemarkBean.getMainId(
                        1,
                        subQuestionWrapper.stemIndex.toString(),
                        ContentRegion.STEM_REGION.value,
                        subQuestionWrapper.stemIndex
                    )
                )
                subQuestionWrapper.assignmentRemarkBean = bean
            }
            // Sub-question wrappers go only to the target list; the display list keeps the parent
            // alone.
            targetList.add(subQuestionWrapper)
        }
        return Pair(rvQuestionWrapperList, targetList)
    }

    /**
     * Returns the drafts whose targetOrder equals index, sorted ascending by position index; null
     * or empty input gives an empty list. With two or more matches, every match must have a
     * position, because of the non-null assertion. For example, matches at indices [3, 1, 2] come
     * back as [1, 2, 3].
     */
    private fun getHomemadeDraft(
        drafts: List<ReviewsNotes>?,
        index: Int
    ): ArrayList<ReviewsNotes> {
        val homemadeDraftList: ArrayList<ReviewsNotes> = ArrayList()
        if (drafts.isNullOrEmpty()) {
            return homemadeDraftList;
        }
        drafts.forEach {
            if (index == it.targetOrder) {
                homemadeDraftList.add(it);
            }
        }

        if (homemadeDraftList.size <= 1) {
            return homemadeDraftList;
        }

        // Bubble sort with a fixed n-1 passes. The strict comparison means notes with equal
        // indices keep their order.
        for (i in 0 until homemadeDraftList.size - 1) {
            for (j in 0 until homemadeDraftList.size - 1) {
                if (homemadeDraftList[j].positon!!.index > homemadeDraftList[j + 1].positon!!.index) {
                    val temp: ReviewsNotes = homemadeDraftList[j];
                      homemadeDraftList[j] = homemadeDraftList[j + 1];
                    homemadeDraftList[j + 1] = temp;
                }
            }
        }
        return homemadeDraftList
    }

    /**
     * Builds one wrapper per stem, in the order of stemDTO.stems. For each stem it looks up a
     * remark keyed by type 2, the sort as text, the stem region and the sort. It also takes the
     * answer image with the same sort, and the drafts and addition notes whose targetOrder equals
     * the sort. Null remark entries are skipped. A stem with no matching image, remark or notes
     * gets null or an empty list for that part.
     */
    internal fun convertAssignmentStemDTOWrapper(
        questionBean: AssignmentQuestionBean,
        stemDTO: AssignmentStemDTO,
        answerSourceList: List<AssignmentRemarkBean?>? = null,
        drafts: List<ReviewsNotes>? = null,
        additionNotes : List<ReviewsNotes>? = null
    ): ArrayList<AssignmentRvQuestionWrapper> {
        val reviewAnswerList = ArrayList<AssignmentRvQuestionWrapper>()
        val answerMap = LinkedHashMap<String, AssignmentRemarkBean>()
        answerSourceList?.forEach {
            if (it != null) {
                answerMap
                    .put(
                        AssignmentRemarkBean.getMainId(
                            it.remarkType,
                            it.targetOrder,
                            it.answerPositionRegion,
                            it.answerPositionIndex
                        ),
                        it
                    )
            }
        }
        // If two answer images share a sort, the later one is kept.
        val answerImageMap = LinkedHashMap<Int, ImageItem>()
        stemDTO.answers.forEach {
            answerImageMap.put(it.sort, it)
        }

        stemDTO.stems.forEach {
            val subQuestionBean = answerMap
                .get(
                    AssignmentRemarkBean.getMainId(
                        2,
                        it.sort.toString(),
                        ContentRegion.STEM_REGION.value,
                        it.sort
                    )
                )
            val homemadeDraftList = getHomemadeDraft(drafts, it.sort)

            val stemDTOWrapper = AssignmentRvQuestionWrapper.StemDTOWrapper(
                it,
                answerImageMap.get(it.sort)
            )
            val questionWrapper = AssignmentRvQuestionWrapper(
                stemDTOWrapper,
                subQuestionBean,
                questionBean,
                homemadeDraftList
            )
            // Addition notes are filtered and sorted the same way as drafts.
            questionWrapper.additionNotes = getHomemadeDraft(additionNotes, it.sort)
            reviewAnswerList.add(questionWrapper)
        }

        return reviewAnswerList
    }

    /**
     * Builds answer wrappers from the parent question bean of the first wrapper, then copies notes
     * and mark data from each question wrapper onto the answer wrapper at the same index. This
     * works because both lists put the parent first, followed by sub-questions in the same sorted
     * order. A null or empty question list posts an empty answer list.
     */
    fun refreshAnswerUI(
        reviewsType: ReviewsTypeEnum,
        question: ArrayList<AssignmentRvQuestionWrapper>? = null
    ) {
        var reviewsAnswerList: MutableList<ReviewsAnsweWrapper> = ArrayList<ReviewsAnsweWrapper>()
        if (question != null && question.size > 0) {
            // The first wrapper must carry a question bean.
            val parentQuestionBean = question[0].questionBean!!
            val beans = Collections.singletonList(parentQuestionBean)
            reviewsAnswerList = convertAssignmentRvAnswerWrapper(false, beans)

            //填充相应数据
            question.forEachIndexed { index, assignmentRvQuestionWrapper ->
                if (index < reviewsAnswerList.size) {
                    // The guard drops question wrappers beyond the answer list, such as
                    // sub-questions of a type that produces no answer wrapper.
                    reviewsAnswerList[index].setStudentNotes(assignmentRvQuestionWrapper.studentNote)
                    reviewsAnswerList[index].markNotes = assignmentRvQuestionWrapper.markNotes
                    reviewsAnswerList[index].reviewsNotes = assignmentRvQuestionWrapper.reviewsNotes
                    reviewsAnswerList[index].additionNotes = assignmentRvQuestionWrapper.additionNotes
                    // Without a mark response, the code is set to -1 and the score to "-1".
                    reviewsAnswerList[index].markResultCode =
                        assignmentRvQuestionWrapper.markResponse?.markResult?.code ?: -1
                    reviewsAnswerList[index].realScore =
                        assignmentRvQuestionWrapper.markResponse?.score?.toString() ?: "-1"
                    reviewsAnswerList[index].reviewsType = reviewsType
                }
            }
        }

        val firstAnswer = reviewsAnswerList.firstOrNull()?.bean?.questionType
        if (firstAnswer != null && firstAnswer == QuestionType.COMPREHENSIVE.value) {
            // a comprehensive question gets an extra copy of its first entry, typed as unknown
            val json = GsonUtils.toGsonString(reviewsAnswerList.first())
            // The JSON round trip yields a separate object, so changing its type leaves the
            // original first entry untouched. The copy is appended at the end, and nothing is
            // added if deserialization returns null.
            val answer = GsonUtils.toBean(json, ReviewsAnsweWrapper::class.java)
            answer?.bean?.questionType = QuestionType.UNKNOWN.value
            if (answer != null) {
                reviewsAnswerList.add(answer)
            }
        }

        // A read-only snapshot is posted, so later edits to the local list are not seen by
        // observers.
        answerDataLiveEvent.value = reviewsAnswerList.toList()
    }


    /**
     * Turns each question into an answer wrapper numbered from 1. Choice, judgement, completion
     * and free-response questions each give one wrapper. A comprehensive question gives its own
     * wrapper followed by the wrappers of its sorted sub-questions. Types outside these branches
     * produce nothing and use up no number. The counter is local to each call, so sub-questions
     * restart at 1: a comprehensive question with 2 choice subs gives [parent #1, sub #1, sub #2].
     */
    fun convertAssignmentRvAnswerWrapper(
        isSub: Boolean,
        beans: Collection<AssignmentQuestionBean>
    ): ArrayList<ReviewsAnsweWrapper> {
        val reviewsAnswerList: ArrayList<ReviewsAnsweWrapper> = ArrayList()
        var number = 1
        beans.forEach {
            val questionType = QuestionType.getType(it.questionType)
            when {
                questionType.code == QuestionType.SINGLE_CHOICE.code
                        || questionType.code == QuestionType.MULTIPLE_CHOICE.code
                        || questionType.code == QuestionType.INDEFINITE_CHOICE.code
                        || questionType.code == QuestionType.JUDGEMENT.code
                -> {
                    val reviewsAnsweWrapper =
                        ReviewsAnsweWrapper(CommentReviewsType.REVIEWS, it)
                    reviewsAnsweWrapper.questionIndex = number++;
                    reviewsAnswerList.add(reviewsAnsweWrapper)
                }
                questionType.code == QuestionType.COMPLETION.code
                        || questionType.code == QuestionType.FREE_RESPONSE.code
                -> {
                    val reviewsAnsweWrapper =
                        ReviewsAnsweWrapper(CommentReviewsType.REVIEWS, it)
                    reviewsAnsweWrapper.questionIndex = number++
                    reviewsAnswerList.add(reviewsAnsweWrapper)
                }
                questionType.code == QuestionType.COMPREHENSIVE.code -> {
                    val reviewsAnsweWrapper =
                        ReviewsAnsweWrapper(CommentReviewsType.REVIEWS, it)
                    reviewsAnsweWrapper.questionIndex = number++;
                    reviewsAnswerList.add(reviewsAnsweWrapper)

                    // Sub-questions are taken in the same sorted order as the question wrappers
                    // use.
                    val subList = it.subQuestionsEntity.values.toMutableList()
                    AssignmentFactory.sortStemQuestion(subList)
                    reviewsAnswerList.addAll(
                        convertAssignmentRvAnswerWrapper(
                            true,
                            subList
                        )
                    )
                }
            }
        }
        return reviewsAnswerList
    }

    private fun syncReviewsStudentList(
        publishId: String,
        questionId: String
    ): Observable<List<ReviewsListResponse>> {
        // Delivers on the main thread; RefreshRvMapper runs on it in refreshRvUI.
        return reviewsListNetSource.getReviewsList(publishId, questionId)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
    }

    /**
     * Loads one student's material marks, resolves their handwriting ids through
     * addNoteToSMResult, and posts the materials feedback. Errors show a RuntimeException's
     * message, or the generic failure text for other errors.
     */
    fun getStudyMaterialRvByStudent(
        publishId: String,
        item: ReviewsPeopleText
    ) {
        compositeDisposable.add(
            studyMaterialNetSource.getStudyMaterialMark(publishId, item.studentId)
                .flatMap { addNoteToSMResult(it) }
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe({ result ->
                    refreshMaterialsFeedback(result)
                    setLoadingLiveData(false, false)
                }, {
                    setLoadingLiveData(false, false)
                    messageLiveData.value =
                        if (it is RuntimeException) it.message else getResString(R.string.data_loading_failed)
                })
        )
    }

    /**
     * buildMaterialsData turns the mark response into the list shown in the feedback panel.
     */
    private fun refreshMaterialsFeedback(result: StudyMaterialMarkResponse) {
        val data = buildMaterialsData(result)
        materialsFeedbackLiveEvent.value = data
    }

    /**
     * Loads one student's results for the main question and resolves handwriting ids. It then
     * merges the results into the question wrappers, together with an empty remark list, and sorts
     * each wrapper's review notes. Finally it posts the display list through refreshRvUI and the
     * target list through refreshAnswerUI. The question id must be non-null.
     */
    fun getReviewsDetailByStudent(
        receivedId: String,
        reviewsType: ReviewsTypeEnum,
        publishId: String,
        peopleText: ReviewsPeopleText
    ) {
        val mainQuestionId = peopleText.questionBean.questionId!!
        compositeDisposable.add(
            getAssignmentReviewResult(
                publishId,
                mainQuestionId,
                peopleText.studentId
            )
                .flatMap { reviewList -> addNoteToReviewsResult(reviewList) }
                .zipWith(
                    Observable.just(ArrayList<AssignmentRemarkBean>()),
                    BiFunction<List<StudentReviewsResponse>, List<AssignmentRemarkBean>, Pair<ArrayList<AssignmentRvQuestionWrapper>, ArrayList<AssignmentRvQuestionWrapper>>> { reviewsList, remarkList ->
                        val wrapperPair = mergeAllToReviewsQuestionParentBean(peopleText, remarkList, reviewsList)
                        // First is the display list and second is the target list from
                        // mergeAllToReviewsQuestionParentBean.
                        Pair(wrapperPair.first, wrapperPair.second)
                    })
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribeBy(onError = {
                    logger.error(it.message, it)
                    setLoadingLiveData(false, false)
                    messageLiveData.value =
                        if (it is RuntimeException) it.message else getResString(R.string.data_loading_failed)
                }, onNext = {
                    setLoadingLiveData(false, false)
                    if (it == null) {
                        messageLiveData.value = getResString(R.string.data_loading_failed)
                        return@subscribeBy
                    }
                    doQuestionWrapperSort(it.first)
                    doQuestionWrapperSort(it.second)
                    refreshRvUI(receivedId, reviewsType, it.first, publishId, peopleText.studentId)
                    refreshAnswerUI(reviewsType, it.second)
                })
        )
    }

    /**
     * Returns null for no videos. Items without a micro-class file are skipped; a missing preview
     * URL becomes an empty string, and a missing name becomes "视频" followed by the item's 0-based
     * position in the input. For example, an unnamed third item is named "视频2".
     */
    private fun convertVideoList(explainList: List<ExplainVideoDTO>?): List<VideoEntity>? {
        if (explainList.isNullOrEmpty()) {
            return null
        }

        val videoList = ArrayList<VideoEntity>()
        explainList.forEachIndexed { num, it ->
            val videoFile = it.microClassFile
            videoFile?.let { videoClassFile ->
                videoList.add(
                    VideoEntity(
                        videoClassFile.previewUrl ?: "",
                        it.microClassName ?: "视频${num}"
                    )
                )
            }
        }
        return videoList
    }

    /**
     * Sorts each wrapper's review notes by their natural order and skips wrappers without notes.
     * If the first note after sorting has position index -1, that one note is moved to the end;
     * other -1 notes stay where they are.
     */
    private fun doQuestionWrapperSort(rvQuestionWrapperList: ArrayList<AssignmentRvQuestionWrapper>?) {
        rvQuestionWrapperList?.let { questionWrapperList ->
            questionWrapperList.forEach {
                val reviewsNotes = it.reviewsNotes
                if (reviewsNotes == null) {
                    return@forEach
                }
                reviewsNotes.sort()
                if (reviewsNotes.size > 0 && reviewsNotes[0].positon?.index == -1) {
                    val firstItem = reviewsNotes[0]
                    // Adding before removing index 0 moves the same object, so the list size is
                    // unchanged.
                    reviewsNotes.add(firstItem)
                    reviewsNotes.removeAt(0)
                }
            }
        }
    }

    /**
     * Fills the target wrappers with this student's data. For each wrapper, the first response
     * with the same non-empty stemId supplies mark notes, answers, drafts and addition notes, and
     * becomes the wrapper's markResponse. The first entry in peopleText.reviewsList with that
     * stemId supplies review notes. A wrapper whose note list is null receives nothing for that
     * list.
     */
    private fun mergeAllToReviewsQuestionParentBean(
        peopleText: ReviewsPeopleText,
        assignmentRemarkBean: List<AssignmentRemarkBean>,
        reviewsResponse: List<StudentReviewsResponse>
    ): Pair<ArrayList<AssignmentRvQuestionWrapper>, ArrayList<AssignmentRvQuestionWrapper>> {
        val wrapperPair = convertAssignmentRvQuestionWrapper(
            peopleText.questionBean,
            assignmentRemarkBean
        )

        //填充作答信息
        wrapperPair.second.forEach { parentRvQuestionWrapper ->
            for (i in reviewsResponse.indices) {
                val thisParentQuestion = reviewsResponse[i]
                if (!TextUtils.isEmpty(thisParentQuestion.stemId) && thisParentQuestion.stemId == parentRvQuestionWrapper.questionBean?.stemId) {
                    //拼接作答与运算数据
                    parentRvQuestionWrapper.markNotes?.addAll(
                        thisParentQuestion.markNotes ?: emptyList()
                    )
                    parentRvQuestionWrapper.studentNote?.addAll(
                        thisParentQuestion.answers ?: emptyList()
                    )
                    parentRvQuestionWrapper.drafts?.addAll(
                        thisParentQuestion.drafts ?: emptyList()
                    )
                    parentRvQuestionWrapper.additionNotes?.addAll(
                        thisParentQuestion.additionNotes ?: emptyList()
                    )
                    parentRvQuestionWrapper.markResponse = thisParentQuestion

                    // Only the first matching response is merged into each wrapper.
                    break
                }
            }

            for (i1 in peopleText.reviewsList.indices) {
                val thisParentQuestion = peopleText.reviewsList[i1]
                if (!TextUtils.isEmpty(thisParentQuestion.stemId) && thisParentQuestion.stemId == parentRvQuestionWrapper.questionBean?.stemId) {
                    //拼接点评数据
                    parentRvQuestionWrapper.reviewsNotes?.addAll(thisParentQuestion.reviewNotes)
                    break
                }
            }
        }

        return wrapperPair
    }

    private fun syncQuestionList(
        receivedId: String,
        questionId: String
    ): Observable<List<AssignmentQuestionBean>> {
        // Used inside syncQuestionReviews, so QuestionPeopleMapper runs on the main thread.
        return questionDataSource.getQuestionList(receivedId, listOf(questionId))
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
    }

    private fun getAssignmentReviewResult(
        publishId: String,
        questionId: String,
        publishStudentId: Int
    ): Observable<List<StudentReviewsResponse>> {
        return reviewsListNetSource.getReviewsByStudent(publishId, questionId, publishStudentId)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
    }

    /**
     * Collects every id-like string from the marks, receiver notes, reviews, answers and addition
     * notes. If there are none, the response is returned without a network call. Otherwise the
     * remark source is asked for all of them at once, and NoteMarkMapper attaches the results.
     * Duplicates are sent as they are.
     */
    private fun addNoteToSMResult(studyMaterialResponse: StudyMaterialMarkResponse): Observable<StudyMaterialMarkResponse> {
        val remarkList = ArrayList<String>()

        studyMaterialResponse.markNotes?.let { markNotes ->
            markNotes.forEach {
                remarkList.add(it.content)
            }
        }
        studyMaterialResponse.receiverNotes?.let { receiverNotes ->
            receiverNotes.forEach {
                remarkList.add(it.content)
            }
        }
        studyMaterialResponse.review?.let { review ->
            review.forEach {
                remarkList.add(it.content)
            }
        }

        studyMaterialResponse.answers?.let { answers ->
            answers.forEach {
                remarkList.add(it.answer)
            }
        }

        studyMaterialResponse.additionNotes?.let { additionNotes ->
            additionNotes.forEach {
                remarkList.add(it.content)
            }
        }

        if (remarkList.isEmpty()) {
            return Observable.just(studyMaterialResponse)
        }

        return remartDataNetSource.syncRemarkList(remarkList)
            .subscribeOn(mSchedulerProvider.io())
            .map(NoteMarkMapper(studyMaterialResponse))
    }

    /**
     * Collects content ids from every note list and answer across all responses, and fetches them
     * in one remark request. Each handwriting item is then attached to a single target. Responses
     * are searched in order, and within each response answers come first, then mark, publisher,
     * receiver, review, addition notes and drafts. For example, an id used by both an answer and a
     * draft goes only to the answer. The same list, changed in place, is emitted.
     */
    internal fun addNoteToReviewsResult(reviewsResponse: List<StudentReviewsResponse>): Observable<List<StudentReviewsResponse>> {
        val remarkList = ArrayList<String>()

        reviewsResponse.forEach {
            it.markNotes?.let { markNotes ->
                markNotes.forEach {
                    remarkList.add(it.content)
                }
            }
            it.publisherNotes?.let { publisherNotes ->
                publisherNotes.forEach {
                    remarkList.add(it.content)
                }
            }
            it.receiverNotes?.let { receiverNotes ->
                receiverNotes.forEach {
                    remarkList.add(it.content)
                }
            }
            it.review?.let { review ->
                review.forEach {
                    remarkList.add(it.content)
                }
            }

            it.answers?.let { answers ->
                answers.forEach {
                    remarkList.add(it.answer)
                }
            }

            it.additionNotes?.let { additionNotes ->
                additionNotes.forEach {
                    remarkList.add(it.content)
                }
            }

            it.drafts?.let { drafts ->
                drafts.forEach {
                    remarkList.add(it.content)
                }
            }
        }

        // With no ids, the remark request is skipped.
        if (remarkList.isEmpty()) {
            return Observable.just(reviewsResponse)
        }

        return remartDataNetSource.syncRemarkList(remarkList)
            .subscribeOn(mSchedulerProvider.io())
            .flatMap { handwritingResponse ->
                // attach each handwriting item to the first answer or note that refers to its id
                handwritingLoop@ for (handwriting in handwritingResponse) {
                    for (studentResponse in reviewsResponse) {
                        val answers = studentResponse.answers
                        if (answers != null) {
                            for (answer in answers) {
                                // Empty answer strings never match, even when a handwriting id is
                                // empty too.
                                if (!TextUtils.isEmpty(answer.answer) && answer.answer == handwriting.id) {
                                    answer.setNotes(handwriting)
                                    continue@handwritingLoop
                                }
                            }
                        }
                        val notesLists = listOf(
                            studentResponse.markNotes,
                            studentResponse.publisherNotes,
                            studentResponse.receiverNotes,
                            studentResponse.review,
                            studentResponse.additionNotes,
                            studentResponse.drafts
                        )
                        for (notesList in notesLists) {
                            if (notesList == null) {
                                continue
                            }
                            for (notes in notesList) {
                                if (!TextUtils.isEmpty(notes.content) && notes.content == handwriting.id) {
                                    notes.setNotes(handwriting)
                                    continue@handwritingLoop
                                }
                            }
                        }
                    }
                }
                // No new list is built; the answers and notes were changed in place above.
                Observable.just(reviewsResponse)
            }
    }

    /**
     * Shows the teacher's comment for the selected entry as one COMMENT wrapper. Only comments in
     * the answer region are kept, since the question-region comments are shown by
     * refreshQuestionUI.
     */
    fun refreshAnswerCommentUI(reviewsType: ReviewsTypeEnum, item: ReviewsPeopleText) {
        var reviewsAnswerList = ArrayList<ReviewsAnsweWrapper>()
        val parentQuestionBean = item.questionBean
        val temReviewsAnswerWrapper = ReviewsAnsweWrapper(CommentReviewsType.COMMENT, parentQuestionBean)
        temReviewsAnswerWrapper.reviewsType = reviewsType

        temReviewsAnswerWrapper.commentNotes = item.commentData.filter { noteWrapper ->
            noteWrapper.positon.region == ContentRegion.ANSWER_REGION.value
        }.toMutableList()
        reviewsAnswerList.add(temReviewsAnswerWrapper);

        answerDataLiveEvent.value = reviewsAnswerList.toList()
    }

    /**
     * Gathers the image of every remark source of each material comment into a map keyed by the
     * comment's position index. Images without a URL are skipped. An image equal to one already in
     * the map is also skipped, using equals. Otherwise a later image at the same index replaces
     * the earlier one: two different images at index 1 leave only the second. Every comment must
     * have a position.
     */
    fun refreshStudyMaterialAnswerCommentUI(item: ReviewsPeopleText) {
        val materialsExplains = ArrayList<MaterialsExplainEntity>()
        val questionPic = LinkedHashMap<Int, MaterialsExplainAnswerEntity>()

        val commentData = item.commentStudyMaterialData.map { noteWrapper ->
            noteWrapper.getRemarkSource()?.forEach { bean ->
                bean.remarkImageEntity?.forEach {
                    val feedBackEntity = MaterialsExplainAnswerEntity(
                        it.url,
                        Pair(it.width, it.height),
                        noteWrapper.positon!!.index
                    )
                    if (it.url != null && !questionPic.containsValue(feedBackEntity)) {
                        questionPic[noteWrapper.positon!!.index] = feedBackEntity
                    }
                }
            }
        }

        val explainBoardEntity =
                MaterialsExplainBoardEntity(answer = questionPic)
        // The result is one extra entity with no question part, whose board answer holds the
        // collected images.
        val materialsExplainEntity = MaterialsExplainEntity(null, explainBoardEntity)
        // It is marked as extra and given AuxContent(0, true).
        materialsExplainEntity.isExtra = true
        materialsExplainEntity.auxContent =
            AuxContent(0, true)
        materialsExplains.add(materialsExplainEntity)

        // The posted list always has exactly this one entity, even when no image was found.
        materialsFeedbackLiveEvent.value = materialsExplains
    }
}
