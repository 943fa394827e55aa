/*
 * Shows a paged, filterable list of typical questions for one subject and lets the user open,
 * reload and export them. Filter and knowledge-node choices are kept in fields and passed on every
 * syncTopicQuestionList call. Results come back through LiveData observers registered in initData,
 * which fill the adapters, decide whether more pages can load and show the empty or error view.
 * setSubjectCode should run before the view is built, and initView must run before initData
 * because the observers use the views and adapters that initView sets up. Returning from a paused
 * state reloads every page seen so far in one request.
 */
package com.galrizo.book.android.subject.fragment.exercise

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.android.R
import com.galrizo.book.android.wrongtopic.BookWrongTopicDetailActivity
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.FilterCheckBean
import com.galrizo.book.lib.datasource.bean.FilterDataBean
import com.galrizo.book.lib.datasource.bean.FilterType
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.event.BaseEvent
import com.galrizo.book.lib.model.BookWrongTopicListViewModel
import com.galrizo.book.lib.model.ExportParam
import com.galrizo.book.lib.utils.NetworkUtils
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.view.CusLoadMoreView
import com.galrizo.book.lib.view.ExportQuestionsLoadingDialog
import com.galrizo.book.lib.view.LoadFailView
import com.galrizo.lifecycleui.BaseRxLifecycleFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.LoggerFactory

class TopicalQuestionListFragment : BaseRxLifecycleFragment<BookWrongTopicListViewModel>() {

    private val logger =
        LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    /**
     * Created in initView; it shows the pre-download dialog and collects the export options in
     * exportList.
     */
    var exportQuestionHandler: ExportQuestionHandler? = null //预下载题目handle
    /**
     * Created lazily on the first export status with a positive first value, then reused for later
     * updates.
     */
    var exportLoadingDialog: ExportQuestionsLoadingDialog? = null //预下载题目dialog

    private lateinit var loadFailView: LoadFailView
    private var questionListRecycler: RecyclerView? = null
    private var subjectCode = ""
    private var subjectName = ""
    private lateinit var filterRecycler: RecyclerView
    private var wrongFilterAdapter = WrongFilterAdapter()
    private var wrongQuestionAdapter = WrongQuestionAdapter()
    /**
     * Set only by onResume and cleared by the question-list observer, so exactly one result
     * replaces the list instead of being appended to it.
     */
    private var isRefresh = false
    /**
     * Lets onResume tell a return from the background apart from the first resume, so only a
     * return triggers a reload.
     */
    private var isPause = false
    private lateinit var totalCount: TextView
    private lateinit var noGraspCount: TextView
    /**
     * Mirrors the view model's currentPage; load-more asks for currentPage + 1, and the list
     * observer compares it with totalPage.
     */
    private var currentPage = 1
    /**
     * True between onResume and onPause; doRefresh does nothing while this is false.
     */
    private var isShow: Boolean = false

