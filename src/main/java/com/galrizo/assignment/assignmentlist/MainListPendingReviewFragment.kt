/*
 * Shows a paged list of assignments awaiting review for one classify and subject, loading pages
 * through MainListPendingReviewViewModel and reacting to its LiveData. onViewCreated wires the
 * views, registers the list observer and then requests the first defaultPageCount items.
 * Pull-to-refresh and subject changes go through refreshData, and load-more asks for
 * getNextDataTotalCount items with the stored subject. The list observer switches between the
 * list, the empty state and the failure view and reports totals to the OnCallback host. A tapped
 * item is checked first, then its mark state is synced, and the result either opens a withdraw
 * dialog or hands the DTO to the host.
 */
package com.galrizo.assignment.assignmentlist

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.MarkAssignmentDTO
import com.galrizo.assignment.R
import com.galrizo.assignment.ViewModelFactory
import com.galrizo.assignment.datasource.bean.PendingAssignmentReview
import com.galrizo.assignment.datasource.bean.SubjectBean
import com.galrizo.assignment.listener.OnConfirmListener
import com.galrizo.assignment.utils.RecyclerViewPageFactory
import com.galrizo.assignment.utils.WithdrawDialogUtil
import com.galrizo.base.lifecycle.BaseViewModel
import com.galrizo.base.utils.AntiShakeUtils
import kotlinx.android.synthetic.main.assignment_activity_assignment_list.*

/**
 * description 待批阅
 */
class MainListPendingReviewFragment : AssignmentBaseFragment<MainListPendingReviewViewModel>() {
    // Set by create; refreshData checks isInitialized, so a fragment built without it never sends
    // a request, while load-more reads classify.code directly.
    lateinit var classify: AssignmentClassify
    var onIntent2Detail: OnCallback? = null
    private var recyclerPageFactory: RecyclerViewPageFactory? = null
    private var mSubjectBean: SubjectBean = SubjectBean.DEFAULT_ALL
    // Page size used for the first request and for sizing the adapter.
    private val defaultPageCount: Int = 30
    private var pendingReviewAdapter = MainListPendingListAdapter(defaultPageCount)
    // One tag shared by every item click, so rapid taps on different rows are throttled together.
    private val antiShakeUtilsTag = AntiShakeUtils.Tag()

    override fun getLayoutId(): Int {
        return R.layout.assignment_activity_assignment_list
    }

