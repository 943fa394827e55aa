/*
 * Shows a paged list of class records for one subject, filtered by an optional date range and an
 * all-or-collected choice, and opens a record's detail screen on tap. Every reload goes through
 * the view model's syncClassRecordList, and results come back through the recordBeanList,
 * currentPage, totalPage and loadResult LiveData observed in initData. Date-picker values live in
 * startTime/endTime, while the applied range lives in filterStart/filterEnd; load-more and retry
 * read the latter, and onResume and the collected filter read the former. When a range starts and
 * ends on the same value, its end is pushed forward by 86,400,000 ms so the query spans one day.
 * The isResume flag makes the first result after a pause replace the list instead of being
 * appended.
 */
package com.galrizo.book.android.subject.fragment.record

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.base.utils.TimeUtils
import com.galrizo.book.android.R
import com.galrizo.book.android.classrecord.ClassRecordActivity
import com.galrizo.book.android.subject.fragment.exercise.FilterPopWinAdapter
import com.galrizo.book.api.response.FilterData
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.ClassRecordBean
import com.galrizo.book.lib.datasource.bean.FilterDataBean
import com.galrizo.book.lib.event.ReConnectEvent
import com.galrizo.book.lib.model.ClassRecordViewModel
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.view.CusLoadMoreView
import com.galrizo.book.lib.view.LoadFailView
import com.galrizo.book.lib.view.MaxHeightRecyclerView
import com.galrizo.book.lib.view.OutsideClickDialog
import com.galrizo.book.lib.view.ResizeIconTextView
import com.galrizo.book.lib.view.datapicker.DataPickDialog
import com.galrizo.book.lib.view.datapicker.hideDataPicView
import com.galrizo.book.lib.view.datapicker.releaseDataPicView
import com.galrizo.book.lib.view.datapicker.showDataPicView
import com.galrizo.book.lib.view.dropdown.PopWinDownUtil
import com.galrizo.lifecycleui.BaseRxLifecycleFragment
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.LoggerFactory

/**
 *@Description:课堂记录列表的fragment
 */

class ClassRecordListFragment : BaseRxLifecycleFragment<ClassRecordViewModel>() {
    /**
     * Range chosen in the date picker, in milliseconds; zero means no range, and both values are
     * handed back to the picker so it reopens on the last choice.
     */
    var startTime: Long = 0
    var endTime: Long = 0
    private lateinit var recordListRC: RecyclerView
    private var btnDataPicker: ResizeIconTextView? = null
    private lateinit var recordFilter: ResizeIconTextView
    private var popWinDownUtil: PopWinDownUtil? = null
    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    private var subjectCode = ""

    /**
     * Null requests every record and true requests only collected ones; it is set from the
     * drop-down filter.
     */
    private var collected: Boolean? = null
    private val recordListAdapter = RecordListAdapter()
    /**
     * Page last loaded; it is overwritten by the view model's currentPage LiveData, so load-more
     * asks for this value plus one.
     */
    private var currentPage = 1
    /**
     * Range applied by doDataFilter; it is null after doRefresh, in which case load-more and retry
     * send no range.
     */
    private var filterStart: Long? = null
    private var filterEnd: Long? = null
    private lateinit var currentTime: String

    private var isResume = false  //页面暂停后恢复的标识
    override fun getLayoutId(): Int {
        return R.layout.book_class_record_fragment
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered here and unregistered in onDestroy, so onRefreshData receives ReConnectEvent
        // only between these two calls.
        EventBus.getDefault().register(this)
        initView(mRootView)
        initData()

        //课堂记录页面埋点
        currentTime = mViewModel.getCurrentTime()
        mViewModel.dataBuriedPoint("entry_class_notes", 2.toString(), currentTime = currentTime)
    }

