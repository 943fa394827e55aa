/*
 * Shows one subject's wrong questions as a paged list with a horizontal filter bar above it. The
 * chosen filter values (source, time, mastery state, wrong count, frequency sort, knowledge point)
 * live in fields and go into every syncWrongQuestionList call to the view model. Results come back
 * through the LiveData observers set up in initData, which runs after initView because the
 * observers write to the views found there. The current page is reset to 1 on each filter change
 * and mirrored from the view model's currentPage LiveData, and load-more asks for the page after
 * it. The fragment also starts batch redo, export (an ExportQuestionHandler plus a progress
 * dialog) and question details, and it opens the next question when an EventBus event arrives.
 */
package com.galrizo.book.android.subject.fragment.exercise

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.android.R
import com.galrizo.book.android.remark.BookRemarkActivity
import com.galrizo.book.android.wrongtopic.BookWrongTopicDetailActivity
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.cache.FourTimes
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.FilterCheckBean
import com.galrizo.book.lib.datasource.bean.FilterDataBean
import com.galrizo.book.lib.datasource.bean.FilterType
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.datasource.bean.WrongQuestionWrapper
import com.galrizo.book.lib.enums.NoteBookType
import com.galrizo.book.lib.event.BaseEvent
import com.galrizo.book.lib.model.BookExerciseViewModel
import com.galrizo.book.lib.model.ExportParam
import com.galrizo.book.lib.remark.BaseBookRemarkActivity
import com.galrizo.book.lib.utils.ActivityUtils
import com.galrizo.book.lib.utils.NetworkUtils
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.view.CusLoadMoreView
import com.galrizo.book.lib.view.ExportQuestionsLoadingDialog
import com.galrizo.book.lib.view.LoadFailView
import com.galrizo.book.lib.view.alert.OnBookAlertOptionCheck
import com.galrizo.book.lib.view.alert.getMultipleQsReformDialog
import com.galrizo.book.lib.view.alert.hideMultipleQsReformDialog
import com.galrizo.book.lib.view.alert.showMultipleQsReformDialog
import com.galrizo.lifecycleui.BaseRxLifecycleFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.Serializable

class WrongQuestionListFragment: BaseRxLifecycleFragment<BookExerciseViewModel>() {
    /**
     * Filter values sent with every list request, batch redo and resume reload; null means no
     * restriction and is stored when the user picks the "ALL" option.
     */
    var from: String? = null
    var time: String? = null
    var statue: Boolean? = null
    var knowledgeId: String? = null
    /**
     * Set only from the FREQUENCY_SORT filter; unlike the other filters, doRefresh does not reset
     * it, and batch redo does not send it.
     */
    private var frequencySort: String? = null
    var wrongCount: Int? = null

    /**
     * Created in initView and destroyed in onDestroyView and cancelExportList; every call on it is
     * null-safe, so export calls made before initView do nothing.
     */
    private var exportQuestionHandler: ExportQuestionHandler? = null
    /**
     * Built on the first positive export progress update and reused for all later ones; its title
     * is set only at that first creation.
     */
    var exportLoadingDialog: ExportQuestionsLoadingDialog? = null

    val logger: Logger = LoggerFactory.getLogger(LoggerConfig.QS_LIST.logName)

    companion object {
        const val MULTIPLE_QS_REFORM_CODE = 1001
    }

    /**
     * 科目编码
     */
    private var subjectCode = ""

    /**
     * Only read when building the ExportParam; it stays empty unless setSubjectCode ran first.
     */
    private var subjectName = ""

    /**
     * 错题筛选MenuAdapter
     */
    private var wrongFilterAdapter = WrongFilterAdapter()

    /**
     * 错题adapter
     */
    private var wrongQuestionAdapter = WrongQuestionAdapter()

    override fun createViewModel(): BookExerciseViewModel {
        // activity!! throws if the fragment is not attached when the base class asks for the view
        // model.
        return ViewModelFactory.providerViewModel(this, activity!!.application, BookExerciseViewModel::class.java)
    }

