/*
 * Shows one category of assignments (the exam category or another `AssignmentClassify`) as a paged
 * list, with a strip of reminder messages above it. When the view is created, the list and
 * adapters are built, LiveData observers on the view model are registered, and the first page is
 * requested. Pull-to-refresh, the retry control, load-more and subject changes all go through
 * `refreshData` or `syncAssistantList`. Each result comes back through the same list observer.
 * Item clicks pass a time check before the host is told to open the item through `OnCallback`.
 */
package com.galrizo.assignment.assignmentlist

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.ExpediteBean
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.R
import com.galrizo.assignment.ViewModelFactory
import com.galrizo.assignment.datasource.bean.PendingItem
import com.galrizo.assignment.datasource.bean.ReceiveAssignmentCompleted
import com.galrizo.assignment.datasource.bean.SubjectBean
import com.galrizo.assignment.statistics.BaseAssignmentStatisticsDetailActivity
import com.galrizo.assignment.statistics.exam.ExamStatisticsDetailDelegate
import com.galrizo.assignment.toast.AssignmentToast
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.RecyclerViewPageFactory
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.utils.AntiShakeUtils
import kotlinx.android.synthetic.main.assignment_activity_assignment_list.*
import org.slf4j.LoggerFactory

/**
 * 作业 & 考试列表主界面
 */