    override fun createViewModel(): MainListPendingReviewViewModel {
        // activity!! throws if the fragment is not attached to an activity when the view model is
        // created.
        return ViewModelFactory.providerViewModel(
            this, activity!!.application, MainListPendingReviewViewModel::class.java
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        // Views and the list observer are set up before the first request is sent.
        refreshData()
    }

    private fun initData() {
        getMViewModel<MainListPendingReviewViewModel>().run {
            //待批阅批阅作业列表
            pendingReviewListDataLive.observe(this@MainListPendingReviewFragment, Observer {
                // The spinner stops for every emission, including null and failed ones.
                swipeRefreshLayout?.isRefreshing = false
                // A null payload only reports a total of 0 (the default) to the host and leaves
                // the visible views unchanged.
                if (it == null) {
                    onIntent2Detail?.onCallTotalCount()
                    return@Observer
                }
                // The payload pairs the total count with the loaded list.
                var total = it.first
                var list = it.second
                recyclerPageFactory?.refresh()
                pendingReviewAdapter.setTotalCount(total)
                empty_state.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                // A null list inside a non-null pair counts as a failed load: the failure view
                // replaces the refresh layout.
                if (list == null) {
                    refreshAfterLoad(false)
                    onIntent2Detail?.onCallTotalCount()
                    return@Observer
                }
                refreshAfterLoad(true)
                pendingReviewAdapter.setList(list)
                pendingReviewAdapter.loadMoreModule.loadMoreComplete()
                onIntent2Detail?.onCallTotalCount(total)
                // An empty but non-null list counts as success, so the total is still reported,
                // and the empty state then replaces the list.
                if (list.isEmpty()) {
                    recyclerView.visibility = View.GONE
                    empty_state.visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * 点击item处理批阅
     */
    private fun onItemClick(pageListBean: MarkAssignmentDTO) {
        // apply returns the view model, so syncAssignmentMarkState runs after the observer below
        // is registered, and its result reaches that observer.
        getMViewModel<MainListPendingReviewViewModel>().apply {
            // Only the observer for the latest click stays registered.
            pendingReviewLive.removeObservers(this@MainListPendingReviewFragment)
            //待批阅作业详情
            pendingReviewLive.observe(this@MainListPendingReviewFragment,
                Observer {
                    if (it != null) {
                        val markAssignmentDTO = it.first
                        // For a withdrawn assignment the dialog uses the tapped item's classify;
                        // confirming reloads from the first page with the current subject.
                        if (it.second.withdraw) {
                            WithdrawDialogUtil.showWithdraw(
                                manager = fragmentManager!!,
                                classify = pageListBean.classify,
                                l = object : OnConfirmListener {
                                    override fun onConfirm() {
                                        refreshData()
                                    }
                                },
                            )
                        } else {
                            // The host receives the DTO returned with the sync result, not the
                            // tapped item.
                            onIntent2Detail?.intent2Detail(markAssignmentDTO)
                        }
                    }
                })
        }.syncAssignmentMarkState(pageListBean)
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = pendingReviewAdapter
        pendingReviewAdapter.setOnItemClickListener { adapter, view, position ->
            val assignmentPageListBean =
                (adapter.getItem(position) as? PendingAssignmentReview) ?: return@setOnItemClickListener
            // 快速点击处理
            if (AntiShakeUtils.isInvalidClick(antiShakeUtilsTag)) {
                return@setOnItemClickListener
            }
            val assignmentBean = assignmentPageListBean.item
            // 是否有提交学生
            if (assignmentBean.submittedNumber.toInt() <= 0) {
                getBaseView().showToast("当前暂无学生提交")
                return@setOnItemClickListener
            }
            // 如果有自己完成，是否提交
            if (assignmentBean.receiver && assignmentBean.submitState.isNotSubmit()) {
                getBaseView().showToast("请先提交自己完成的${assignmentBean.classify.getName()}，才能进行批阅")
                return@setOnItemClickListener
            }
            printLogger("assignmentBean:$assignmentBean")
            onItemClick(assignmentBean)

        }
        initRecyclerViewPageFactory()

        //重新加载
        reLoadList.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    reLoadList.setBackgroundResource(R.drawable.assignment_button_gray_rect_checked)
                    reLoadList.setTextColor(ContextCompat.getColor(view.context, R.color.white))
                }
                MotionEvent.ACTION_UP -> Handler().postDelayed(
                    {
                        onIntent2Detail?.refreshAllPage()
                        reLoadList.setBackgroundResource(R.drawable.assignment_button_gray_rect_normal)
                        reLoadList.setTextColor(ContextCompat.getColor(view.context, R.color.eink_gray_color))
                    },
                    150
                )
                else -> view.performClick()
            }
            false
        }

        //上拉加载更多
        pendingReviewAdapter.loadMoreModule.setOnLoadMoreListener {
            printLogger("上拉加载更多")
            // The adapter decides whether every item is already loaded; if so, load-more ends with
            // false, otherwise the next count is requested.
            if (pendingReviewAdapter.isLoadComplete()) {
                pendingReviewAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                // The third argument is the one refreshData fills with defaultPageCount; here the
                // adapter supplies it.
                getMViewModel<MainListPendingReviewViewModel>().syncPendingReviewData(
                    classify.code,
                    mSubjectBean.subject.value,
                    pendingReviewAdapter.getNextDataTotalCount()
                )
            }
        }

        swipeRefreshLayout?.setColorSchemeColors(
            Color.rgb(47, 223, 189)
        )

        //下拉刷新
        swipeRefreshLayout?.setOnRefreshListener {
            printLogger("下拉刷新")
            refreshData()
        }
    }


    /**
     * 获取数据
     */
    fun refreshData(subjectBean: SubjectBean = this.mSubjectBean) {
        // Both guards must hold: classify assigned and the view model created; otherwise the call
        // does nothing. The default argument keeps the current subject, which is what
        // pull-to-refresh relies on.
        if (this::classify.isInitialized && isViewModelInitialized) {
            printLogger("刷新数据")
            // Stored before the request so later load-more calls use the same subject.
            mSubjectBean = subjectBean
            refreshPager()
            getMViewModel<MainListPendingReviewViewModel>().syncPendingReviewData(
                classify.code,
                subjectBean.subject.value,
                defaultPageCount
            )
        }
    }

    private fun refreshAfterLoad(isSuccess: Boolean) {
        // A failure hides the whole refresh layout, not just the list.
        if (!isSuccess) {
            swipeRefreshLayout?.visibility = View.GONE
            listFailView.visibility = View.VISIBLE
            return
        }
        swipeRefreshLayout?.visibility = View.VISIBLE
        listFailView.visibility = View.GONE
    }

    /**
     * 刷新回到首页
     */
    private fun refreshPager() {
        recyclerPageFactory?.refresh()
        initPageBtnState()
    }

    private fun initPageBtnState() {
        pagerBar?.setPreBtnEnable(false)
        pagerBar?.setNextBtnEnable(true)
    }

    private fun initFlipPage() {
        pagerBar?.setOnClickListener(
            {
                recyclerPageFactory?.previousPage()
            },
            {
                recyclerPageFactory?.nextPage()
            }
        )
    }

    private fun initRecyclerViewPageFactory() {
    }

    companion object {
        /**
         * Returns the base fragment type; classify and the callback are assigned as plain
         * properties before the fragment is attached.
         */
        fun create(classify: AssignmentClassify, onIntent2Detail: OnCallback? = null): AssignmentBaseFragment<out BaseViewModel> {
            val newInstance = MainListPendingReviewFragment()
            newInstance.classify = classify
            newInstance.onIntent2Detail = onIntent2Detail
            return newInstance
        }
    }

    // Host contract: the list results, detail navigation and the reload button all report through
    // it.
    interface OnCallback {
        fun intent2Detail(markAssignmentDTO: MarkAssignmentDTO)
        fun onCallTotalCount(totalCount: Int = 0)
        fun refreshAllPage()
    }

    override fun getPageTitle(): String {
        return "需批阅的"
    }
}