    /**
     * The filter fields from, time, statue and knowledgeId are null when a filter is set to ALL or
     * cleared, and they are sent as-is with every list request.
     */
    private var from: String? = null
    private var time: String? = null
    private var statue: Boolean? = null
    private var knowledgeId: String? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The views must be set up first because the observers registered in initData write to
        // loadFailView and the adapters.
        initView()
        initData()
    }

    private fun initView() {
        exportQuestionHandler= ExportQuestionHandler()
        initFilterList()
        initContent()
    }

    private fun initFilterList() {
        filterRecycler = mRootView.findViewById(R.id.filterRecycler)
        totalCount = mRootView.findViewById(R.id.totalCount)
        noGraspCount = mRootView.findViewById(R.id.noGraspCount)
        noGraspCount.visibility=View.GONE
        filterRecycler.layoutManager =
            RecyclerViewNoBugLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        filterRecycler.adapter = wrongFilterAdapter
        wrongFilterAdapter.setOnKnowledgeCheckedListener(object :
            WrongFilterAdapter.OnKnowledgeCheckedListener {
            override fun onCheck(view: View, knowledgeTree: BaseKnowledgeTreeBean) {
                // The list is emptied and page 1 is requested with isRefresh false, so the
                // observer appends the new results to the empty list.
                currentPage=1
                knowledgeId = knowledgeTree.guid
                // Every filter group's lableTreeList is walked, so only the node whose guid
                // matches is checked across all groups; the inner it shadows the outer one.
                wrongFilterAdapter.data.forEach {
                    it.lableTreeList.forEach {
                        it.isCheck = it.guid == knowledgeId
                    }
                }
                wrongQuestionAdapter.setList(java.util.ArrayList())
                mViewModel.syncTopicQuestionList(
                    this@TopicalQuestionListFragment,
                    page = currentPage,
                    subjectCode = subjectCode,
                    isRefresh = false,
                    knowledgeId = knowledgeId,
                    mastered = statue,
                    platform = from,
                    timeType = time
                )
            }
        })
        wrongFilterAdapter.setOnFilterCheckedListener(object : WrongFilterAdapter.OnFilterCheckedListener{
            override fun onCheck(view: View, filterList: MutableList<FilterCheckBean>) {
                currentPage=1
                // Each filter maps an id of "ALL" to null, so that dimension is not restricted;
                // entries of any other type are skipped.
                for (item:FilterCheckBean in filterList) {
                    when (item.filterType?.type) {
                        FilterType.Type.TIME -> {
                            if(!item.data.id.equals("ALL")){time=item.data.id}else{time=null}
                        }
                        FilterType.Type.FROM -> {
                            if(!item.data.id.equals("ALL")){from=item.data.id}else{from=null}
                        }
                        FilterType.Type.STATUE -> {
                            // String.toBoolean is true only for "true" in any case, so an id of
                            // "TRUE" becomes true and "no" becomes false.
                            statue= if(item.data.id.equals("ALL")){ null}else{ item.data.id.toBoolean() }
                        }
                        else -> continue
                    }
                }
                wrongQuestionAdapter.setList(java.util.ArrayList())
                mViewModel.syncTopicQuestionList(
                    this@TopicalQuestionListFragment,
                    page = currentPage,
                    subjectCode =subjectCode,
                    isRefresh = false,
                    knowledgeId=knowledgeId,
                    mastered = statue,
                    platform = from,
                    timeType = time
                )
            }

        })
    }


    private fun initContent() {
        loadFailView = mRootView.findViewById(R.id.loadFailView)
        questionListRecycler = mRootView.findViewById(R.id.questionListRecycler)
        questionListRecycler?.layoutManager = RecyclerViewNoBugLinearLayoutManager(context)
        questionListRecycler?.adapter = wrongQuestionAdapter
        wrongQuestionAdapter.type = ExeBookQuestionType.Type.TOPICAL_QUESTION
        // Keeps up to 20 off-screen item views so scrolling back does not rebind them.
        questionListRecycler?.setItemViewCacheSize(20)
        questionListRecycler?.setHasFixedSize(true)
        wrongQuestionAdapter.setOnItemCheckedListener(object :
            WrongQuestionAdapter.OnItemCheckedListener {
            override fun onItemCheck(view: View, pos: Int, questionBean: WrongQuestionBean) {
                // Clicks that AntiShakeUtils rejects with a 500 ms value are ignored, so a quick
                // double tap does not open the detail page twice.
                if (AntiShakeUtils.isInvalidClick(view, 500L)) {
                    return
                }
                goWrongTopicDetail(questionBean, pos);
            }
        })
        wrongQuestionAdapter.loadMoreModule.loadMoreView = CusLoadMoreView()
        wrongQuestionAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Asks for the page after currentPage with the current filters; the observer
                // appends it and ends or completes the load-more state.
                mViewModel.syncTopicQuestionList(
                    this@TopicalQuestionListFragment,
                    page = currentPage + 1,
                    subjectCode = subjectCode,
                    isRefresh = false,
                    knowledgeId = knowledgeId,
                    mastered = statue,
                    platform = from,
                    timeType = time
                )
            }
        })

        loadFailView.setLoadFailListener(object : LoadFailView.LoadFailListener{
            override fun refresh() {
                doRefresh()
            }
        })

        // The multiple-choice button in this layout is hidden on this screen.
        var btnMultipleReForm: View = requireView().findViewById(R.id.btnMultipleReForm)
        btnMultipleReForm.visibility = View.GONE
    }

    fun doStop() {
        logger.info("关闭时立即停止滑动")
        // Stops any ongoing fling of the question list.
        questionListRecycler?.stopScroll()
    }


    private fun initData() {
        // The check avoids registering twice; onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mViewModel.getTopicFilterList().observe(this, Observer {
            // The list is cleared and the checked state reset before the new filter groups are
            // set, so earlier selections do not carry over.
            wrongFilterAdapter.setList(arrayListOf())
            wrongFilterAdapter.doClearCheckList()
            wrongFilterAdapter.setList(it)
        })
        mViewModel.getTopicQuestionList().observe(this, Observer {
            // A null result, or an empty one on the first page, ends paging and shows the no-data
            // view; an empty later page falls through and appends nothing.
            if (it == null || (it.isEmpty() && currentPage <= 1)) {
                wrongQuestionAdapter.loadMoreModule.loadMoreEnd()
                doNoData()
                return@Observer
            }
            loadFailView.visibility = View.GONE
            if (isRefresh) {
                isRefresh = false
                wrongQuestionAdapter.setList(it)
            } else {
                wrongQuestionAdapter.addData(it)
            }
            // A missing totalPage counts as 0 and ends paging; for example currentPage 2 with
            // totalPage 5 allows more loading, while currentPage 5 ends it.
            if (currentPage>=(mViewModel.totalPage.value?:0)) {
                wrongQuestionAdapter.loadMoreModule.loadMoreEnd()
            } else {
                wrongQuestionAdapter.loadMoreModule.loadMoreComplete()
            }
        })
        // Any emission of loadResult shows the error view, whatever its value.
        mViewModel.loadResult.observe(this,Observer{
            doNetError()
        })
        mViewModel.totalCount.observe(this, Observer {
            // Shows the total count inside an HTML string with the number in a font tag.
            totalCount.text = Html.fromHtml("共<font color='#000000'>" + it + "</font>道")
        })
        mViewModel.currentPage.observe(this, Observer {
            // A null page from the view model falls back to 1.
            currentPage = it ?: 1
        })
        mViewModel.apply {
            // First load: the filter groups and the current page of questions for the subject set
            // through setSubjectCode.
            getFilterData(this@TopicalQuestionListFragment, subjectCode)
            syncTopicQuestionList(
                this@TopicalQuestionListFragment,
                page = this@TopicalQuestionListFragment.currentPage,
                subjectCode = subjectCode,
                isRefresh = false,
                knowledgeId = knowledgeId,
                mastered = statue,
                platform = from,
                timeType = time
            )
        }

        //订阅预下载题目结果
        mViewModel.loadingExportLiveData.observe(this, Observer {
            logger.info("getLoadingExportLiveData data:$it")
            if (it==null){ return@Observer }
            // A first value of 0 or less shows the pre-download dialog from the handler; any other
            // value hides it and shows the progress dialog instead.
            if (it.first <= 0) {
                exportQuestionHandler?.notifyResponse(true)
                //显示预下载dialog
                exportQuestionHandler?.show()
            } else {
                exportQuestionHandler?.dismiss()
                if (exportLoadingDialog == null) {
                    // The title is set only when the dialog is created, since the same instance is
                    // reused for later updates.
                    exportLoadingDialog = ExportQuestionsLoadingDialog(context!!)
                    exportLoadingDialog?.setDialogTitle("导出典型题")
                }
                // it.second sets the icon, it.third the message, and retry resends the fourth
                // value of the same update to handleExportQuestions.
                exportLoadingDialog?.setNotifyIcon(it.second, onCancelListener = {
                    mViewModel.cancelExport()
                }, onClickRetryListener = { _ -> //重试预下载
                    mViewModel.handleExportQuestions(it.fourth)
                })
                exportLoadingDialog?.setNotifyMessage(it.third)
                exportLoadingDialog?.show()
            }
        })

    }

    /**
     * Values set here are read by the first fetch in initData, so setting them later will not
     * change that first request.
     */
    fun setSubjectCode(code: String, name: String) {
        this.subjectCode = code
        this.subjectName = name
    }


    /**
     * The no-data view hides its refresh button, unlike doNetError, which shows it so the user can
     * retry through doRefresh.
     */
    private fun doNoData() {
        wrongQuestionAdapter.setList(arrayListOf())
        var string: String = getString(R.string.no_topic_question)
        loadFailView.setContentText(string)
        loadFailView.setContentIcon(R.drawable.book_not_found_icon)
        loadFailView.setRefreshBtnStatue(false)
        loadFailView.visibility = View.VISIBLE
    }

    private fun doNetError() {
        wrongQuestionAdapter.setList(arrayListOf())
        var string: String = getString(R.string.book_loading_fail)
        loadFailView.setContentText(string)
        loadFailView.setContentIcon(R.drawable.book_empty_refresh_icon)
        loadFailView.setRefreshBtnStatue(true)
        loadFailView.visibility = View.VISIBLE
    }

    /**
     * Empties both adapters before reloading, so the old subject's filters and questions are not
     * shown while the new ones load.
     */
    fun doSubjectChange(subjectCode: String) {
        //清除筛选条件，刷新相应学科错题
        this.subjectCode = subjectCode
        wrongFilterAdapter.setList(arrayListOf())
        wrongQuestionAdapter.setList(arrayListOf())
        mViewModel.apply {
            getFilterData(this@TopicalQuestionListFragment, subjectCode)
            // A subject change clears the source, time, mastery and knowledge node filters and
            // loads page 1 of the given subject.
            from = null
            time = null
            statue = null
            knowledgeId = null
            syncTopicQuestionList(
                this@TopicalQuestionListFragment,
                page = 1,
                subjectCode = subjectCode,
                isRefresh = false,
                knowledgeId = knowledgeId,
                mastered = statue,
                platform = from,
                timeType = time
            )
        }
    }

    /**
     * activity!! throws if the fragment is not attached when the view model is created.
     */
    override fun createViewModel(): BookWrongTopicListViewModel {
        return ViewModelFactory.providerViewModel(
            this,
            activity!!.application,
            BookWrongTopicListViewModel::class.java
        )
    }

    /**
     * Reloads the filter groups and page 1 with all filters cleared, but only while the fragment
     * is visible.
     */
    fun doRefresh() {
        if (!isShow) {
            return
        }
        wrongQuestionAdapter.setList(arrayListOf())
        mViewModel.apply {
            getFilterData(this@TopicalQuestionListFragment, subjectCode)
            from = null
            time = null
            statue = null
            knowledgeId = null
            syncTopicQuestionList(
                this@TopicalQuestionListFragment,
                page = 1,
                subjectCode = subjectCode,
                isRefresh = false,
                knowledgeId = knowledgeId,
                mastered = statue,
                platform = from,
                timeType = time
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a data point on each entry to the list.
        AliyunDataLogConfig.dataBuriedPoint("entry_typical_questions_list", DataBuriedPointPort.PORT_ANDROID)
        isShow = true
        if (isPause) {
            isPause = false
            isRefresh = true
            // Reloads everything shown so far in one request; with currentPage 3 and a listLimit
            // of 10, page 1 is fetched with limit 30 and replaces the list because isRefresh is
            // true.
            mViewModel.syncTopicQuestionList(
                this@TopicalQuestionListFragment,
                page = 1,
                subjectCode = subjectCode,
                isRefresh = isRefresh,
                limit = currentPage * mViewModel.listLimit,
                knowledgeId = knowledgeId,
                mastered = statue,
                platform = from,
                timeType = time
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.book_exercise_topical_question_view
    }

    override fun printLogger(message: String) {
        logger.info(message)
    }

    override fun onPause() {
        super.onPause()
        // Logs a data point on leaving, and marks the fragment paused and hidden so the next
        // onResume reloads and doRefresh is ignored.
        AliyunDataLogConfig.dataBuriedPoint("leave_typical_questions_list", DataBuriedPointPort.PORT_ANDROID)
        isPause = true
        isShow = false
    }

    private fun goWrongTopicDetail(questionBean: WrongQuestionBean, pos: Int) {
        // The Intent carries the question, its position in the list and the question type code to
        // the detail screen.
        val bundle = Intent(context, BookWrongTopicDetailActivity::class.java)
        bundle.putExtra("questionBean", questionBean)
        bundle.putExtra("currentPos", pos)
        bundle.putExtra("bookQsType", ExeBookQuestionType.Type.TOPICAL_QUESTION.code)
        startActivity(bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initData so events stop after the fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExplainOrSolutionEvent(event: BaseEvent<Int>) {
        // opens the question after the current one in the list
        if (event.eventCode == BaseEvent.EventTopicQsGoNextQuestion) {
            // A missing position counts as 0, so index 1 is opened; the bounds check below does
            // nothing after the last item.
            val data: Int = event.data ?: 0
            var next: Int = data + 1
            if (next < wrongQuestionAdapter.data.size) {
                goWrongTopicDetail((wrongQuestionAdapter.data.get(next)).wrongQuestionBean, next)
            }
        }
    }
    //开始导出
    fun exportList() {

        // Each filter group is cloned, so the export uses the selections as they were when the
        // export started.
        val filterDataBeans: MutableList<FilterDataBean> = mutableListOf()
        for (data in wrongFilterAdapter.data) {
            filterDataBeans.add(data.clone())
        }
        var type = ExeBookQuestionType(
            name = "典型题",
            type = ExeBookQuestionType.Type.TOPICAL_QUESTION,
            true
        )

        // The callback's time parameter shadows the field time, so the export uses the value
        // chosen in the handler's dialog rather than the current list filter.
        exportQuestionHandler?.exportListQuestions(context!!, type, filterDataBeans) { source, time, knowledgeName, masteredState, wrongTimes ->
            if (!NetworkUtils.iConnected(context!!)) {
                baseView.showToast(getString(R.string.off_line_active_ban), false)
                return@exportListQuestions
            }
            mViewModel.handleExportQuestions(
                ExportParam(
                    filterList = filterDataBeans,
                    subjectCode = subjectCode,
                    subjectName = subjectName,
                    knowledgeName = knowledgeName,
                    wrongTimes = wrongTimes,
                    source = source,
                    time = time,
                    masteredState = masteredState,
                    exeBookQuestionType = type
                )
            )
        }
    }
    //取消导出
    fun cancelExportList(){
        // Tears down the handler's dialog and hides any progress dialog; both fields keep their
        // objects.
        exportQuestionHandler?.destroy()
        exportLoadingDialog?.dismiss()
    }

}
