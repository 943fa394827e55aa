/*
 * Drives an exam statistics list screen. onCreate stores the activity, view model and assignment,
 * registers on EventBus, wires the RecyclerView, pager bar and adapter callbacks, then loads data.
 * The view model's result fills five fields, and refreshAdapterData rebuilds the shared datas list
 * from them in a fixed order. A time-change event either reloads everything or replaces only the
 * chart row. Whenever scrolling settles, the visible range is compared with the exam overview area
 * the adapter reports, and a floating title is shown or hidden. onDestroy must be called to undo
 * the EventBus registration.
 */
package com.galrizo.assignment.statistics.exam

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.android.ui.lifecycle.BaseLifecycleActivity
import com.galrizo.api.enums.DateRangeEnum
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.cache.FifthTimes
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.view.BoardRecyclerView
import com.galrizo.assignment.view.PagerBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ExamStatisticsDetailDelegate {

    private lateinit var activity: BaseLifecycleActivity<ExamStatisticsDetailViewModel> //上下文对象

    private lateinit var mViewModel: ExamStatisticsDetailViewModel

    private lateinit var assignmentBean: ReceiveAssignmentDTO

    internal val logger: Logger = LoggerFactory.getLogger(LoggerConfig.QUESTION.logName + "_statistics")

    /**
     * The adapter is built on this same list, and refreshAdapterData and onTimeChange change it in
     * place, so row indexes follow the order refreshAdapterData uses.
     */
    private val datas: ArrayList<MultiItemEntity> = ArrayList()
    private val adapter: ExamStatisticsAdapter = ExamStatisticsAdapter(datas)

    private var headBean: ExamStaticsHeadView.ExamStaticsHeadBean? = null
    private var chartBean: ExamStatisticsChartBean? = null
    private var questionList: List<ExamQuestionBigBean>? = null
    private var examDetailSuspensionTitle: ViewStub? = null
    /**
     * -1 means the adapter has not reported this position yet; checkExamDetailSuspensionTitle
     * hides the title while the start is -1.
     */
    private var examDetailAreaStart: Int = -1
    private var examDetailAreaEnd: Int = -1
    /**
     * Pixels scrolled per pager-bar press, up or down.
     */
    private val moveOffset = 1000

    /**
     * The first list is the collapsed knowledge comparison, used on load and on retract; the
     * second is the expanded one, used on expand.
     */
    internal var knowComparedPair: Pair<List<ExamStatisticsKnowComparedBean>?, List<ExamStatisticsKnowComparedBean>?> = Pair(null, null)
    private var graspList: List<ExamStatisticsGraspBean>? = null

    fun onCreate(assignmentBean: ReceiveAssignmentDTO, rvList: BoardRecyclerView, pagerBar: PagerBar
                 , examDetailSuspensionTitle: ViewStub, activity: BaseLifecycleActivity<ExamStatisticsDetailViewModel>
                 , viewModel: ExamStatisticsDetailViewModel) {
        this.mViewModel = viewModel
        this.activity = activity
        this.assignmentBean = assignmentBean
        this.examDetailSuspensionTitle = examDetailSuspensionTitle

        // Matches the unregister in onDestroy; onTimeChange only receives events while registered.
        EventBus.getDefault().register(this)

        // 初始化相关组件
        initWidget(rvList, pagerBar)
        // 初始化数据
        initData()

    }

    fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * 切换时间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeChange(event: ExamStatisticsTimeChangeEvent) {
        // An empty list means the first load has not produced rows, so there is no chart row to
        // patch; a full load with the chosen range runs instead.
        if (datas.isEmpty()) {
            initData(event.date)
            return
        }
        // observeForever is not bound to the activity lifecycle, unlike the observe call in
        // initData.
        mViewModel.updateHistoryData(event.date).observeForever(object : Observer<ExamStatisticsChartBean?> {
            override fun onChanged(bean: ExamStatisticsChartBean?) {
                if (bean != null) {
                    // The chart follows the head bean, which refreshAdapterData adds first only
                    // when it is present. Only that row is replaced, with the bean as the
                    // change payload.
                    val chartIndex = if (headBean != null) 1 else 0
                    datas[chartIndex] = bean
                    adapter.notifyItemChanged(chartIndex, bean)
                } else {
                    logger.error("更新历次考试情况失败，date = ${event.date.name}")
                }
            }
        })
    }

    /**
     * 初始化组件
     */
    private fun initWidget(rvList: BoardRecyclerView, pagerBar: PagerBar) {
        rvList.adapter = adapter
        rvList.layoutManager = LinearLayoutManager(activity)

        // The pager bar is shown and wired only on e-ink devices; the first listener pages up and
        // the second pages down.
        if (MacUtil.isEink()) {
            pagerBar.visibility = View.VISIBLE
            pagerBar.setVisibility(View.VISIBLE)
            pagerBar.setStyle(0)
            pagerBar.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    pagerBar.setNextBtnEnable(true)
                    // canScrollVertically(-1) false means the list is already at the top, so the
                    // previous button is disabled and no scroll happens; each press first
                    // re-enables the opposite button.
                    if (!rvList.canScrollVertically(-1)) {
                        pagerBar.setPreBtnEnable(false)
                        return
                    }
                    rvList.scrollBy(0, -moveOffset)
                    // The floating title check is called directly after a button scroll.
                    scrollStateIdle(rvList)
                }
            }, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    pagerBar.setPreBtnEnable(true)
                    if (!rvList.canScrollVertically(1)) {
                        pagerBar.setNextBtnEnable(false)
                        return
                    }
                    rvList.scrollBy(0, moveOffset)
                    scrollStateIdle(rvList)
                }
            })
        }

        // The adapter reports the adapter positions where the exam overview area starts and ends,
        // for checkExamDetailSuspensionTitle.
        adapter.setOnSyncExamDetailAreaListener(object : ExamStatisticsAdapter.OnSyncExamDetailAreaListener {
            override fun onSyncEnd(end: Int) {
                logger.info("考试概览结束位置 $end")
                examDetailAreaEnd = end
            }

            override fun onSyncStart(start: Int) {
                logger.info("考试概览开始位置 $start")
                examDetailAreaStart = start
            }

        })
        // Expanding or retracting swaps which knowledge list sits in datas. Retracting then
        // scrolls to the pivot, the last row before the grasp rows.
        adapter.setOnKnowComparedListener(object : ExamStatisticsAdapter.OnKnowComparedListener {
            override fun onExpandable() {
                refreshAdapterData(knowComparedPair.second) {
                    pagerBar.setNextBtnEnable(true)
                }
            }

            override fun onRetractable() {
                refreshAdapterData(knowComparedPair.first) {
                    rvList.layoutManager?.scrollToPosition(it)
                    pagerBar.setNextBtnEnable(true)
                }
            }

        })
        adapter.setOnQuestionExtendListener(object : ExamStaticsQuestionBigItemView.OnExtendListener {
            override fun onExtend() {
                pagerBar.setNextBtnEnable(true)
            }
        })
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            /**
             * 监听RecyclerView的滚动状态
             */
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 列表静止后检查考试概览悬浮标题
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollStateIdle(recyclerView)
                }
            }
        })
    }

    private fun scrollStateIdle(recyclerView: RecyclerView) {
        // The cast relies on the LinearLayoutManager set in initWidget.
        fun syncRange() {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val range = findRangeLinear(layoutManager)

            logger.info("当前屏幕可见item start ${range[0]} end ${range[1]}")

            checkExamDetailSuspensionTitle(range)
        }

        // On e-ink the range is read 1000 ms later, posted to the current thread's Looper;
        // otherwise it is read at once.
        if (MacUtil.isEink()) {
            Handler().postDelayed({
                syncRange()
            }, 1000)
        } else {
            syncRange()
        }
    }

    /**
     * Example with start 3 and end 8. Range [0,4] contains the start, so the title is hidden.
     * Range [5,10] has the start above it and the end 8 is not below 5, so the title is shown.
     * Range [10,15] has the end below 10, so it is hidden. A start below the last visible row also
     * hides it.
     */
    internal fun checkExamDetailSuspensionTitle(range: IntArray) {
        if (examDetailAreaStart == -1 || examDetailAreaStart > range[1]) {
            showExamDetailSuspensionTitle(false)
            return
        }

        if (range[0] <= examDetailAreaStart && examDetailAreaStart <= range[1]) {
            showExamDetailSuspensionTitle(false)
        } else {
            if (examDetailAreaEnd != -1 && examDetailAreaEnd < range[0]) {
                showExamDetailSuspensionTitle(false)
                return
            }
            showExamDetailSuspensionTitle(true)
        }
    }

    private fun showExamDetailSuspensionTitle(show: Boolean) {
        examDetailSuspensionTitle?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Returns the first and last visible adapter positions; LinearLayoutManager gives -1 for both
     * when nothing is visible.
     */
    internal fun findRangeLinear(manager: LinearLayoutManager): IntArray {
        val array = IntArray(2)
        array[0] = manager.findFirstVisibleItemPosition()
        array[1] = manager.findLastVisibleItemPosition()
        return array
    }

    /**
     * Defaults to a monthly range. The observer is bound to the activity lifecycle. A null result
     * is only logged, which leaves the earlier rows in place.
     */
    private fun initData(defDateRange: DateRangeEnum = DateRangeEnum.MONTH) {
        val setData = { data: FifthTimes<ExamStaticsHeadView.ExamStaticsHeadBean?, ExamStatisticsChartBean, List<ExamQuestionBigBean>?, Pair<List<ExamStatisticsKnowComparedBean>?, List<ExamStatisticsKnowComparedBean>?>, List<ExamStatisticsGraspBean>?> ->
            headBean = data.first
            chartBean = data.second
            questionList = data.third
            knowComparedPair = data.fourth
            graspList = data.fifth

            refreshAdapterData(knowComparedPair.first)
        }
        mViewModel.getData(assignmentBean.receivedId.toString(), assignmentBean.subject.code, defDateRange)
                .observe(activity, object : Observer<FifthTimes<ExamStaticsHeadView.ExamStaticsHeadBean?, ExamStatisticsChartBean, List<ExamQuestionBigBean>?, Pair<List<ExamStatisticsKnowComparedBean>?, List<ExamStatisticsKnowComparedBean>?>, List<ExamStatisticsGraspBean>?>?> {
                    override fun onChanged(times: FifthTimes<ExamStaticsHeadView.ExamStaticsHeadBean?, ExamStatisticsChartBean, List<ExamQuestionBigBean>?, Pair<List<ExamStatisticsKnowComparedBean>?, List<ExamStatisticsKnowComparedBean>?>, List<ExamStatisticsGraspBean>?>?) {
                        if (times == null) {
                            logger.error("没有数据")
                            return
                        }
                        setData(times)
                    }
                })
    }

    /**
     * 刷新适配器数据：
     * - 刷新知识点
     * - jump 收到知识点对比列表最后一项的位置
     */
    internal fun refreshAdapterData(knowComparedList: List<ExamStatisticsKnowComparedBean>?, jump: ((Int) -> Unit)? = null) {
        // Rows are added as head, chart, questions, knowledge comparison, then grasp, and null or
        // empty parts are skipped; onTimeChange's chart index depends on this order.
        datas.clear()
        if (headBean != null) {
            datas.add(headBean!!)
        }
        if (chartBean != null) {
            datas.add(chartBean!!)
        }
        if (questionList != null && questionList!!.isNotEmpty()) {
            datas.addAll(questionList!!)
        }
        if (knowComparedList != null && knowComparedList.isNotEmpty()) {
            datas.addAll(knowComparedList)
        }
        // The pivot is the index of the last row before the grasp rows, or -1 if nothing came
        // before them. With a head, a chart, two questions and three comparison rows, the pivot is
        // 6.
        val pivot = datas.lastIndex
        if (graspList != null && graspList!!.isNotEmpty()) {
            datas.addAll(graspList!!)
        }
        adapter.setList(datas)
        // jump runs after setList, so the position it scrolls to already exists in the adapter.
        jump?.invoke(pivot)
    }

    companion object {
        /**
         * Chooses the activity class by name depending on whether the device is e-ink, and passes
         * the assignment under the "bean" extra.
         */
        fun startExamStatisticsDetailActivity(context: Context, assignmentBean: ReceiveAssignmentDTO) {
            val intent = Intent()
            intent.setClassName(context.packageName, if (!MacUtil.isEink()) "com.galrizo.assignment.android.assignment.ExamStatisticsDetailActivity" else "com.galrizo.assignment.eink.assignment.ExamStatisticsDetailActivity")
            intent.putExtra("bean", assignmentBean)
            context.startActivity(intent)
        }
    }
}