    /**
     * 分页数
     */
    private var currentPage: Int = 1

    /**
     * Set only by onResume before a full reload; the list observer then replaces the list instead
     * of appending to it, and clears the flag.
     */
    private var isRefresh: Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must come first: initData registers observers that write to the TextViews and
        // adapters bound in initView.
        initView()
        initData()
    }

    private fun initView() {
        exportQuestionHandler = ExportQuestionHandler()

        initFilterList()
        initContent()
    }

    private lateinit var filterRecycler: RecyclerView
    private lateinit var  totalCount: TextView
    private lateinit var noGraspCount: TextView

    private fun initFilterList() {
        //筛选列表
        filterRecycler = mRootView.findViewById(R.id.filterRecycler)
        //错题总数
        totalCount = mRootView.findViewById(R.id.totalCount)
        noGraspCount = mRootView.findViewById(R.id.noGraspCount)
        // Horizontal layout, so the filter menus sit side by side in one row.
        filterRecycler.layoutManager = RecyclerViewNoBugLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        filterRecycler.adapter = wrongFilterAdapter
        wrongFilterAdapter.setOnKnowledgeCheckedListener(object :WrongFilterAdapter.OnKnowledgeCheckedListener{
            override fun onCheck(
                view: View,
                knowledgeTree: BaseKnowledgeTreeBean
            ) {
                // Picking a knowledge point restarts at page 1 with the other filters unchanged.
                currentPage = 1
                knowledgeId = knowledgeTree.guid
                // Across every menu's lableTreeList, only the entry whose guid equals the picked
                // one stays checked, so a single knowledge point shows as selected.
                for (menu in wrongFilterAdapter.data) {
                    for (filter in menu.lableTreeList) {
                        filter.check =  (filter.guid == knowledgeId)
                    }
                }
                // Clearing first matters: with isRefresh false the list observer appends via
                // addData, so an empty list makes the new page 1 replace the old results.
                wrongQuestionAdapter.setList(ArrayList())
                // The false and 0 arguments are the values onResume swaps for true and currentPage
                // * listLimit during a full reload.
                mViewModel.syncWrongQuestionList(this@WrongQuestionListFragment, currentPage, subjectCode, false, 0,
                        knowledgeId, statue, from, time, wrongCount,frequencySort)
            }

        })
        //筛选结果监听
        wrongFilterAdapter.setOnFilterCheckedListener(object :WrongFilterAdapter.OnFilterCheckedListener{
            override fun onCheck(view: View, filterList: MutableList<FilterCheckBean>) {
                currentPage = 1
                filterList.forEach {
                    // Entries without a filterType are skipped; types outside the listed cases
                    // change nothing.
                    val type = it.filterType?.type ?: return@forEach
                    //来源：该用户错题
                    when (type) {
                        FilterType.Type.FROM -> {
                            from = if (it.data.id == "ALL") {
                                null
                            } else {
                                it.data.id
                            }
                        }
                        FilterType.Type.TIME -> {
                            time = if (it.data.id == "ALL") {
                                null
                            } else {
                                it.data.id
                            }
                        }
                        FilterType.Type.STATUE -> {
                            statue = if (it.data.id == "ALL") {
                                null
                            } else {
                                // toBoolean gives true only for "true" (any case); any other id
                                // becomes false.
                                it.data.id.toBoolean()
                            }
                        }
                        FilterType.Type.WRONG_COUNT -> {
                            wrongCount = if (it.data.id == "ALL") {
                                null
                            } else {
                                // toInt throws NumberFormatException if a wrong-count filter id is
                                // not numeric.
                                it.data.id.toInt()
                            }
                        }
                        FilterType.Type.FREQUENCY_SORT->{
                            // Frequency sort has no "ALL" option; unchecking it clears the sort
                            // and checking it stores its id.
                            frequencySort =if(!it.data.isCheck) null  else it.data.id
                        }
                        else -> {
                        }
                    }

                }
                wrongQuestionAdapter.setList(ArrayList())
                mViewModel.syncWrongQuestionList(this@WrongQuestionListFragment, currentPage, subjectCode, false, 0,
                        knowledgeId, statue, from, time, wrongCount,frequencySort)
            }
        })
    }

    private lateinit var loadFailView: LoadFailView

    private var questionListRecycler: RecyclerView? = null

    private fun initContent() {
        //加载失败视图
        loadFailView = mRootView.findViewById(R.id.loadFailView)
        //错题列表
        questionListRecycler = mRootView.findViewById(R.id.questionListRecycler)
        // The !! cannot fail here, because the field was just assigned from the root view.
        questionListRecycler!!.layoutManager = RecyclerViewNoBugLinearLayoutManager(context)
        questionListRecycler!!.adapter = wrongQuestionAdapter
        // Keeps up to 20 off-screen item views without rebinding; fixed size tells RecyclerView
        // that adapter changes do not resize the list itself.
        questionListRecycler!!.setItemViewCacheSize(20)
        questionListRecycler!!.setHasFixedSize(true)
        //题目点击事件
        wrongQuestionAdapter.setOnItemCheckedListener(object :WrongQuestionAdapter.OnItemCheckedListener{
            override fun onItemCheck(view: View, pos: Int, questionBean: WrongQuestionBean) {
                // Taps within 500 ms of the last accepted tap on the same view are ignored, so
                // double taps open only one detail screen.
                if (AntiShakeUtils.isInvalidClick(view, 500)) {
                    return
                }
                // The position is passed on so the detail screen can send it back in the go-next
                // event handled by onExplainOrSolutionEvent.
                goWrongTopicDetail(questionBean, pos)

            }
        })
        //加载更多
        wrongQuestionAdapter.loadMoreModule.loadMoreView = CusLoadMoreView()
        wrongQuestionAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Asks for currentPage + 1 without advancing currentPage itself; the field changes
                // only when the view model publishes its currentPage LiveData.
                mViewModel.syncWrongQuestionList(this@WrongQuestionListFragment, (currentPage + 1), subjectCode, false, 0,
                        knowledgeId, statue, from, time, wrongCount,frequencySort)
            }
        }
        )
        //错误显示刷新
        loadFailView.setLoadFailListener(object : LoadFailView.LoadFailListener {
            override fun refresh() {
                // Retry uses doRefresh, so it also clears every filter except frequency sort.
                doRefresh()
            }
        })

        // view!! needs the view to exist; the button is made visible here, then enabled or
        // disabled by the totalCount observer.
        view!!.findViewById<TextView>(R.id.btnMultipleReForm).apply {
            visibility = View.VISIBLE

            // View.findViewById returns the view itself when its own id matches, so this lookup
            // yields the same button.
            this.findViewById<TextView>(R.id.btnMultipleReForm).setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    if (AntiShakeUtils.isInvalidClick(view, 500)) {
                        return
                    }
                    // The tip text is built from the current total (0 while totalCount is null),
                    // and the input starts at the view model's default count.
                    showMultipleQsReformDialog(
                        activity as Activity,
                        mViewModel.getMultipleTipText(false, (mViewModel.totalCount.value
                            ?: 0).toString()),
                        mViewModel.getMultipleQsNum(),
                        null,
                        null,
                        object : OnBookAlertOptionCheck {
                            override fun onPositiveCheck(result: String?, type: NoteBookType) {
                                // A rejected input keeps the dialog open and only changes its tip
                                // text; an accepted one closes the dialog before the request.
                                if (mViewModel.getCanMultipleQsReform(result)) {
                                    hideMultipleQsReformDialog()
                                    // An empty input means the maximum: "" gives maxMultipleQsNum,
                                    // while "5" gives 5.
                                    val num = if (TextUtils.isEmpty(result)) mViewModel.maxMultipleQsNum else result!!.toInt()
                                    // Batch redo uses the same filters as the visible list, except
                                    // for frequency sort.
                                    mViewModel.syncMultipleQsReformList(
                                        this@WrongQuestionListFragment,
                                        ExeBookQuestionType.Type.WRONG_QUESTION.typeName,
                                        subjectCode,
                                        num,
                                        knowledgeId,
                                        statue,
                                        from,
                                        time,
                                        wrongCount
                                    )
                                } else {
                                    val tipText = mViewModel.getMultipleTipText(true, result)
                                    getMultipleQsReformDialog()?.setTipText(tipText)
                                }
                            }

                            override fun onPositiveCheck() {
                            }

                            override fun onNegativeCheck() {
                            }
                        })

                }
            })
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {

        // The check prevents a second registration, which EventBus would reject if initData ran
        // again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        //筛选列表更新监听
        mViewModel.wrongFilterList.observe(this, object : Observer<List<FilterDataBean>?> {
            override fun onChanged(it: List<FilterDataBean>?) {
                wrongFilterAdapter.setList(ArrayList())
                wrongFilterAdapter.doClearCheckList()
                wrongFilterAdapter.setList(it)
            }
        })

        //错题列表更新监听
        mViewModel.wrongQuestionList.observe(this, object : Observer<List<WrongQuestionWrapper>?> {
            override fun onChanged(it: List<WrongQuestionWrapper>?) {
                // The empty view is shown only for a null result or an empty first page; an empty
                // later page appends nothing and still goes through the end-of-list check below.
                if (it == null || (it.isEmpty() && (currentPage <= 1))) {
                    wrongQuestionAdapter.loadMoreModule.loadMoreEnd(false)
                    doNoData()
                } else {
                    loadFailView.visibility = View.GONE
                    if (isRefresh) {
                        isRefresh = false
                        wrongQuestionAdapter.setList(it)
                    } else {
                        wrongQuestionAdapter.addData(it)
                    }
                    // Example: page 3 of totalPage 3 ends load-more, while page 2 of 3 lets it
                    // fire again; a null totalPage counts as 0, so load-more stops.
                    if (currentPage >= (mViewModel.totalPage.value?:0)) {
                        wrongQuestionAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        wrongQuestionAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
        })
        //未掌握只更新
        mViewModel.noMasteredCount.observe(this, object : Observer<String?> {
            override fun onChanged(it: String?) {
                // The count is inserted as HTML in a black font; a null count prints the text
                // "null".
                noGraspCount.text = Html.fromHtml("未掌握<font color='#000000'>$it</font>道")
            }
        })

        mViewModel.loadResult.observe(this, Observer {

            // Any emission of loadResult, whatever its value, clears the list and shows the retry
            // view.
            doNetError()
        })

        mViewModel.totalCount.observe(this, object : Observer<Int?> {
            override fun onChanged(it: Int?) {
                totalCount.text = Html.fromHtml("共<font color='#000000'>$it</font>道")
                // A null or zero total disables batch redo, so the dialog cannot be opened on an
                // empty list.
                if((it?:0)<= 0){

                    view!!.findViewById<TextView>(R.id.btnMultipleReForm).apply {
                        ActivityUtils.setViewEnable(this, false)
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.btnMultipleReForm).apply {
                        ActivityUtils.setViewEnable(this, true)
                    }
                }
            }
        })

        mViewModel.currentPage.observe(this, object : Observer<Int?> {
            override fun onChanged(it: Int?) {
                // A null page from the view model falls back to 1.
                currentPage = it ?: 1
            }
        })

        // The first load runs after the observers are registered, using subjectCode as set by
        // setSubjectCode and the filters still at their initial values.
        mViewModel.getFilterData(this, subjectCode)
        mViewModel.syncWrongQuestionList(this, currentPage, subjectCode, false, 0,
                knowledgeId, statue, from, time, wrongCount,frequencySort)

        mViewModel.multipleQsReformList.observe(this, object :Observer<List<WrongQuestionBean>?>{
            override fun onChanged(t: List<WrongQuestionBean>?) {
                // An empty result only logs and does nothing; otherwise a data point is logged and
                // the remark activity opens with those questions.
                if (t == null || t.isEmpty()) {
                    logger.info("获取批量重做试题为空")
                    return
                }
                AliyunDataLogConfig.dataBuriedPoint("start_multi_question_training", DataBuriedPointPort.PORT_ANDROID)
                BaseBookRemarkActivity.startActivity(activity,
                    t,
                    BookRemarkActivity::class.java)
            }
        })
        
        mViewModel.loadingExportLiveData.observe(this, object : Observer<FourTimes<Int, Boolean?, String, ExportParam>?> {
            override fun onChanged(data: FourTimes<Int, Boolean?, String, ExportParam>?) {
                logger.info("getLoadingExportLiveData data:" + data)
                data ?: return

                // A first value of 0 or below makes the handler show its own UI with a positive
                // response, and the progress dialog is left as it is.
                if (data.first <= 0) {
                    exportQuestionHandler?.notifyResponse(true)
                    exportQuestionHandler?.show()
                    return
                }

                exportQuestionHandler?.dismiss()

                if (exportLoadingDialog == null) {
                    exportLoadingDialog = ExportQuestionsLoadingDialog(context!!)
                    exportLoadingDialog?.setDialogTitle("导出错题")
                }

                // The second value sets the icon state, and cancelling the dialog cancels the
                // export; the trailing lambda runs the export again with the same ExportParam
                // taken from the fourth value.
                exportLoadingDialog?.setNotifyIcon(
                    data.second,
                    DialogInterface.OnCancelListener {
                        mViewModel.cancelExport()
                    }
                ) {
                    mViewModel.handleExportQuestions(data.fourth)
                }

                exportLoadingDialog?.setNotifyMessage(data.third)
                exportLoadingDialog?.show()
            }
        })
        
    }


    /**
     * Call this before the fragment's activity is created; otherwise the first filter and list
     * requests use an empty subject code.
     */
    fun setSubjectCode(code: String, name: String) {
        this.subjectCode = code
        this.subjectName = name
    }

    /**
     * 显示没数据
     */
    private fun doNoData() {
        wrongQuestionAdapter.setList(ArrayList())
        loadFailView.setContentText(getString(R.string.no_wrong_question))
        loadFailView.setContentIcon(R.drawable.no_wrong_question_icon)
        // No data hides the retry button, unlike doNetError, which shows it.
        loadFailView.setRefreshBtnStatue(false)
        loadFailView.visibility = View.VISIBLE
    }

    /**
     * 显示网络异常
     */
    private fun doNetError() {
        wrongQuestionAdapter.setList(ArrayList())
        loadFailView.setContentText(getString(R.string.book_loading_fail))
        loadFailView.setContentIcon(R.drawable.book_empty_refresh_icon)
        loadFailView.setRefreshBtnStatue(true)
        loadFailView.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.book_exercise_wrong_question_view
    }

    override fun printLogger(message: String) {
        logger.info(message)
    }

    /**
     * 刷新
     */
    fun doRefresh() {
        logger.info("调用刷新")
        if (mViewModel == null) return
        // Resets every filter except frequencySort and reloads the filter menus, whose observer
        // clears their checked state, then requests page 1; currentPage itself is updated only
        // through the view model's LiveData.
        wrongQuestionAdapter.setList(ArrayList())

        mViewModel.getFilterData(this, subjectCode)

        from = null
        time = null
        statue = null
        wrongCount = null
        knowledgeId =null

        mViewModel.syncWrongQuestionList(this, 1, subjectCode, false, 0,
                        knowledgeId, statue, from, time, wrongCount, frequencySort)
    }

    /**
     * 关闭时立即停止滑动
     */
    fun doStop() {
        logger.info("关闭时立即停止滑动")
        // Null-safe, so calling it before initContent does nothing.
        questionListRecycler?.stopScroll()
    }

    /**
     * Becomes true in onPause, so the first onResume, which follows creation, does not trigger a
     * reload.
     */
    private var isPause = false

    override fun onResume() {
        super.onResume()
        AliyunDataLogConfig.dataBuriedPoint("entry_wrong_question_list", DataBuriedPointPort.PORT_ANDROID)
        if (isPause) {
            isPause = false
            isRefresh = true
            // Reloads from page 1 and asks for every item loaded so far in one request: with
            // currentPage 3 and a listLimit of 20, that is 60 items. The observer then replaces
            // the list because isRefresh is true.
            mViewModel.syncWrongQuestionList(this, 1, subjectCode, isRefresh,
                currentPage * mViewModel.listLimit, knowledgeId, statue, from, time, wrongCount, frequencySort)
        }
    }

    override fun onPause() {
        super.onPause()
        AliyunDataLogConfig.dataBuriedPoint("leave_wrong_question_list", DataBuriedPointPort.PORT_EINK)
        isPause = true
    }

    override fun onDestroyView() {
        // The export handler is torn down before the base class destroys the view.
        exportQuestionHandler?.destroy()
        super.onDestroyView()
    }

    /**
     * 跳转错题详情
     */
    private fun goWrongTopicDetail(questionBean: WrongQuestionBean,pos:Int) {
        val intent = Intent(context, BookWrongTopicDetailActivity::class.java)
        // The cast throws ClassCastException if the bean is not Serializable.
        intent.putExtra("questionBean", questionBean as Serializable)
        intent.putExtra("currentPos",pos)
        intent.putExtra("bookQsType", ExeBookQuestionType.Type.WRONG_QUESTION.code )
        startActivity(intent)
    }

    override fun onDestroy() {
        // Matches the registration in initData; it stays registered while the view is destroyed
        // and recreated, until the fragment itself is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExplainOrSolutionEvent(event: BaseEvent<Int>) {
        // 6: move on to the next wrong question
        if (event.eventCode == BaseEvent.EventWrongQsGoNextQuestion) {
            // A missing index counts as 0, so the next question shown is at position 1.
            val index = event.data ?: 0
            val currentPos = index + 1
            // Only already loaded items can be reached; past the last one nothing happens and no
            // further page is requested.
            if (currentPos < wrongQuestionAdapter.data.size) {
                // The !! throws if the adapter holds a null entry at that position.
                val questionBean = wrongQuestionAdapter.data[currentPos]!!.wrongQuestionBean
                goWrongTopicDetail(questionBean, currentPos)
            }
        }
    }

    /**
     * 导出
     */
    fun exportList() {
        val exeBookQuestionType = ExeBookQuestionType(
            "错题",
            ExeBookQuestionType.Type.WRONG_QUESTION, true,
        )

        var filterDatas = listOf<FilterDataBean>()

        // The export dialog gets clones of the filter menus instead of the adapter's own objects,
        // so the on-screen filter objects are not passed to it.
        wrongFilterAdapter.data.forEach {
            filterDatas = filterDatas.plus(it.clone())
        }

        // The callback receives the filter values picked in the export dialog, not this fragment's
        // fields; when offline it shows a toast and starts nothing.
        exportQuestionHandler?.exportListQuestions(
            context!!,
            exeBookQuestionType,
            filterDatas
        ) { from, time, knowledgeName, stat, wrongCount ->
            if (!NetworkUtils.iConnected(context!!)) {
                baseView.showToast(getString(R.string.off_line_active_ban), false)
                return@exportListQuestions
            }

            // The parameters combine the dialog's choices with this fragment's subject and the
            // cloned filter list.
            val param = ExportParam(
                filterDatas,
                subjectCode,
                subjectName,
                knowledgeName,
                wrongCount,
                from,
                time,
                stat,
                exeBookQuestionType
            )
            mViewModel.handleExportQuestions(param)
        }
    }

    /**
     * 取消导出
     */
    fun cancelExportList() {
        // Closes the export handler and any progress dialog without cancelling an export already
        // running in the view model.
        exportQuestionHandler?.destroy()
        exportLoadingDialog?.dismiss()
    }
}