    private fun initView(view: View) {
        mViewModel =
            ViewModelFactory.providerViewModel(this, activity!!.application, ClassRecordViewModel::class.java)!!
        recordListRC = view.findViewById(R.id.recordListRC)
        btnDataPicker = view.findViewById(R.id.btnDataPicker)
        recordFilter = view.findViewById(R.id.recordFilter)


        recordListRC.adapter = recordListAdapter
        recordListRC.layoutManager = LinearLayoutManager(context)

        recordListAdapter.setOnItemCheckedListener(object : RecordListAdapter.OnItemCheckedListener {
            override fun onItemCheck(view: View, recordBean: ClassRecordBean) {
                if (AntiShakeUtils.isInvalidClick(view, 500L)) {
                    return
                }
                goRecordDetailActivity(recordBean)
            }

            override fun onCollect(record: ClassRecordBean) {
                mViewModel.doRecordCollect(
                    this@ClassRecordListFragment, record.recordData.id,
                    record.recordData.collected
                )
            }
        })

        recordListAdapter.loadMoreModule.loadMoreView = CusLoadMoreView()
        recordListAdapter.loadMoreModule!!.setOnLoadMoreListener {
            // Stays null when no range is applied; for a single-day range, e.g. start = end =
            // 1,000,000, the request end becomes 87,400,000.
            val endTime = filterEnd?.let {
                if (filterStart == filterEnd) filterEnd!! + 24 * 60 * 60 * 1000 else it
            }
            // Requests the next page; the new rows are appended by the recordBeanList observer,
            // and currentPage advances only when the view model publishes it.
            mViewModel.syncClassRecordList(this@ClassRecordListFragment, collected, currentPage + 1, subjectCode, filterStart, endTime)
        }


        btnDataPicker?.setOnClickListener {
            showDataPicView(activity!!,
                object : DataPickDialog.OnDataPicListener {
                    override fun onPick(start: Long, end: Long) {
                        hideDataPicView()
                        // Both values are stored before the zero check, so a pick containing a
                        // zero still reaches the picker next time, but neither the label nor the
                        // list changes.
                        startTime = start
                        endTime = end
                        if (start.toInt() == 0 || end.toInt() == 0) {
                            return
                        }
                        setDataPickValue(start, end)
                        doDataFilter(start, end)
                    }
                }, View.OnClickListener {
                    //隐藏日期选择器
                    hideDataPicView()
                }
                , OutsideClickDialog.OnTouchOutSideListener {
                }
                , View.OnClickListener {
                    //点击重置
                    hideDataPicView()
                    // Reset clears the picker values, then doRefresh reloads page 1 of the current
                    // subject without any range.
                    resetTime()
                    doRefresh()
                }
                , startTime, endTime)
        }


        //本地构造的筛选数据
        val filterBean = FilterDataBean()
        // Two fixed choices whose names are matched literally in initPopWin's listener; the first
        // starts checked, matching the null default of collected.
        val list = mutableListOf<FilterData>()
        val allBean = FilterData()
        allBean.name = "全部"
        allBean.check = true
        list.add(allBean)
        val collectedBean = FilterData()
        collectedBean.name = "已收藏"
        list.add(collectedBean)
        filterBean.data = list

        initPopWin(filterBean)

        recordFilter.setOnClickListener {
            // The arrow points up while the drop-down is open; the dismiss listener in initPopWin
            // turns it down again.
            val drawale = resources.getDrawable(R.drawable.book_gray_arrow_top)
            recordFilter.setRightIcon(drawale)
            popWinDownUtil!!.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // The reload uses the picker values rather than filterStart/filterEnd, requests the same
        // page as last loaded, and passes isResume, which the recordBeanList observer also reads.
        if (startTime > 0 && endTime > 0) {
            val end = if (startTime == endTime) endTime + 24 * 60 * 60 * 1000 else endTime
            mViewModel.syncClassRecordList(this, collected, currentPage, subjectCode, startTime, end, isResume)
        } else {
            mViewModel.syncClassRecordList(this, collected, currentPage, subjectCode, null, null, isResume)
        }
    }

    override fun printLogger(message: String) {
        logger.info(message)
    }

    override fun onPause() {
        super.onPause()
        // Marks that the next result after onResume should replace the list contents instead of
        // being appended.
        isResume = true
    }


    private fun initData() {

        mViewModel.recordBeanList.observe(this, Observer {
            // A null or empty result clears the list and shows the no-record page; any other
            // result hides the failure view first.
            if (!it.isNullOrEmpty()) {
                requireView().findViewById<LoadFailView>(R.id.recordLoadFailView).visibility =
                    View.GONE
                // After a pause only the reloaded page is shown, so setList replaces the rows and
                // the flag stays cleared until the next onPause.
                if (isResume) {
                    isResume = false
                    recordListAdapter.setList(it)
                    // With totalPage unset the comparison is against 0, so load-more ends; e.g.
                    // page 2 of 3 keeps loading enabled, while page 3 of 3 ends it.
                    if (currentPage >= (mViewModel.totalPage.value
                            ?: 0)
                    ) {
                        recordListAdapter.loadMoreModule!!.loadMoreEnd()
                    } else {
                        recordListAdapter.loadMoreModule!!.loadMoreComplete()
                    }
                    return@Observer
                }
                // On the normal path each new page is appended to the rows already shown.
                recordListAdapter.addData(it)

                if (currentPage >= (mViewModel.totalPage.value
                        ?: 0)
                ) {
                    recordListAdapter.loadMoreModule!!.loadMoreEnd()
                } else {
                    recordListAdapter.loadMoreModule!!.loadMoreComplete()
                }
            } else {
                doNoData()
            }
        })

        // Any emitted load result is treated as a failure and shows the retry page.
        mViewModel.loadResult.observe(this, Observer {
            doNetError()
        })

        mViewModel.currentPage.observe(this, Observer {
            currentPage = it ?: 1
        })

        // Starts with an empty list and a cleared flag, so the first result is appended to
        // nothing.
        recordListAdapter.setList(mutableListOf())
        isResume = false
    }


    //根据时间过滤
    fun doDataFilter(start: Long, end: Long) {
        // A new range restarts paging at page 1 with an empty list and stores the range so that
        // load-more and retry reuse it.
        currentPage = 1
        recordListAdapter.setList(mutableListOf())
        filterStart = start
        filterEnd = end
        // This local shadows the field, which keeps the raw end so later same-day checks still
        // compare equal values.
        val filterEnd = if (start == end) end + 24 * 60 * 60 * 1000 else end
        mViewModel.syncClassRecordList(
            this, collected, currentPage, subjectCode, start, filterEnd
        )
    }

    fun setSubjectCode(subjectCode: String) {
        this.subjectCode = subjectCode
    }


    fun doSubjectChange(subjectCode: String) {
        // Releases the date-picker view before switching, then doRefresh drops the old range and
        // reloads page 1 for the new subject.
        resetDataPic()
        this.subjectCode = subjectCode
        doRefresh()
    }

    //展示空白页
    private fun doNoData() {
        recordListAdapter.setList(mutableListOf())
        val loadFailView = requireView().findViewById<LoadFailView>(R.id.recordLoadFailView)
        loadFailView.setContentText(getString(R.string.do_no_class_record))
        loadFailView.setContentIcon(R.drawable.book_not_found_icon)
        // The retry button is hidden here because the request returned an empty result rather than
        // failing.
        loadFailView.setRefreshBtnStatue(false)
        loadFailView.visibility = View.VISIBLE
    }

    //网络不佳的提示
    private fun doNetError() {
        val loadFailView = requireView().findViewById<LoadFailView>(R.id.recordLoadFailView)
        loadFailView.setContentText(getString(R.string.book_loading_fail))
        loadFailView.setContentIcon(R.drawable.book_empty_refresh_icon)
        loadFailView.setRefreshBtnStatue(true)
        loadFailView.visibility = View.VISIBLE
        // The listener is installed again on every failure; each retry clears the rows and
        // requests page 1.
        loadFailView.setLoadFailListener(object : LoadFailView.LoadFailListener {
            override fun refresh() {
                // The retry reloads from page 1 with the selected date range, if any.
                currentPage = 1
                recordListAdapter.setList(mutableListOf())
                val end = filterEnd?.let { if (filterStart == filterEnd) it + 24 * 60 * 60 * 1000 else it }
                mViewModel.syncClassRecordList(
                    this@ClassRecordListFragment, collected, currentPage, subjectCode, filterStart, end
                )
            }
        })
    }

    fun doRefresh() {
        // This clears filterStart/filterEnd and, through resetTime, startTime/endTime and the
        // picker text.
        resetTime()
        currentPage = 1
        filterEnd = null
        filterStart = null
        recordListAdapter.setList(mutableListOf())
        // Called without range arguments, keeping the current collected choice and subject.
        mViewModel.syncClassRecordList(
            this@ClassRecordListFragment,
            collected,
            currentPage,
            subjectCode
        )
    }

    fun goRecordDetailActivity(recordBean: ClassRecordBean) {
        val intent = Intent(context, ClassRecordActivity::class.java)
        // The record and the subject code travel under the keys recordBean and subjectCode.
        intent.putExtra("recordBean", recordBean as Serializable)
        intent.putExtra("subjectCode", subjectCode)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the date picker and ends the EventBus registration made in onActivityCreated.
        releaseDataPicView()
        EventBus.getDefault().unregister(this)

        //课堂记录页面离开
        mViewModel.dataBuriedPoint("leave_class_notes", 2.toString(), dataBuriedMap())
    }

    private fun resetDataPic() {
        releaseDataPicView()

    }

    override fun createViewModel(): ClassRecordViewModel =
        ViewModelFactory.providerViewModel(this, activity!!.application, ClassRecordViewModel::class.java)!!


    /**
     * 数据埋点需要传递的数据
     * @return HashMap<String, Any>
     */
    private fun dataBuriedMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        // currentTime is lateinit and is first assigned in onActivityCreated.
        map["entry_class_notes_time"] = currentTime
        return map
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: ReConnectEvent) {
        // Runs on the main thread after reauthorization; it drops any range and reloads page 1.
        logger.error("课堂记录重新获取授权后更新列表")
        doRefresh()
    }

