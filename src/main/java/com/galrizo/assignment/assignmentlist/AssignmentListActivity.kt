/*
 * Hosts an assignment list screen with a subject filter on the left and a two-page pager on the
 * right: one page for work to complete and one for work to review. onCreate reads the classify
 * code from the launching intent, builds the title bar, subject list and pager, then asks the view
 * model to start and to load subjects, whose LiveData fills the subject adapter. Subject checks,
 * the title's right button, results from detail screens and fragment callbacks all lead to
 * refreshData, which passes the checked subject to the current page or to every page. EventBus
 * login and submission events are also handled here.
 */
package com.galrizo.assignment.assignmentlist

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.galrizo.android.ui.lifecycle.BaseLifecycleActivity
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.MarkAssignmentDTO
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.R
import com.galrizo.assignment.ViewModelFactory
import com.galrizo.assignment.assignmentdetail.AbsAssignmentDetailActivity
import com.galrizo.assignment.assignmentdetail.IntegralPopWindowUtil
import com.galrizo.assignment.assignmentdetail.SubmittedEvent
import com.galrizo.assignment.datasource.IntegralRepository
import com.galrizo.assignment.datasource.bean.SubjectBean
import com.galrizo.assignment.network.LoginLiveData
import com.galrizo.assignment.stureview.AbsStuReviewDetailActivity
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.view.TitleBar

