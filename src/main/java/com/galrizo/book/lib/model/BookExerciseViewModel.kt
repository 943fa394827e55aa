/*
 * Holds the state behind the exercise-book screen's wrong-question area: tab types, paged
 * wrong-question lists, batch-redo lists, filter options and export actions. Each sync method
 * starts Rx requests through the injected net source. Network work runs on the io scheduler,
 * results are written to SingleLiveEvent fields on the ui scheduler, and each chain ends on the
 * fragment's DESTROY event. List responses go through a second merge-info request that attaches
 * question content, stem and a self-created flag before publishing. The batch-redo helpers read
 * totalCount, so they give meaningful answers only after syncWrongQuestionList has delivered a
 * page.
 */
package com.galrizo.book.lib.model

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.api.request.WrongQuestionInfoRequest
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.FilterData
import com.galrizo.book.api.response.MultipleQsReformResponse
import com.galrizo.book.api.response.NoMasteredResponse
import com.galrizo.book.api.response.WrongQuestionResponse
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.cache.FourTimes
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointListener
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.FilterDataBean
import com.galrizo.book.lib.datasource.bean.FilterType
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.datasource.bean.WrongQuestionWrapper
import com.galrizo.book.lib.datasource.net.BookExerciseNetSource
import com.galrizo.book.lib.enums.ExerciseType
import com.galrizo.book.lib.utils.SpUtils
import com.galrizo.net.exception.HttpStatus
import com.galrizo.net.exception.NetException
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import org.slf4j.LoggerFactory

/**
 * 练册中心ViewModel
 */