    fun setDataPickValue(start: Long, end: Long) {
        // The label shows both ends in TimeUtils.sFormatZ, joined by " - ".
        btnDataPicker?.text = TimeUtils.timeFormat(start, TimeUtils.sFormatZ) + " - " + TimeUtils.timeFormat(
            end,
            TimeUtils.sFormatZ
        )
    }

    private fun resetDataPicValue() {
        btnDataPicker?.text = "开始时间-结束时间"
    }

    fun resetTime() {
        resetDataPicValue()
        startTime = 0
        endTime = 0
    }

    //初始化下拉筛选框
    private fun initPopWin(item: FilterDataBean) {
        val view =
            LayoutInflater.from(this.context).inflate(R.layout.book_android_record_filter_drop_down_view, null);
        val filterRC = view.findViewById<MaxHeightRecyclerView>(R.id.filterTextRecycler)
        val filterAdapter = FilterPopWinAdapter()
        filterAdapter.itemWidth = 380
        filterAdapter.setOnItemCheckedListener(object : FilterPopWinAdapter.OnItemCheckedListener {
            override fun onItemCheck(view: View, data: FilterData) {
                recordFilter.text = data.name
                // Only the two locally built names are handled; any other name leaves collected
                // unchanged.
                when (data.name) {
                    "全部" -> collected = null
                    "已收藏" -> collected = true
                }
                popWinDownUtil!!.hide()
                recordListAdapter.setList(mutableListOf())
                currentPage = 1
                // Uses the picker values, not filterStart/filterEnd, with the same one-day
                // extension when both ends are equal.
                if (startTime > 0 && endTime > 0) {
                    val end = if (startTime == endTime) endTime + 24 * 60 * 60 * 1000 else endTime
                    mViewModel.syncClassRecordList(
                        this@ClassRecordListFragment,
                        collected,
                        currentPage,
                        subjectCode,
                        startTime,
                        end
                    )
                } else {
                    mViewModel.syncClassRecordList(
                        this@ClassRecordListFragment,
                        collected,
                        currentPage,
                        subjectCode
                    )
                }

            }
        })
        filterRC.layoutManager = RecyclerViewNoBugLinearLayoutManager(context)
        filterRC.adapter = filterAdapter
        // Fills the drop-down with the local entries built in initView.
        filterAdapter.setNewInstance(item.data as MutableList<FilterData>?)
        // Anchored to recordFilter; popWinDownUtil is set only here, and the click listener's
        // non-null assertion depends on this having run first.
        popWinDownUtil = PopWinDownUtil(this.context, view, recordFilter)
        popWinDownUtil!!.setOnDismissListener(object : PopWinDownUtil.OnDismissListener {
            override fun onDismiss() {
                val drawale = resources.getDrawable(R.drawable.book_gray_arrow_down)
                recordFilter.setRightIcon(drawale)
            }
        })
    }
}