class MainListPendingCompletedFragment :
    AssignmentBaseFragment<MainListPendingCompletedViewModel>(), TimeVerifyPlugin {

    companion object {

        private val logger =
            LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

        /**
         * Builds the fragment with its category set. A null callback leaves `onFragmentCallback`
         * unset, so later navigation calls are simply skipped.
         */
        fun create(
            classify: AssignmentClassify,
            onFragmentCallback: OnCallback? = null
        ): AssignmentBaseFragment<out BaseViewModel> {
            return MainListPendingCompletedFragment().apply {
                this.classify = classify
                onFragmentCallback?.let { this.onFragmentCallback = onFragmentCallback }
            }
        }
    }


    /**
     * Must be assigned before the view is created, because `initView` and `initData` read it
     * directly. `refreshData` checks `isInitialized` and does nothing until it is set.
     */
    lateinit var classify: AssignmentClassify

    override fun getLayoutId() = R.layout.assignment_activity_assignment_list

    /**
     * `activity!!` throws if the fragment is not attached when the view model is created.
     */
    override fun createViewModel(): MainListPendingCompletedViewModel =
        ViewModelFactory.providerViewModel(
            this,
            activity!!.application,
            MainListPendingCompletedViewModel::class.java
        )

    private var recyclerPageFactory: RecyclerViewPageFactory? = null

    var onFragmentCallback: OnCallback? = null

    /**
     * Size of the first request after every refresh. It is also handed to the list adapter for its
     * paging.
     */
    private val defaultPageCount = 30

    private lateinit var assignmentListAdapter: MainListPendingListAdapter

    /**
     * The subject filter last passed to `refreshData`. Pull-to-refresh, retry and load-more reuse
     * it, so they keep the current subject instead of going back to all subjects.
     */
    private var mSubjectBean: SubjectBean = SubjectBean.DEFAULT_ALL

    /**
     * Order matters. The adapter has to exist before `initData` registers observers that use it,
     * and the observers have to be registered before `refreshData` fires the first request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initMessageView()
        initData()
        refreshData()
    }

    /**
     * 消息列表
     */
    private val messagesListAdapter = AssignmentMessagesListAdapter()

    private fun initData() {
        // The pair's first value is the total count and its second is the list. A null list means
        // the load failed and the failure view is shown. A non-null list replaces the adapter
        // contents. For example, `Pair(0, emptyList())` sets the total to 0, shows the swipe
        // layout, then hides the recycler and shows the empty state.
        mViewModel.getAssignmentList().observe(this, Observer {
            swipeRefreshLayout?.isRefreshing = false
            if (it != null) {
                it.first?.let { assignmentListAdapter.setTotalCount(it) }
                it.second.let { list ->
                    empty_state.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    if (list == null) {
                        refreshAfterLoad(false)
                    } else {
                        refreshAfterLoad(true)
                        assignmentListAdapter.setList(list)
                        assignmentListAdapter.loadMoreModule.loadMoreComplete()
                        if (list.isEmpty()) {
                            recyclerView.visibility = View.GONE
                            empty_state.visibility = View.VISIBLE
                        }
                    }

                }
            }
        })

        // A null or empty message list hides the message strip, and any non-empty result replaces
        // what the strip shows.
        mViewModel.getExpediteList(classify.code).observe(this, Observer {
            if (it.isNullOrEmpty()) {
                assignmentListMessage?.visibility = View.GONE
                return@Observer
            }
            assignmentListMessage?.visibility = View.VISIBLE
            messagesListAdapter.setList(it)
        })

    }

    /**
     * Switches between the swipe/list area and the failure view containing the retry control.
     */
    private fun refreshAfterLoad(isSuccess: Boolean) {
        if (!isSuccess) {
            swipeRefreshLayout?.visibility = View.GONE
            listFailView.visibility = View.VISIBLE
            return
        }
        swipeRefreshLayout?.visibility = View.VISIBLE
        listFailView.visibility = View.GONE
    }


    /**
     * Returns silently until both the category and the view model are ready. This lets the host
     * call it early without a crash. Otherwise it stores the subject, resets paging and requests
     * the first `defaultPageCount` items.
     */
    fun refreshData(subjectBean: SubjectBean = mSubjectBean) {
        if (!this::classify.isInitialized || !isViewModelInitialized) {
            return
        }
        mSubjectBean = subjectBean
        refreshPager()
        recyclerPageFactory?.resetPages()
        mViewModel.syncAssistantList(classify.code, subjectBean, defaultPageCount)
    }

    private fun initMessageView() {
        assignmentListMessage?.layoutManager = LinearLayoutManager(context)
        assignmentListMessage?.adapter = messagesListAdapter
        // Nested scrolling is turned off so this inner message list does not take scroll gestures
        // from its parent.
        assignmentListMessage?.isNestedScrollingEnabled = false
        assignmentListMessage?.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        messagesListAdapter.setOnClickListener(object :
            AssignmentMessagesListAdapter.OnBtClickListener {
            override fun onClick(data: ExpediteBean) {
                // Tapping a message only reports it as read to the view model. The strip is
                // updated only if the expedite LiveData emits again.
                mViewModel.readMessage(data.messageId)
            }
        })
    }

    private fun initView() {
        // Only the exam category gets an `ExamPreload` helper. Every other category passes null.
        assignmentListAdapter =
            MainListPendingListAdapter(
                defaultPageCount,
                if (classify == AssignmentClassify.EXAM) ExamPreload(context!!) else null
            )

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = assignmentListAdapter
        // Clicks that `AntiShakeUtils` rejects for the shared tag are dropped, which prevents
        // repeated taps from opening an item twice.
        assignmentListAdapter.setOnItemClickListener { adapter, _, position ->
            if (AntiShakeUtils.isInvalidClick(
                    antiShakeUtilsTag
                )
            )
                return@setOnItemClickListener
            (adapter.getItem(position) as ReceiveAssignmentCompleted).also {
                logger.info("${it.item}")
                onItemClick(it.item)
            }
        }
        initRecyclerViewPageFactory()
        // 加载失败后重新加载列表
        reLoadList.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // The listener returns false, so the touch is not consumed. A reload starts only
                // on `ACTION_UP`, and it reuses the current subject.
                refreshData()
            }
            false
        }
        assignmentListAdapter.setOnItemViewClickListener(object :
            MainListPendingListAdapter.OnItemViewClickListener {
            override fun onItemViewClick(
                clickedTextView: TextView,
                adapterPosition: Int,
                pendingItem: PendingItem
            ) {
                // Only completed items react to view clicks. The statistics view opens the exam
                // detail screen for exams and the general assignment detail screen for everything
                // else.
                if (pendingItem !is ReceiveAssignmentCompleted) return
                when (clickedTextView.id) {
                    R.id.statistics -> {
                        if (this@MainListPendingCompletedFragment.classify == AssignmentClassify.EXAM) {
                            ExamStatisticsDetailDelegate.startExamStatisticsDetailActivity(
                                this@MainListPendingCompletedFragment.context!!,
                                pendingItem.item
                            )
                        } else {
                            BaseAssignmentStatisticsDetailActivity.startAssignmentStatisticsDetailActivity(
                                this@MainListPendingCompletedFragment.context!!,
                                pendingItem.item
                            )
                        }
                    }
                }
            }
        })


        // When the adapter reports that everything is loaded, paging stops. Otherwise the request
        // asks for the adapter's next total count, and the list observer replaces the whole list
        // with the result rather than appending to it.
        assignmentListAdapter.loadMoreModule.setOnLoadMoreListener {
            logger.debug("上拉加载更多")
            if (assignmentListAdapter.isLoadComplete()) {
                assignmentListAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mViewModel.syncAssistantList(
                    classify.code,
                    mSubjectBean,
                    assignmentListAdapter.getNextDataTotalCount()
                )
            }
        }


        // Sets the refresh spinner colour to RGB (47, 223, 189).
        swipeRefreshLayout?.setColorSchemeColors(Color.rgb(47, 223, 189))
        swipeRefreshLayout?.setOnRefreshListener {
            logger.debug("下拉刷新")
            refreshData()
        }


    }

    /**
     * Created on the first item click and cached here, so later clicks reuse the same instance.
     */
    private var systemTimeVerify: SystemTimeVerify? = null

    /**
     * The time check decides what happens next. If the check passes, `intent2Detail` runs. If it
     * fails, a toast says the answering time has not yet arrived.
     */
    private fun onItemClick(bean: ReceiveAssignmentDTO) {
        onItemClick(classify, bean, object : TimeVerifyPlugin.OnTimeVerifyPluginListener {
            override fun systemTimeVerify() =
                systemTimeVerify ?: generateSystemTimeVerify().also { systemTimeVerify = it }

            override fun onValid() {
                this@MainListPendingCompletedFragment.intent2Detail(bean)
            }

            override fun onInvalid() {
                AssignmentToast.normal("还未到作答时间")
            }
        })
    }

    private fun intent2Detail(pageListBean: ReceiveAssignmentDTO) {
        // Calls `withdraw` on the item's `receivedId` and forwards to the host when the LiveData
        // emits, whatever value it carries. Each click registers another observer on the returned
        // LiveData.
        return mViewModel.withdraw(pageListBean.receivedId.toString())
            .observe(this, Observer {
                onFragmentCallback?.intent2Detail(pageListBean)
            })
    }

    private fun refreshPager() {
        recyclerPageFactory?.refresh()
        initPageBtnState()
    }

    /**
     * Puts the pager buttons back to their first-page state: previous is disabled and next is
     * enabled.
     */
    private fun initPageBtnState() {
        pagerBar?.setPreBtnEnable(false)
        pagerBar?.setNextBtnEnable(true)
    }

    private fun initFlipPage() {
        pagerBar?.setOnClickListener({
            recyclerPageFactory?.previousPage()
        }, {
            recyclerPageFactory?.nextPage()
        })
    }

    /**
     * One tag is shared by every item click, so the click throttle applies across the whole list.
     */
    private val antiShakeUtilsTag = AntiShakeUtils.Tag()

    /**
     * 初始化分页
     */
    private fun initRecyclerViewPageFactory() {
    }

    /**
     * The title is fixed and does not depend on `classify`.
     */
    override fun getPageTitle(): String = "需完成的"

    /**
     * Implemented by the host so it can open an item for answering and refresh every page.
     */
    interface OnCallback {
        /**
         * 跳转作答
         */
        fun intent2Detail(pageListBean: ReceiveAssignmentDTO)

        /**
         * 刷新所有页
         */
        fun refreshAllPage()
    }

}