import kotlinx.android.synthetic.main.assignment_activity_main_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AssignmentListActivity : BaseLifecycleActivity<AssignmentListViewModel>(), TimeVerifyPlugin {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)
    }

    /**
     * Null until initRightView builds it, so each use goes through a safe call.
     */
    private var adapter: ScreenSlidePagerAdapter? = null
    private var subjectListAdapter = SubjectListAdapter()
    /**
     * Index of the last selected pager page, set in onPageSelected. It starts at 0, which matches
     * the completed tab that initRightView checks first.
     */
    private var position = 0
    /**
     * Main-thread scope for the integral lookup in onSubmitted; onDestroy cancels it so no popup
     * is shown after the screen is gone.
     */
    private val uiScope = MainScope()

    override fun createViewModel(): AssignmentListViewModel {
        return ViewModelFactory.providerViewModel(
            this,
            application,
            AssignmentListViewModel::class.java
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.assignment_activity_main_list)
        // The guard keeps the activity from registering twice, since EventBus throws when a
        // subscriber that is already registered registers again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        // Falls back to the ASSIGNMENT code when the launching intent carries no classify extra.
        val classify = AssignmentClassify.getAssignmentTypeByCode(intent.getIntExtra("android.intent.list.classify", AssignmentClassify.ASSIGNMENT.code))
        initTopView(classify)
        initLeftView()
        initRightView(classify)
        initData(classify)
    }

    private fun initTopView(classify: AssignmentClassify) {
        val assignmentClassify = classify.getName()
        assignmentListTitle.setAndroid(true)
        // The title is a fixed prefix followed by the classify name, so each classify gets its own
        // heading.
        assignmentListTitle.setTitleContent("我的$assignmentClassify")
        assignmentListTitle.reSetBackListener(object :TitleBar.OnCheckListener{
            override fun onCheck(view: View) {
                // Sends the same classify and "2" that initData passes to startAssignment, then
                // closes the screen.
                mViewModel.finishAssignment(classify, 2.toString())
                finish()
            }
        } )
        assignmentListTitle.setRightButtonListener(object : TitleBar.OnCheckListener {
            override fun onCheck(view: View) {
                // 科目列表为空时重新请求科目数据
                if (subjectListAdapter.data.isNullOrEmpty()) {
                    // refreshData runs right after the request, so if no subjects are loaded yet
                    // it filters by SubjectBean.DEFAULT_ALL.
                    mViewModel.syncSubjectList(classify.code)
                    refreshData()
                } else {
                    refreshData()
                }
            }
        })
    }

    /**
     * 刷新当前页面
     *
     * isRefreshAll 是否刷新所有页面
     */
    private fun refreshData(isRefreshAll: Boolean = false) {
        // Uses the first checked subject. If none is checked, for example while the list is still
        // empty, DEFAULT_ALL is used.
        val checkedSubject = subjectListAdapter.data.firstOrNull { it.isCheck } ?: SubjectBean.DEFAULT_ALL
        if (!isRefreshAll) {
            // Only the page at the stored position is refreshed; the other page keeps its old data
            // until the next full refresh.
            adapter?.getItem(position)?.let {
                updatePageSubject(it, checkedSubject)
            }
        } else {
            adapter?.getPageList()?.forEach {
                updatePageSubject(it, checkedSubject)
            }
        }
    }

    /**
     * Only the two known fragment types are refreshed; any other page type is ignored. Each
     * refresh is posted through runOnUiThread, so it runs on the main thread whichever thread
     * calls it.
     */
    private fun  updatePageSubject(it: AssignmentBaseFragment<*>, checkedSubject: SubjectBean){
        when (it) {
            is MainListPendingCompletedFragment -> runOnUiThread {
                it.refreshData(checkedSubject)
            }
            is MainListPendingReviewFragment -> runOnUiThread {
                it.refreshData(checkedSubject)
            }
            else -> Unit
        }
    }

    private fun initLeftView() {
        spilt_line.setBackgroundColor(
            ContextCompat.getColor(
                application,
                R.color.color_D9D9D9
            )
        )
        spilt_horizontal_line.setBackgroundColor(
            ContextCompat.getColor(
                application,
                R.color.color_D9D9D9
            )
        )
        subjectRecyclerView.layoutManager = LinearLayoutManager(this)
        subjectRecyclerView.adapter = subjectListAdapter
        subjectListAdapter.setOnItemCheckedListener(object : SubjectListAdapter.OnItemCheckedListener {
            override fun onItemCheck(view: View, subjectBean: SubjectBean) {
                // Keeps the selection single: only entries whose subject code matches the tapped
                // one stay checked, and all others are cleared. The whole list is redrawn, and
                // both pages are refreshed because the filter applies to each of them.
                subjectListAdapter.data.forEach {
                    it.isCheck = subjectBean.subject.code == it.subject.code
                }
                subjectListAdapter.notifyDataSetChanged()
                refreshData(true)
            }

        })
    }

    private fun initRightView(classify: AssignmentClassify) {
        val pendingCompletedFragment =
            MainListPendingCompletedFragment.create(classify, onCompletedCallback())
        val pendingReviewFragment =
            MainListPendingReviewFragment.create(classify, onReviewCallback())
        // With this behavior, only the visible fragment reaches the resumed state.
        adapter = ScreenSlidePagerAdapter(
            supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        )
        viewPager.adapter = adapter
        // The order of this list sets the page indices, 0 for completed and 1 for review, which
        // the radio listener and onCallTotalCount rely on.
        adapter?.setNewData(listOf(pendingCompletedFragment, pendingReviewFragment))
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                page_tab_line.setBackgroundColor(
                    ContextCompat.getColor(
                        application,
                        R.color.color_22BA64
                    )
                )
                // Moves the underline under the checked radio button. The button is measured with
                // UNSPECIFIED to get its natural width. For example, a button 96px wide at left
                // 120 gives a 96px line with a 120px margin. A left of 0 keeps the previous
                // margin.
                val layoutParams = page_tab_line.layoutParams as FrameLayout.LayoutParams
                val radioButton =
                    navigationRadioGroup.findViewById<RadioButton>(navigationRadioGroup.checkedRadioButtonId)
                val spec = View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
                radioButton.measure(spec, spec)
                layoutParams.width = radioButton.measuredWidth
                if (radioButton.left > 0) {
                    layoutParams.leftMargin = radioButton.left
                }
                page_tab_line.layoutParams = layoutParams
            }

            override fun onPageSelected(position: Int) {
                this@AssignmentListActivity.position = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // Restyles every radio button, then moves the pager to the child index of the checked one.
        // The loop walks indices 0 through childCount and breaks at childCount; getChildAt returns
        // null there, so that last pass does nothing.
        navigationRadioGroup.setOnCheckedChangeListener { radioGroup, i ->
            val childCount = radioGroup.childCount
            var index = 0
            while (index >= 0) {
                val childAt = radioGroup.getChildAt(index)
                if (childAt is RadioButton) {
                    childAt.setTextColor(
                        ContextCompat.getColor(
                            application,
                            R.color.assignment_main_radio_selector
                        )
                    )
                    childAt.textSize = 18F
                    (childAt.layoutParams as RadioGroup.LayoutParams).leftMargin =
                        resources.getDimensionPixelOffset(R.dimen.dp12)
                    if (childAt.id == i) {
                        viewPager.setCurrentItem(index)
                    }
                }
                if (index == childCount) {
                    break
                } else {
                    index++
                }
            }
        }
        // Checking the first tab here fires the listener above, which styles the buttons and
        // selects page 0.
        navigationRadioGroup.check(R.id.navigationRadioButtonCompleted)
    }

    private fun onCompletedCallback(): MainListPendingCompletedFragment.OnCallback {
        return object : MainListPendingCompletedFragment.OnCallback {
            override fun intent2Detail(pageListBean: ReceiveAssignmentDTO) {
                // The detail screen's class name comes from an extra on this activity's intent.
                // Without that extra, tapping an item does nothing. The shared request code makes
                // onActivityResult refresh the page when the detail screen returns.
                val action = intent.getStringExtra("android.intent.details.completed")
                if (action != null) {
                    val intent = Intent(Intent.ACTION_MAIN).apply {
                        putExtra("ASSIGNMENT_LIST_INFO", pageListBean)
                        component = ComponentName(this@AssignmentListActivity, action)
                    }
                    startActivityForResult(intent, AbsAssignmentDetailActivity.ASSIGNMENT_REQUEST_CODE)
                    logger.info("pendingCompleted intent2Detail componentName:${this@AssignmentListActivity.componentName}")
                }
            }

            override fun refreshAllPage() {
                refreshData(true)
            }

        }
    }

    private fun onReviewCallback(): MainListPendingReviewFragment.OnCallback {
        return object : MainListPendingReviewFragment.OnCallback {

            override fun intent2Detail(markAssignmentDTO: MarkAssignmentDTO) {
                // Same flow as the completed page, but with the review extra and the review bean
                // key.
                val action = intent.getStringExtra("android.intent.details.review")
                if (action != null) {
                    val intent = Intent(Intent.ACTION_MAIN).apply {
                        component = ComponentName(this@AssignmentListActivity, action)
                        putExtra(AbsStuReviewDetailActivity.KEY_BEAN, markAssignmentDTO)
                    }
                    startActivityForResult(intent, AbsAssignmentDetailActivity.ASSIGNMENT_REQUEST_CODE)
                    logger.info("pendingCompleted intent2Detail componentName:${this@AssignmentListActivity.componentName}")
                }
            }

            override fun refreshAllPage() {
                refreshData(true)
            }

            override fun onCallTotalCount(totalCount: Int) {
                logger.info("onCallTotalCount:$totalCount")
                // The tab row and underline are shown only when there is at least one item to
                // review. At zero, the completed tab is checked first, so the pager returns to
                // page 0 before the tabs are hidden.
                if (totalCount > 0) {
                    navigationRadioGroup.visibility = View.VISIBLE
                    page_tab_line.visibility = View.VISIBLE
                } else {
                    navigationRadioGroup.check(R.id.navigationRadioButtonCompleted)
                    navigationRadioGroup.visibility = View.GONE
                    page_tab_line.visibility = View.GONE
                }
            }

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes the current page after any return from a detail screen, whatever the result
        // code.
        if (requestCode == AbsAssignmentDetailActivity.ASSIGNMENT_REQUEST_CODE) {
            refreshData()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginLiveData(event: LoginLiveData) {
        logger.info("onLoginLiveData syncSubjectList：$event")
        // Sets the pager back to the stored page index when a login event arrives.
        viewPager.setCurrentItem(position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubmitted(event: SubmittedEvent) {
        // The integral lookup runs on the IO dispatcher, and the result comes back on the main
        // scope. The popup appears only when the returned bean has hasGrant set.
        uiScope.launch {
            val bean = withContext(Dispatchers.IO) {
                IntegralRepository.getInstance()
                    .getSubmitIntegral(event.pageBean.receivedId!!.toString())
            }
            if (bean.hasGrant) {
                IntegralPopWindowUtil.showPop(
                    this@AssignmentListActivity,
                    bean.finalScore,
                    bean.message
                )
            }
        }
    }

    private fun initData(classify: AssignmentClassify) {
        // Each emission replaces the adapter's whole list with the new subjects.
        mViewModel.subjectList.observe(this, Observer<List<SubjectBean>?> {
            subjectListAdapter.setList(it)
        })
        // Starts the assignment with the classify and "2", the same arguments finishAssignment
        // receives from the back button, then requests the subject list for this classify code.
        mViewModel.startAssignment(classify, 2.toString())
        mViewModel.syncSubjectList(classify.code)
    }


    /**
     * Unregisters from EventBus and cancels the scope before super.onDestroy, so no more events or
     * coroutine results reach the finishing activity.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        uiScope.cancel()
        Assignment.destroy()
        super.onDestroy()
    }

}
