/*
 * Loads a paged list of wrong questions with a count of unmastered ones, fills in each question's
 * content from a second request, builds the filter options, and hands export requests to a helper.
 * Both loaders zip parallel network Observables, subscribe on the io scheduler and stay bound
 * until the fragment's DESTROY event. Results land in SingleLiveEvent holders that the view reads
 * through the getter methods. syncTopicQuestionList first writes the paging fields on the ui
 * scheduler, then switches back to io to merge question details, then publishes the wrapped list
 * on ui. Failures are logged and sorted by NetException error code into loadResult and
 * message2LiveData.
 */
package com.galrizo.book.lib.model

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galrizo.android.rxschedulers.BaseSchedulerProvider
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.module.SingleLiveEvent
import com.galrizo.book.api.request.WrongQuestionInfoRequest
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.api.response.FilterData
import com.galrizo.book.api.response.NoMasteredResponse
import com.galrizo.book.api.response.WrongQuestionResponse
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
 * Every network call goes through mExerciseNetSource. mSchedulerProvider decides which thread each
 * stage of the Rx chains runs on.
 */
class BookWrongTopicListViewModel(
    application: Application,
    private val mExerciseNetSource: BookExerciseNetSource,
    private val mSchedulerProvider: BaseSchedulerProvider
) : BaseViewModel(application), DataBuriedPointListener {

    /**
     * Both error handlers log through this logger, which takes its name from the NOTE entry of
     * LoggerConfig.
     */
    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    private var questionTypeList: SingleLiveEvent<List<ExeBookQuestionType>> = SingleLiveEvent()

    private var wrongFilterList: SingleLiveEvent<List<FilterDataBean>> = SingleLiveEvent()

    /**
     * This is the default page size for both the list request and the count request when the
     * caller passes no limit.
     */
    val listLimit = 10
    private var wrongQuestionList: SingleLiveEvent<List<WrongQuestionWrapper>> = SingleLiveEvent()//主观出错题列表

    /**
     * This class only ever sets it to false, from the error handlers. A successful load shows up
     * as a new value in the list holders instead.
     */
    val loadResult = SingleLiveEvent<Boolean>()//加载失败成功
    val totalCount = SingleLiveEvent<Int>()
    val totalPage = SingleLiveEvent<Int>()
    val currentPage = SingleLiveEvent<Int>()

    val noMasteredCount = SingleLiveEvent<String>()

    val loadingExportLiveData =
        MutableLiveData<FourTimes<Int, Boolean?, String, ExportParam>>()

    /**
     * The handler gets this view model and loadingExportLiveData. handleExportQuestions and
     * cancelExport only delegate to it, so the export state is shared through that LiveData.
     */
    private val mExportQuestionHandler = ExportQuestionHandler(
        this, mExerciseNetSource, loadingExportLiveData
    )

    /**主观出错题列表*/
    @SuppressLint("CheckResult")
    fun syncTopicQuestionList(
        lifeProvider: LifecycleProvider<FragmentEvent>,//生命周期绑定
        page: Int,//第几页
        subjectCode: String,//科目code
        isRefresh: Boolean,//是否为下拉刷新
        limit: Int = listLimit,//每页限制
        knowledgeId: String? = null,//知识点ID
        mastered: Boolean? = null,//是否掌握
        platform: String? = null,//拍摄位置
        timeType: String? = null//拍摄时间

    ) {
        // zip emits one pair only after both requests have emitted, and an error from either one
        // fails the whole chain. The count request always passes mastered = false, whatever the
        // caller asked for, so it counts unmastered items under the same other filters.
        Observables.zip(
            getTopicQuestionList(knowledgeId, mastered, page, platform, subjectCode, timeType, limit),//获取主观题列表
            getTopicQuestionCount(
                page = page,
                subjectCode = subjectCode,
                limit = limit,
                knowledgeId = knowledgeId,
                mastered = false,
                platform = platform,
                timeType = timeType
            )//获取拍照类型(未掌握)数量
        ).subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY))
            //1:分页数，未掌握数量payload
            .flatMap {
                // This first flatMap runs after observeOn(ui) because it assigns LiveData values
                // directly. It passes only the list response on.
                if (isRefresh) {//下拉刷新过来的
                    // On refresh, the pages change only when totalPage already holds 0. A null or
                    // nonzero value leaves totalPage and currentPage untouched. For example, if
                    // totalPage is 0 and the response says 5 pages, page 1, then totalPage becomes
                    // 5 and currentPage becomes 1.
                    if (totalPage.value != null && totalPage.value!! == 0) {//总页码为0时才更新
                        totalPage.value = it.first.totalPage
                        currentPage.value = it.first.page
                    }
                } else {//滑动加载过来的
                    //滑动过来，每次都更新总页码
                    totalPage.value = it.first.totalPage
                    currentPage.value = it.first.page
                }

                // totalCount is updated on every response, refresh or not.
                totalCount.value = it.first.total
                // If mastered is true, the unmastered count shows "0". If it is false or null, the
                // count comes from the server's count response.
                if (mastered == true) {//代表在看已掌握列表
                    noMasteredCount.value = "0"
                } else {
                    noMasteredCount.value = it.second.count
                }

                Observable.just(it.first)//P1
            }.observeOn(mSchedulerProvider.io())//以下全是IO线程
            .flatMap {//P2

                // These two lists are built in step, with one bean and one request per row. That
                // way each row's resourceId and questionId are sent in the same order the beans
                // are held.
                val noteBeanList = ArrayList<WrongQuestionBean>()
                val pageConditionList = ArrayList<WrongQuestionInfoRequest>()
                it.rows.iterator().forEach { wrongQuestion ->
                    val wrongQuestionWrapper = WrongQuestionBean()
                    wrongQuestionWrapper.wrongQuestion = wrongQuestion
                    noteBeanList.add(wrongQuestionWrapper)
                    pageConditionList.add(
                        WrongQuestionInfoRequest(
                            wrongQuestion.resourceId, wrongQuestion.questionId
                        )
                    )

                }
                // The merge response is matched back to the beans by id, not by position. Each
                // response entry is compared against every bean, and the beans are changed in
                // place.
                mExerciseNetSource.getMergeQuestionInfo(pageConditionList).flatMap {
                    it.forEachIndexed { index, exerciseInfoResponse ->
                        noteBeanList.forEach { noteBean ->
                            //1.下面根据后台返回的爱试卷信息，补全错题的题目内容
                            //根据后台返回的错题信息里面的爱试卷id和错题查询的上面的保持一致，则表示同一个爱试卷
                            if (noteBean.wrongQuestion.resourceId == exerciseInfoResponse.id) {
                                // This matches by questionId inside a resource whose id equals the
                                // bean's resourceId. If several items share that id, the last one
                                // wins because the loop does not stop.
                                val assignmentRemoteBeanIterator =
                                    exerciseInfoResponse.assignmentQuestionList.iterator()
                                while (assignmentRemoteBeanIterator.hasNext()) {
                                    val assignmentRemote = assignmentRemoteBeanIterator.next()
                                    //这里去根据保存的问题id和返回的对应的爱试卷信息的问题id进行对比，是一样的，表示就是这道题。
                                    if (noteBean.wrongQuestion.questionId == assignmentRemote.questionContent.property.id) {
                                        noteBean.assignmentContent = assignmentRemote
                                    }
                                }
                                // The stem and selfCreate are set for any bean whose resourceId
                                // matches, even when no question inside matched. Only a
                                // QUESTION_BANK source gives false.
                                noteBean.assignmentStem = exerciseInfoResponse.assignmentStem
                                if (exerciseInfoResponse.source == ExerciseType.QUESTION_BANK.typeName) {
                                    noteBean.selfCreate = false//题库
                                } else {
                                    noteBean.selfCreate = true//自建
                                }
                            }
                            // 错题的爱试卷id为空(null)表示单题,去匹配里面的问题
                            if (noteBean.wrongQuestion.resourceId == null) {
                                val assignmentRemoteBeanIterator =
                                    exerciseInfoResponse.assignmentQuestionList.iterator()
                                while (assignmentRemoteBeanIterator.hasNext()) {
                                    val assignmentRemote = assignmentRemoteBeanIterator.next()
                                    //这里去根据保存的问题id和返回的对应的爱试卷信息的问题id进行对比，是一样的，表示就是这道题。
                                    if (noteBean.wrongQuestion.questionId == assignmentRemote.questionContent.property.id) {
                                        noteBean.assignmentContent = assignmentRemote
                                        noteBean.assignmentStem = exerciseInfoResponse.assignmentStem
                                        if (exerciseInfoResponse.source == ExerciseType.QUESTION_BANK.typeName) {
                                            noteBean.selfCreate = false//题库
                                        } else {
                                            // For a non-bank source, selfCreate is false only when
                                            // classify equals the name of SELF_CREATED. Any other
                                            // classify, including null, gives true.
                                            noteBean.selfCreate =
                                                exerciseInfoResponse.classify != ExerciseType.SELF_CREATED.name
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The same list that was filled above is emitted, now complete. If there were
                    // no rows, an empty list is still sent to getMergeQuestionInfo.
                    Observable.just(noteBeanList)
                }
            }.observeOn(mSchedulerProvider.ui()).subscribe({
                // Each bean is wrapped in a WrongQuestionWrapper, keeping the row order, and the
                // whole list replaces the previous value.
                it?.let { noteBeans ->
                    val wrongQuestionWrapperList = ArrayList<WrongQuestionWrapper>()
                    noteBeans.forEach { bean ->
                        wrongQuestionWrapperList.add(WrongQuestionWrapper(bean))
                    }
                    wrongQuestionList.value = wrongQuestionWrapperList
                }
            }, {
                logger.error("获取笔记本列表出错" + it.message)
                // The safe cast sends any error that is not a NetException to the else branch,
                // because errorCode is then null.
                val error = it as? NetException
                when (error?.errorCode) {

                    HttpStatus.UNAUTHORIZED.value() -> {// 未登录时不做处理
                    }

                    // Unlike the else branch, this only flags the failure and posts no message.
                    10000 -> {//网络不给力
                        loadResult.value = false
                    }

                    else -> {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                        loadResult.value = false
                    }
                }
            })
    }

    /**筛选数据*/
    @SuppressLint("CheckResult")
    fun getFilterData(lifeProvider: LifecycleProvider<FragmentEvent>, subjectCode: String) {
        // The platform options are requested for TOPICAL_QUESTION with the fixed platform argument
        // "Android".
        val platformFilter =
            mExerciseNetSource.getQuestionPlatform(
                ExeBookQuestionType.Type.TOPICAL_QUESTION.typeName, "Android"
            )
        val timeFilter =
            mExerciseNetSource.getQuestionTime()
        // The grade comes from SpUtils with the stored default "GZ". The raw tree is flattened by
        // convertRawLable2LableList before it is zipped.
        val noteLableTreeListObservable = mExerciseNetSource.getKnowledgeTrees(
            ExeBookQuestionType.Type.TOPICAL_QUESTION.typeName,
            SpUtils.instance.getString("grade", "GZ"),
            subjectCode,
        ).map { BookExerciseViewModel.convertRawLable2LableList(it) }

        // zip emits a Triple in argument order, so first is the platforms, second is the knowledge
        // list and third is the times. The flatMap after observeOn(ui) builds the groups on the ui
        // thread.
        Observables.zip(platformFilter, noteLableTreeListObservable, timeFilter)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .compose(lifeProvider.bindUntilEvent(FragmentEvent.DESTROY)).flatMap {
                val filterList = ArrayList<FilterDataBean>()
                /**全部来源--add**/
                val filterDataZero = it.first?.let { subFist ->
                    FilterData().apply {
                        id = "ALL"
                        name = "全部来源"
                        check = true
                    }
                }

                filterDataZero?.let { filters ->
                    it.first?.add(0, filters)
                    filterList.add(
                        FilterDataBean(
                            FilterType(
                                "全部来源",
                                FilterType.Type.FROM
                            ), data = it.first
                        )
                    )
                }
                /**全部知识点--add**/
                val knowledgeFirstList = it.second?.let { subList ->
                    val firstTree = BaseKnowledgeTreeBean().apply {
                        name = "全部知识点"
                        check = true
                    }
                    val baseList = ArrayList<BaseKnowledgeTreeBean>()
                    baseList.add(firstTree)
                    baseList.addAll(it.second!!)
                    baseList
                }

                knowledgeFirstList?.let { knowList ->
                    filterList.add(
                        FilterDataBean(
                            FilterType(
                                "全部知识点",
                                FilterType.Type.KNOWLEDGE_POINT
                            ), lableTreeList = knowList
                        )
                    )
                }
                /**全部时间--add**/

                val filterDataThree = it.third?.let { subThree ->
                    FilterData().apply {
                        id = "ALL"
                        name = "全部时间"
                        check = true
                    }
                }

                // Unlike the source and knowledge groups, the time group is always added. If the
                // time list is null, its data is null.
                filterDataThree.let { filters ->
                    filterDataThree?.let { rem -> it.third?.add(0, rem) }
                    filterList.add(
                        FilterDataBean(
                            FilterType(
                                "全部时间",
                                FilterType.Type.TIME
                            ), data = it.third
                        )
                    )
                }


                // The groups come out in the order source, knowledge, time, with the first two
                // left out when their lists were null.
                Observable.just(filterList)
            }.subscribe({ result ->
                result?.let {
                    wrongFilterList.value = result

                }
            }, {
                logger.error("获取筛选条件出错" + it.message)
                val error = it as NetException
                // An unauthorized error does nothing. Code 10000 posts its own message and flags
                // failure. Any other code posts the generic retry message.
                when (error.errorCode) {

                    HttpStatus.UNAUTHORIZED.value() -> {// 未登录时不做处理
                    }

                    10000 -> {//网络不给力
                        message2LiveData.value = Pair(false, "网络不给力")
                        loadResult.value = false
                    }

                    else -> {
                        message2LiveData.value = Pair(false, "操作失败，请重试")
                        loadResult.value = false
                    }
                }
            })
    }

    /**获取主观出错题列表*/
    private fun getTopicQuestionList(
        knowledgeId: String? = null,//知识点ID
        mastered: Boolean? = null,//是否掌握
        page: Int,//第几页
        platform: String? = null,//拍摄位置
        subjectCode: String,//科目code
        timeType: String? = null,//拍摄时间
        limit: Int = listLimit  //每页限制
    ): Observable<WrongQuestionResponse> {
        // The call is positional, so the arguments follow the net source's parameter order, which
        // is not the order of this method's parameters.
        return mExerciseNetSource.getTopicQuestionList(
            knowledgeId, limit, mastered, page, platform, subjectCode, timeType
        )
    }

    /**获取主观出错题数量*/
    private fun getTopicQuestionCount(
        page: Int,//第几页
        subjectCode: String,//科目code
        limit: Int = listLimit, //每页限制
        knowledgeId: String? = null, //知识点ID
        mastered: Boolean? = false, //是否掌握
        platform: String? = null, //拍摄位置
        timeType: String? = null//拍摄时间
    ): Observable<NoMasteredResponse> {
        // The arguments are again reordered to match the net source. mastered defaults to false
        // here, and the caller passes false explicitly as well.
        return mExerciseNetSource.getTopicQuestionCount(
            knowledgeId, limit, mastered, page, platform, subjectCode, timeType
        )
    }

    fun getQuestionType(): SingleLiveEvent<List<ExeBookQuestionType>> {
        return questionTypeList
    }


    /**
     * getFilterData fills this holder.
     */
    fun getTopicFilterList(): SingleLiveEvent<List<FilterDataBean>> {
        return wrongFilterList
    }

    /**获取笔记本出错题*/
    fun getTopicQuestionList(): SingleLiveEvent<List<WrongQuestionWrapper>> {
        // syncTopicQuestionList fills this holder. This overload takes no arguments, which sets it
        // apart from the private request builder of the same name.
        return wrongQuestionList
    }

    /**
     * 导出试卷
     */
    fun handleExportQuestions(exportParam: ExportParam) {
        mExportQuestionHandler.handleExportQuestions(exportParam)
    }

    fun cancelExport() {
        mExportQuestionHandler.cancelExport()
    }

}