class BookExerciseViewModel(
    application: Application,
    private val mExerciseNetSource: BookExerciseNetSource,
    private val mSchedulerProvider: BaseSchedulerProvider
) : BaseViewModel(application), DataBuriedPointListener {

    /**
     * Shared by every error callback below; each failure is logged with its message before any
     * toast or loadResult update.
     */
    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.getLogName())

    /**
     * Default page size used by the list, count and batch-redo requests when callers pass no
     * limit.
     */
    val listLimit = 10

    /**题目总数**/
    val totalCount = SingleLiveEvent<Int>()

    /**题目总页数**/
    val totalPage = SingleLiveEvent<Int>()

    /**题目当前页**/
    val currentPage = SingleLiveEvent<Int>()

    /**本科目未掌握题目数*/
    val noMasteredCount = SingleLiveEvent<String>()

    /** 处理和导出相关**/
    val loadingExportLiveData = MutableLiveData<FourTimes<Int, Boolean?, String, ExportParam>>()
    /**
     * Export and cancel calls are forwarded to this handler. It is built with this view model, the
     * same net source, and the loadingExportLiveData instance that the UI observes.
     */
    private val mExportQuestionHandler = ExportQuestionHandler(
        this, mExerciseNetSource, loadingExportLiveData
    )

    /**试题类型 */
    val questionType = SingleLiveEvent<List<ExeBookQuestionType>>()

    /**筛选条件 */
    val wrongFilterList = SingleLiveEvent<List<FilterDataBean>>()

    /**错题列表 */
    val wrongQuestionList = SingleLiveEvent<List<WrongQuestionWrapper>>()

    /**批量重做列表 */
    val multipleQsReformList = SingleLiveEvent<List<WrongQuestionBean>>()

    /**加载结果*/
    val loadResult = SingleLiveEvent<Boolean>()

    /** 批量重做最大题目量*/
    val maxMultipleQsNum = 30

    /** 同步试题类型 */
    fun syncBaseQuestionType() {
        // Builds the three fixed tabs in display order. Only the wrong-question tab starts with
        // its flag set to true.
        val list = ArrayList<ExeBookQuestionType>()
        list.add(ExeBookQuestionType("错题", ExeBookQuestionType.Type.WRONG_QUESTION, true))
        list.add(
            ExeBookQuestionType(
                "典型题",
                ExeBookQuestionType.Type.TOPICAL_QUESTION, false
            )
        )
        list.add(
            ExeBookQuestionType(
                "训练记录",
                ExeBookQuestionType.Type.TRAINING_RECORD, false
            )
        )
        questionType.setValue(list)
    }

    /**
     * 同步错题列表相关内容-全部，查看未掌握和已掌握
     */
    fun syncWrongQuestionList(
        lifeProvider: LifecycleProvider<FragmentEvent>,
        page: Int,
        subjectCode: String,
        isRefresh: Boolean,
        limit: Int = listLimit,
        knowledgeId: String? = null,
        mastered: Boolean? = null,
        platform: String? = null,
        timeType: String? = null,
        wrongCount: Int? = null,
        frequencySort: String? = null
    ) {
        // 同时获取错题列表和未掌握错题数量
        Observables.zip(
            getWrongQuestionList(knowledgeId, mastered, page, platform, subjectCode, timeType, limit, wrongCount, frequencySort),
            getWrongQuestionCount(page, subjectCode, limit, knowledgeId, false, platform, timeType, wrongCount)
        )
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
            .flatMap {
                // On a refresh, page info changes only when totalPage already holds 0. If it holds
                // null or any non-zero value, it stays as it is. Example: totalPage=0 with a
                // response of totalPage=4 and page=1 sets both values, but totalPage=4 on a later
                // refresh leaves them alone. A non-refresh load always overwrites them.
                if (isRefresh) {
                    if (totalPage.getValue() != null && totalPage.getValue() == 0) {
                        totalPage.setValue(it!!.first.totalPage)
                        currentPage.setValue(it.first.page)
                    }
                } else {
                    totalPage.setValue(it!!.first.totalPage)
                    currentPage.setValue(it.first.page)
                }
                // totalCount is written on every successful load, refresh or not. The batch-redo
                // helpers further down read it.
                totalCount.setValue(it.first.total)
                //筛选条件为已掌握时，未掌握题目数量置0，其他情况更新未掌握题目数量
                if (mastered != true && !TextUtils.isEmpty(it.second.count)) {
                    noMasteredCount.setValue(it.second.count)
                } else {
                    noMasteredCount.setValue("0")
                }
                Observable.just(it.first)
            }
            .observeOn(mSchedulerProvider.io())
            .flatMap { wrongQuestionResponse ->
                convertWrongQsBean(
                    wrongQuestionResponse
                )
            }
            .observeOn(mSchedulerProvider.ui())
            .subscribe({ wrongQuestions ->
                if (wrongQuestions == null) return@subscribe
                // Each merged bean gets its own wrapper. Order is kept from the response rows,
                // because the merge step changes beans in place and never reorders them.
                val list = ArrayList<WrongQuestionWrapper>()
                for (question in wrongQuestions) {
                    val wrapper = WrongQuestionWrapper(question)
                    list.add(wrapper)
                }
                wrongQuestionList.setValue(list)
            }, { t ->
                logger.error("获取笔记本列表出错" + t.message)
                // Errors are read as NetException where possible; others count as a failed load.
                // Code 401 shows nothing and leaves loadResult
                // untouched. Code 10000 skips the toast but still reports a failed load. Any other
                // code shows a retry toast as well.
                val exception: NetException? = t as? NetException
                // The zip fails as a whole if either the list request or the count request fails.
                // Either failure ends here, and no partial result is published.
                if (exception?.errorCode != HttpStatus.UNAUTHORIZED.value()) {
                    if (exception?.errorCode != 10000) {
                        message2LiveData.setValue(Pair(false, "操作失败，请重试"))
                    }
                    loadResult.setValue(false)
                }
            })
    }

    /**
     * 同步批量重做题列表相关内容
     */
    fun syncMultipleQsReformList(
        lifeProvider: LifecycleProvider<FragmentEvent>,
        practiceType: String? = null,
        subjectCode: String,
        limit: Int = listLimit,
        knowledgeId: String? = null,
        mastered: Boolean? = null,
        platform: String? = null,
        timeType: String? = null,
        wrongCount: Int? = null
    ) {
        // Unlike the paged list, this chain has no count request and no page bookkeeping. It
        // publishes only the merged beans to multipleQsReformList.
        getMultipleQsList(
            knowledgeId,
            mastered,
            platform,
            subjectCode,
            timeType,
            limit,
            wrongCount,
            practiceType
        )
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.io())
            .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
            .flatMap { multipleQsReformResponse ->
                convertMultipleWrongQsBean(
                    multipleQsReformResponse
                )
            }
            .observeOn(mSchedulerProvider.ui())
            .subscribe({ wrongQuestions ->
                multipleQsReformList.setValue(wrongQuestions)
            }, { t ->
                logger.error("获取批量重做试题出错" + t.message)
                // Uses the same error-code rules as the wrong-list error handler above.
                val exception: NetException? = t as? NetException
                if (exception?.errorCode != HttpStatus.UNAUTHORIZED.value()) {
                    if (exception?.errorCode != 10000) {
                        message2LiveData.setValue(Pair(false, "操作失败，请重试"))
                    }
                    loadResult.setValue(false)
                }
            })
    }

    //将错题列表转成错题试卷列表
    private fun convertWrongQsBean(wrongQuestionResponse: WrongQuestionResponse): Observable<List<WrongQuestionBean>> {
        // Both lists are built in the same loop, so the request at index i refers to the bean at
        // index i. The beans start with only wrongQuestion set, and the merge step fills in the
        // rest.
        val bookWrongQuestionBeanList = ArrayList<WrongQuestionBean>()
        val requestIdList = ArrayList<WrongQuestionInfoRequest>()
        for (wrongQuestionResponseRow in wrongQuestionResponse.rows) {
            val wrongQuestionBean = WrongQuestionBean()
            wrongQuestionBean.wrongQuestion = wrongQuestionResponseRow
            bookWrongQuestionBeanList.add(wrongQuestionBean)
            requestIdList.add(
                WrongQuestionInfoRequest(
                    wrongQuestionResponseRow.resourceId,
                    wrongQuestionResponseRow.questionId
                )
            )
        }
        return convertMergeQsInfo(bookWrongQuestionBeanList, requestIdList)
    }

    //将批量重做题目列表转成错题试卷列表
    private fun convertMultipleWrongQsBean(multipleQsReformResponse: MultipleQsReformResponse): Observable<List<WrongQuestionBean>> {
        // Same shape as convertWrongQsBean, except each bean stores the training row in
        // trainingList instead of wrongQuestion. The merge step therefore reads its ids from
        // trainingList.
        val bookWrongQuestionBeanList = ArrayList<WrongQuestionBean>()
        val requestIdList = ArrayList<WrongQuestionInfoRequest>()
        for (trainingQuestionBean in multipleQsReformResponse.trainingQuestionList) {
            val wrongQuestionBean = WrongQuestionBean()
            wrongQuestionBean.trainingList = trainingQuestionBean
            bookWrongQuestionBeanList.add(wrongQuestionBean)
            requestIdList.add(
                WrongQuestionInfoRequest(
                    trainingQuestionBean.resourceId,
                    trainingQuestionBean.questionId
                )
            )
        }
        return convertMultipleMergeQsInfo(bookWrongQuestionBeanList, requestIdList)
    }

    //合并题目，构造错题试卷列表
    private fun convertMergeQsInfo(
        tempQuestionList: List<WrongQuestionBean>,
        requestIdList: List<WrongQuestionInfoRequest>
    ): Observable<List<WrongQuestionBean>> {
        // One merge request covers every row. The returned papers are then matched against the
        // beans by looping over papers, then beans, then each paper's questions. If a bean matches
        // several papers, the last matching paper's values win, since later matches overwrite
        // earlier ones.
        return mExerciseNetSource.getMergeQuestionInfo(requestIdList)
            .flatMap { wrongQuestionListBeans ->
                for (i in wrongQuestionListBeans.indices) {
                    for (wrongQuestionBean in tempQuestionList) {
                        //A、resourceId与试卷id匹配的题
                        if (wrongQuestionBean.wrongQuestion.resourceId == wrongQuestionListBeans[i].id) {
                            // Within a resourceId match, content is set only for the paper
                            // question whose property id equals questionId. The stem and
                            // selfCreate flag are set for any bean whose resourceId equals the
                            // paper id, even without a question match.
                            for (bookAssignmentQuestion in wrongQuestionListBeans[i].assignmentQuestionList) {
                                if (wrongQuestionBean.wrongQuestion.questionId == bookAssignmentQuestion.questionContent.property.id) {
                                    //习题内容
                                    wrongQuestionBean.assignmentContent = bookAssignmentQuestion
                                }
                            }
                            //使用试卷题干
                            wrongQuestionBean.assignmentStem =
                                wrongQuestionListBeans[i].assignmentStem
                            //使用试卷source进行类型判断
                            if (wrongQuestionListBeans[i].source == ExerciseType.QUESTION_BANK.typeName) {
                                wrongQuestionBean.selfCreate = false
                            } else {
                                wrongQuestionBean.selfCreate = true
                            }
                        }
                        //B、resourceId为空的题，按questionId匹配
                        if (wrongQuestionBean.wrongQuestion.resourceId == null) {
                            // When resourceId is null, any paper in the response can supply this
                            // bean's content, provided one of its questions has the same id.
                            for (bookAssignmentQuestion in wrongQuestionListBeans[i].assignmentQuestionList) {
                                if (wrongQuestionBean.wrongQuestion.questionId == bookAssignmentQuestion.questionContent.property.id) {
                                    //赋值习题内容
                                    wrongQuestionBean.assignmentContent = bookAssignmentQuestion
                                    //使用试卷题干
                                    wrongQuestionBean.assignmentStem =
                                        wrongQuestionListBeans[i].assignmentStem
                                    //使用试卷source进行类型判断
                                    if (wrongQuestionListBeans[i].source == ExerciseType.QUESTION_BANK.typeName) {
                                        //题库题
                                        wrongQuestionBean.selfCreate = false
                                    } else {
                                        //否则使用试卷classify进行类型判断
                                        wrongQuestionBean.selfCreate =
                                            wrongQuestionListBeans[i].classify != ExerciseType.SELF_CREATED.name
                                    }
                                }
                            }
                        }
                    }
                }
                // Emits the same list that was passed in, with its beans now changed in place.
                // Beans that matched no paper keep their unset fields.
                Observable.just(tempQuestionList)
            }
    }

    //批量重做
    private fun convertMultipleMergeQsInfo(
        tempQuestionList: List<WrongQuestionBean>,
        requestIdList: List<WrongQuestionInfoRequest>
    ): Observable<List<WrongQuestionBean>> {
        // Follows the same matching rules as convertMergeQsInfo, but reads resourceId and
        // questionId from trainingList.
        return mExerciseNetSource.getMergeQuestionInfo(requestIdList)
            .flatMap { wrongQuestionListBeans ->
                for (i in wrongQuestionListBeans.indices) {
                    for (wrongQuestionBean in tempQuestionList) {
                        //A、resourceId与试卷id匹配的题
                        if (wrongQuestionBean.trainingList.resourceId == wrongQuestionListBeans[i].id) {
                            for (bookAssignmentQuestion in wrongQuestionListBeans[i].assignmentQuestionList) {
                                if (wrongQuestionBean.trainingList.questionId == bookAssignmentQuestion.questionContent.property.id) {
                                    //赋值习题内容
                                    wrongQuestionBean.assignmentContent = bookAssignmentQuestion
                                }
                            }
                            //赋值试卷题干
                            wrongQuestionBean.assignmentStem =
                                wrongQuestionListBeans[i].assignmentStem
                            //使用试卷source进行类型判断
                            if (wrongQuestionListBeans[i].source == ExerciseType.QUESTION_BANK.typeName) {
                                wrongQuestionBean.selfCreate = false
                            } else {
                                wrongQuestionBean.selfCreate = true
                            }
                        }
                        //B、resourceId为空的题，按questionId匹配
                        if (TextUtils.isEmpty(wrongQuestionBean.trainingList.resourceId)) {
                            for (bookAssignmentQuestion in wrongQuestionListBeans[i].assignmentQuestionList) {
                                if (wrongQuestionBean.trainingList.questionId == bookAssignmentQuestion.questionContent.property.id) {
                                    //赋值习题内容
                                    wrongQuestionBean.assignmentContent = bookAssignmentQuestion
                                    //使用试卷题干
                                    wrongQuestionBean.assignmentStem =
                                        wrongQuestionListBeans[i].assignmentStem
                                    //使用试卷source进行类型判断
                                    if (wrongQuestionListBeans[i].source == ExerciseType.QUESTION_BANK.typeName) {
                                        //题库题
                                        wrongQuestionBean.selfCreate = false
                                    } else {
                                        //否则使用试卷classify进行类型判断
                                        wrongQuestionBean.selfCreate =
                                            wrongQuestionListBeans[i].classify != ExerciseType.SELF_CREATED.name
                                    }
                                }
                            }
                        }
                    }
                }
                // Returns the same list it was given, with its beans filled in and their order
                // unchanged.
                Observable.just(tempQuestionList)
            }
    }

    /**
     * 同步错题筛选需要的信息
     */
    fun getFilterData(lifeProvider: LifecycleProvider<FragmentEvent>, subjectCode: String) {
        //来源
        val qsResObservable = mExerciseNetSource.getQuestionPlatform(
            ExeBookQuestionType.Type.WRONG_QUESTION.typeName,
            "Android"
        )

        //时间
        val timeResObservable = mExerciseNetSource.getQuestionTime()

        // The knowledge tree is requested using the stored "grade" preference, or "GZ" when none
        // is stored. The tree is flattened into a single list before the zip, so the filter UI
        // receives every level in one list.
        val mapKnowledgeObservable = mExerciseNetSource.getKnowledgeTrees(
            ExeBookQuestionType.Type.WRONG_QUESTION.typeName,
            SpUtils.instance.getString("grade", "GZ"),
            subjectCode
        )
            .map { list ->
                convertRawLable2LableList(
                    list
                )
            }

        // All three requests must succeed before the map runs. The map comes after observeOn(ui),
        // so it builds the filter list on the ui scheduler.
        Observables.zip(qsResObservable, mapKnowledgeObservable, timeResObservable)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
            .map {
                // Groups are added in a fixed order: source, knowledge point, time, status, wrong
                // count, frequency. Each group except frequency starts with a checked "all" entry.
                val list = ArrayList<FilterDataBean>()
                //----------来源----------
                val sorType = FilterType("全部来源", FilterType.Type.FROM)
                // Inserts the "ALL" entry at index 0 of the source list returned by the server.
                // The response list itself is changed, and the entry comes first and starts
                // checked.
                it!!.first.add(0, FilterData()
                    .apply{
                        id = ("ALL")
                        name = ("全部来源")
                        check = (true)
                    })

                // FilterType carries the group label and type. Its entries list here is the server
                // list, now headed by "ALL".
                val wrongFilterData = FilterDataBean(sorType, it.first)
                list.add(wrongFilterData)
                //----------知识点----------
                val knowledgeType = FilterType("全部知识点", FilterType.Type.KNOWLEDGE_POINT)
                // This "all knowledge points" entry sets only its name and check flag, so it
                // carries no guid or parentId.
                val knowledge = BaseKnowledgeTreeBean()
                knowledge.name = "全部知识点"
                knowledge.isCheck = true
                val knowledgeList = ArrayList<BaseKnowledgeTreeBean>()
                knowledgeList.add(knowledge)
                knowledgeList.addAll(it.second)
                // Knowledge filters are passed as lableTreeList rather than as FilterData entries,
                // which is why this group is built differently from the others.
                val knowledgeFilter = FilterDataBean(knowledgeType, lableTreeList = knowledgeList)
                list.add(knowledgeFilter)
                //----------时间----------
                val timeType = FilterType("全部时间", FilterType.Type.TIME)
                // The time list from the server also gets an "ALL" entry at index 0, checked by
                // default.
                it.third.add(0, FilterData()
                    .apply{
                        id = ("ALL")
                        name = ("全部时间")
                        check = (true)
                    })
                val timeFilter = FilterDataBean(timeType, it.third)
                list.add(timeFilter)
                //----------状态----------
                val statuType = FilterType("全部状态", FilterType.Type.STATUE)
                // The status entries are built locally. Their ids "false" and "true" are the text
                // forms of the Boolean values that the list request takes as mastered.
                val statelist = ArrayList<FilterData>()
                statelist.add(FilterData()
                    .apply{
                        id = ("ALL")
                        name = ("全部状态")
                        check = (true)
                    })
                statelist.add(FilterData()
                    .apply{
                        id = ("false")
                        name = ("未掌握")
                    })
                statelist.add(FilterData()
                    .apply{
                        id = ("true")
                        name = ("已掌握")
                    })
                val statuFilter = FilterDataBean(statuType, statelist)

                list.add(statuFilter)
                //----------错误次数----------
                val wrongCountType = FilterType("错误次数", FilterType.Type.WRONG_COUNT)
                // The wrong-count ids are numeric strings. Each label shows the id as a minimum,
                // for example id "5" is labelled "≥5次".
                val wrongCountlist = ArrayList<FilterData>()
                wrongCountlist.add(FilterData()
                    .apply{
                        id = ("ALL")
                        name = ("全部")
                        check = (true)
                    })
                wrongCountlist.add(FilterData()
                    .apply{
                        id = ("3")
                        name = ("≥3次")
                    })
                wrongCountlist.add(FilterData()
                    .apply{
                        id = ("5")
                        name = ("≥5次")
                    })
                wrongCountlist.add(FilterData()
                    .apply{
                        id = ("7")
                        name = ("≥7次")
                    })
                wrongCountlist.add(FilterData()
                    .apply{
                        id = ("10")
                        name = ("≥10次")
                    })
                val wrongCountFilter = FilterDataBean(wrongCountType, wrongCountlist)

                list.add(wrongCountFilter)
                //----------错题频率----------
                val wrongFrequencyType = FilterType("错误频率", FilterType.Type.FREQUENCY_SORT)
                // The frequency group's ids are "ASC" and "DESC", the same strings used as a
                // frequencySort value. Neither starts checked, so by default no sort is selected.
                val wrongFrequencylist = ArrayList<FilterData>()
                wrongFrequencylist.add(FilterData()
                    .apply{
                        id = ("ASC")
                        name = ("上标签")
                        check = (false)
                    })
                wrongFrequencylist.add(FilterData()
                    .apply{
                        id = ("DESC")
                        name = ("下标签")
                        check = (false)
                    })
                val wrongFrequencyFilter = FilterDataBean(wrongFrequencyType, wrongFrequencylist)
                list.add(wrongFrequencyFilter)
                list
            }
            .subscribe({ filterDataList ->
                if (filterDataList == null) return@subscribe
                // Publishes all six groups together. A downstream observer gets either the full
                // set or, on failure, nothing.
                wrongFilterList.setValue(filterDataList)
            }, { t ->
                logger.error("获取筛选条件出错" + t.message)
                val exception: NetException? = t as? NetException
                if (exception?.errorCode != HttpStatus.UNAUTHORIZED.value()) {
                    // Unlike the list handlers, code 10000 still shows a toast, with a different
                    // message. Any other code except 401 gets the retry toast. Both paths then
                    // report a failed load.
                    if (exception?.errorCode == 10000) {
                        message2LiveData.setValue(Pair(false, "网络不给力"))
                    } else {
                        message2LiveData.setValue(Pair(false, "操作失败，请重试"))
                    }
                    loadResult.setValue(false)
                }
            })
    }

    // 错题列表
    private fun getWrongQuestionList(
        knowledgeId: String? = null,
        mastered: Boolean? = null,
        page: Int,
        platform: String? = null,
        subjectCode: String,
        timeType: String? = null,
        limit: Int = listLimit,
        wrongCount: Int? = null,
        frequencySort: String? = null
    ): Observable<WrongQuestionResponse> {
        // Passes the arguments on in the net source's own parameter order, which differs from this
        // method's order (limit comes second there).
        return mExerciseNetSource.getWrongQuestionList(
            knowledgeId,
            limit,
            mastered,
            page,
            platform,
            subjectCode,
            timeType,
            wrongCount,
            frequencySort
        )
    }

    // 重做题目列表
    private fun getMultipleQsList(
        knowledgeId: String? = null,
        mastered: Boolean? = null,
        platform: String? = null,
        subjectCode: String,
        timeType: String? = null,
        limit: Int = listLimit,
        wrongCount: Int? = null,
        practiceType: String? = null
    ): Observable<MultipleQsReformResponse> {
        // Like getWrongQuestionList, this reorders the arguments for the net source. It has no
        // page argument, so one request returns the whole batch.
        return mExerciseNetSource.getMultipleQsReformList(
            knowledgeId,
            limit,
            mastered,
            platform,
            subjectCode,
            timeType,
            wrongCount,
            practiceType
        )
    }

    // 获取未掌握错题数量
    private fun getWrongQuestionCount(
        page: Int,
        subjectCode: String,
        limit: Int = listLimit,
        knowledgeId: String? = null,
        mastered: Boolean? = false,
        platform: String? = null,
        timeType: String? = null,
        wrongCount: Int? = null
    ): Observable<NoMasteredResponse> {
        // mastered defaults to false here, and syncWrongQuestionList passes false explicitly, so
        // this request always asks for the unmastered count whatever the list filter is.
        return mExerciseNetSource.getWrongQuestionCount(
            knowledgeId,
            limit,
            mastered,
            page,
            platform,
            subjectCode,
            timeType,
            wrongCount
        )
    }

    /**
     * 保存试题类型
     *
     * @param subjectCode 科目code
     * @param selectType  试题类型
     */
    fun saveQuestionTypeSelect(subjectCode: String, selectType: ExeBookQuestionType.Type) {
        // The key combines the logged-in user id and the subject code, so each user keeps a
        // separate selection for each subject. Only the type's numeric code is stored.
        val key =
            SchoolBook.getUserInfo().loginUserId.toString() + "_" + subjectCode + "_qs_select"
        SpUtils.instance.putInt(key, selectType.code)
        logger.debug("试题类型选中-key:" + key + ",value:" + selectType.typeName)
    }

    /**
     * 获取对应科目的试题类型选中
     *
     * @param subjectCode 科目code
     * @return 试题类型选中
     */
    fun getSubjectTypeSelect(subjectCode: String): ExeBookQuestionType.Type {
        // Must be built exactly like the key in saveQuestionTypeSelect, or a saved choice would
        // never be read back.
        val key =
            SchoolBook.getUserInfo().loginUserId.toString() + "_" + subjectCode + "_qs_select"
        // If nothing has been saved for this user and subject, the wrong-question type's code is
        // returned, which matches the default tab in syncBaseQuestionType.
        val code = SpUtils.instance
            .getInt(key, ExeBookQuestionType.Type.WRONG_QUESTION.code)
        return ExeBookQuestionType.getTypeByCode(code)
    }

    /**
     * 获取是否可以批量重做记录
     *
     * @param count 输入题目数
     * @return true:可以提交，false:不可以提交
     */
    fun getCanMultipleQsReform(count: String?): Boolean {
        // Reads totalCount with !!, so it throws if no list load has set totalCount yet. Callers
        // must check after a successful syncWrongQuestionList.
        val questionTotal = totalCount.getValue()!!
        var reformNum: Int
        // An empty input means "as many as allowed": min(total, 30). Example: total 45 gives 30,
        // true; total 8 gives 8, true; total 0 gives 0, which fails the range check.
        if (TextUtils.isEmpty(count)) {
            //实际数量小于默认数量，输入数等于实际数量
            if (questionTotal <= maxMultipleQsNum) {
                reformNum = questionTotal
            } else {
                //实际数量大于默认数量，输入数等于默认数量
                reformNum = maxMultipleQsNum
            }
        } else {
            // Non-numeric input makes toInt throw NumberFormatException. The range check below is
            // never reached in that case.
            reformNum = count!!.toInt()
        }
        //输入数量不能超过上限和超出错题实际数量
        return reformNum in 1..maxMultipleQsNum && reformNum in 1..questionTotal
    }

    fun getMultipleTipText(isInput: Boolean, count: String?): String {
        // Unlike getCanMultipleQsReform, this treats a null totalCount as 0 instead of throwing.
        var questionTotal = 0
        if (totalCount.getValue() != null) {
            questionTotal = totalCount.getValue()!!
        }
        var currentCount = 0
        //没输入
        if (TextUtils.isEmpty(count)) {
            // An empty input is treated as the cap of 30, not as the total. With no input, the
            // text therefore falls through to the "current filter has N questions" message.
            currentCount = maxMultipleQsNum
        } else {
            //输入值
            currentCount = count!!.toInt()
        }
        // Zero or negative input returns the "at least 1 question" prompt before any check against
        // the cap.
        if (currentCount <= 0) {
            return "请输入至少1题\n"
        }
        //输入数超过上限，文本提示
        return if (currentCount > maxMultipleQsNum) {
            // Example with input "40": while typing, it shows only the cap message. After the
            // keyboard closes, it shows the total together with the cap. Input "12" with total 20
            // gives "当前筛选条件下有20题\n".
            if (isInput) {
                //键盘弹起,超出提示
                "单次训练不超过" + maxMultipleQsNum + "题\n"
            } else {
                //键盘关闭,提示总数及上限
                "当前筛选条件下有" + questionTotal + "题(单次训练不超过" + maxMultipleQsNum + "题)"
            }
        } else {
            "当前筛选条件下有" + questionTotal + "题\n"
        }
    }

    /**
     * 获取可以重做的题目数量
     */
    fun getMultipleQsNum(): String {
        // Returns min(total, 30) as text. A null totalCount gives "0", and a total of 45 gives
        // "30".
        var questionTotal = 0
        if (totalCount.getValue() != null) {
            questionTotal = totalCount.getValue()!!
        }
        return if (questionTotal > maxMultipleQsNum) {
            maxMultipleQsNum.toString()
        } else {
            questionTotal.toString()
        }
    }

    /**
     * 处理导出题目
     *
     * @param exportParam 参数信息依赖
     */
    fun handleExportQuestions(exportParam: ExportParam) {
        // Passes the call straight to the handler. Any progress or result reaches the UI only
        // through whatever the handler does with loadingExportLiveData.
        mExportQuestionHandler.handleExportQuestions(exportParam)
    }

    /**
     * 取消导出操作
     */
    fun cancelExport() {
        // Passes straight to the handler. This view model keeps no export state of its own to
        // reset.
        mExportQuestionHandler.cancelExport()
    }

    /**
     * The flattening helper is kept in the companion object so it needs no instance, and
     * getFilterData calls it from its map step.
     */
    companion object {
        /**
         * 将原始的标签转换为标签列表
         */
        fun convertRawLable2LableList(rawList: Collection<BaseKnowledgeTreeBean>): List<BaseKnowledgeTreeBean> {
            // Flattens the tree depth-first: each node comes before its children. Example: A with
            // children B and C, where C has child D, gives A, B, C, D.
            val list: MutableList<BaseKnowledgeTreeBean> = java.util.ArrayList()
            for (tree in rawList) {
                // Each node is a new bean copied field by field. childList is not copied, so the
                // output nodes keep only parentId and level to show the hierarchy.
                val knowledgeTree = BaseKnowledgeTreeBean()
                knowledgeTree.parentId = tree.parentId
                knowledgeTree.guid = tree.guid
                knowledgeTree.name = tree.name
                knowledgeTree.level = tree.level
                // hasChild is copied from the source node, so the UI can still tell which flat
                // entries have children.
                knowledgeTree.hasChild = tree.hasChild()
                list.add(knowledgeTree)

                // Recurses into childList only when hasChild() is true, and appends the whole
                // subtree right after its parent.
                if (tree.hasChild()) {
                    list.addAll(convertRawLable2LableList(tree.childList))
                }
            }
            return list
        }
    }
}
