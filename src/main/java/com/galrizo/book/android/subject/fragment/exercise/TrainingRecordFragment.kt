/*
 * Displays a paged list of training records, with a horizontal filter strip above it and a failure
 * or empty view in place of the list. onActivityCreated first wires the views and listeners, then
 * subscribes to the view model's LiveData and fires the first filter and list requests. Filter
 * taps, load-more, retry and resume all call syncTrainingRecordList, and the list observer renders
 * whatever page comes back. currentPage is written back from the view model's currentPage
 * LiveData. isPause, isRefresh and isShow carry lifecycle state between onPause, onResume,
 * doRefresh and the list observer.
 */
package com.galrizo.book.android.subject.fragment.exercise

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.android.R
import com.galrizo.book.android.remark.BookRemarkActivity
import com.galrizo.book.android.remark.BookRemarkReviewActivity
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.datasource.bean.FilterCheckBean
import com.galrizo.book.lib.datasource.bean.FilterType
import com.galrizo.book.lib.datasource.bean.TrainingListWrapper
import com.galrizo.book.lib.enums.SubmitStatueEnum
import com.galrizo.book.lib.model.BookTrainingRecordViewModel
import com.galrizo.book.lib.remark.BaseBookRemarkActivity
import com.galrizo.book.lib.remark.BaseBookRemarkReviewActivity
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.view.CusLoadMoreView
import com.galrizo.book.lib.view.LoadFailView
import com.galrizo.lifecycleui.BaseRxLifecycleFragment

import org.slf4j.LoggerFactory

class TrainingRecordFragment : BaseRxLifecycleFragment<BookTrainingRecordViewModel>() {

    private val logger = LoggerFactory.getLogger(LoggerConfig.TRAINING.logName)
    override fun getLayoutId(): Int {
        return R.layout.book_training_record_list_view
    }

    override fun createViewModel(): BookTrainingRecordViewModel {
        return ViewModelFactory.providerViewModel(
            this,
            activity!!.application,
            BookTrainingRecordViewModel::class.java
        )!!
    }

    override fun printLogger(message: String) {
        logger.info(message)
    }

    private lateinit var filterRecycler: RecyclerView

    private lateinit var trainingListRC: RecyclerView

    private lateinit var totalCount: TextView

    /**
     * Sent with every list query; setSubjectCode must run before onActivityCreated for the first
     * load to use it.
     */
    private var subjectCode = ""
    private var wrongFilterAdapter = WrongFilterAdapter()
    /**
     * Last page the view model reported as loaded; reset to 1 on filter change and refresh.
     */
    private var currentPage = 1
    /**
     * Id of the chosen TIME filter; null sends no time restriction.
     */
    private var time: String? = null
    private var trainingListAdapter = TrainingListAdapter()
    /**
     * True only between onResume and onPause; doRefresh skips its query while false.
     */
    private var isShow = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        initData()
    }

    fun initView() {
        filterRecycler = mRootView.findViewById(R.id.filterRecycler)
        trainingListRC = mRootView.findViewById(R.id.trainingListRC)
        totalCount = mRootView.findViewById(R.id.totalCount)
        //纵向布局:LinearLayoutManager.VERTICAL
        //横向布局:LinearLayoutManager.HORIZONTAL
        filterRecycler.layoutManager = RecyclerViewNoBugLinearLayoutManager(
            this.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        filterRecycler.adapter = wrongFilterAdapter
        trainingListRC.layoutManager = RecyclerViewNoBugLinearLayoutManager(
            this.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        trainingListRC.adapter = trainingListAdapter
        wrongFilterAdapter.setOnFilterCheckedListener(object :
            WrongFilterAdapter.OnFilterCheckedListener {
            override fun onCheck(view: View, filterList: MutableList<FilterCheckBean>) {
                // A new filter set restarts paging from the first page.
                currentPage = 1
                //时间
                if (filterList.isNotEmpty()) {
                    for (filterCheckBean in filterList) {
                        // Entries whose filterType is null are skipped by continue. Only TIME
                        // entries change the query, and a later TIME entry overwrites an earlier
                        // one.
                        when (filterCheckBean.filterType?.type ?: continue) {
                            FilterType.Type.TIME -> {
                                // The "ALL" option maps to null, so no time filter is sent.
                                if (filterCheckBean.data.id != "ALL") {
                                    time = filterCheckBean.data.id
                                } else {
                                    time = null
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }


                // The list is emptied first so old results vanish, and the observer then appends
                // the new first page to the empty list.
                trainingListAdapter.setList(ArrayList())
                mViewModel.syncTrainingRecordList(
                    this@TrainingRecordFragment,
                    currentPage,
                    subjectCode = subjectCode, timeType = time
                )
            }

        })

        trainingListAdapter.loadMoreModule.loadMoreView = CusLoadMoreView()
        trainingListAdapter.loadMoreModule.setOnLoadMoreListener {
            // Asks for the next page; currentPage itself only advances when the view model posts
            // it.
            mViewModel.syncTrainingRecordList(
                this@TrainingRecordFragment,
                currentPage + 1,
                subjectCode = subjectCode, timeType = time
            )
        }
        trainingListAdapter.setOnItemCheckedListener(object :
            TrainingListAdapter.OnItemCheckedListener {
            override fun onItemCheck(view: View, item: TrainingListWrapper) {
                // Taps within 500 ms of the last accepted one are ignored.
                if (AntiShakeUtils.isInvalidClick(view, 500L))
                    return
                logger.info("训练ID:${item.trainingRow.id},跳转到批量批阅详情")
                // Records still in the CREATED state open the editable remark screen; any other
                // state opens the read-only review screen.
                if (item.trainingRow.submitState == SubmitStatueEnum.CREATED.typeName) {
                    //跳转到批量批阅详情
                    BaseBookRemarkActivity.startActivity(
                        activity,
                        item.trainingRow.id,
                        BookRemarkActivity::class.java
                    )
                } else {
                    //跳转到只看不能操作的
                    BaseBookRemarkReviewActivity.startActivity(
                        activity,
                        item.trainingRow.id,
                        BaseBookRemarkReviewActivity.SOURCE_TYPE_LIST,
                        BookRemarkReviewActivity::class.java
                    )
                }
            }

        })

        // The retry button on the failure view runs doRefresh.
        view!!.findViewById<LoadFailView>(R.id.loadFailView).setLoadFailListener(object : LoadFailView.LoadFailListener { override fun refresh() = doRefresh() })

    }

    fun initData() {

        //初始化错误筛选的数据
        mViewModel.wrongFilterList.observe(this, Observer {
            // The checked set is cleared between emptying and refilling, so picks from the old
            // filter list are not kept.
            wrongFilterAdapter.setList(ArrayList())
            wrongFilterAdapter.doClearCheckList()
            wrongFilterAdapter.setList(it)
        })
        //获取总数
        mViewModel.totalCount.observe(this, Observer {
            // Renders the total in black inside the surrounding text.
            totalCount.text = Html.fromHtml("共<font color='#000000'>${it}</font>条")
        })
        //获取当前的页数
        mViewModel.currentPage.observe(this, Observer {
            // A null page falls back to 1.
            currentPage = it ?: 1
        })
        //获取列表
        mViewModel.trainingRecordList.observe(this, Observer {
            // A null list, or an empty first page, shows the empty state. An empty later page
            // takes the else branch, adds nothing and only updates the load-more state.
            if (it == null || (it.isEmpty() && currentPage <= 1)) {
                trainingListAdapter.loadMoreModule.loadMoreEnd()
                doNoData()

            } else {
                view!!.findViewById<LoadFailView>(R.id.loadFailView).visibility = View.GONE
                // isRefresh is set by onResume; the whole list is replaced instead of appended,
                // and the flag is cleared so later pages append again.
                if (isRefresh) {
                    isRefresh = false
                    trainingListAdapter.setList(it)
                } else {
                    trainingListAdapter.addData(it)
                }

                // For example, with totalPage 3, page 3 ends load-more, while page 2 re-enables it
                // for another request.
                if (currentPage >= mViewModel.totalPage) {
                    trainingListAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    trainingListAdapter.loadMoreModule.loadMoreComplete()
                }
            }


        })

        // Every loadResult emission shows the error view, whatever its value.
        mViewModel.loadResult.observe(this, Observer { doNetError() })

        //初始化错误筛选的数据
        mViewModel.getFilterData(this@TrainingRecordFragment)
        //获取初始的列表
        mViewModel.syncTrainingRecordList(this, currentPage, subjectCode = subjectCode)
    }

    /**
     * Only stores the code; nothing reloads until the next query.
     */
    fun setSubjectCode(code: String) {
        this.subjectCode = code

    }

    /**
     * Empty state: clears the list and hides the refresh button.
     */
    private fun doNoData() {

        trainingListAdapter.setList(ArrayList())
        view!!.findViewById<LoadFailView>(R.id.loadFailView)
            .setContentText(getString(R.string.no_training_data))

        view!!.findViewById<LoadFailView>(R.id.loadFailView)
            .setContentIcon(R.drawable.book_not_found_icon)
        view!!.findViewById<LoadFailView>(R.id.loadFailView)
            .setRefreshBtnStatue(false)
        view!!.findViewById<LoadFailView>(R.id.loadFailView)
            .visibility = (View.VISIBLE)
    }

    /**
     * Error state: clears the list and enables the refresh button so the user can retry.
     */
    private fun doNetError() {
        trainingListAdapter.setList(ArrayList())
        view!!.findViewById<LoadFailView>(R.id.loadFailView)
            .setContentText(getString((R.string.book_loading_fail)))
        view!!.findViewById<LoadFailView>(R.id.loadFailView)
            .setContentIcon(R.drawable.book_empty_refresh_icon_black)
        view!!.findViewById<LoadFailView>(R.id.loadFailView)
            .setRefreshBtnStatue(true)
        view!!.findViewById<LoadFailView>(R.id.loadFailView)
            .visibility = View.VISIBLE
    }

    /**
     * Page and time reset even when hidden, so the next query starts unfiltered; the query itself
     * is sent only while shown.
     */
    fun doRefresh() {
        currentPage = 1
        time = null
        if (!isShow)
            return
        mViewModel.syncTrainingRecordList(
            this@TrainingRecordFragment,
            currentPage,
            subjectCode = subjectCode, timeType = time
        )

    }

    override fun onResume() {
        super.onResume()
        val param = HashMap<String, String>()
        param["entry_training_list_time"] = System.currentTimeMillis().toString()
        AliyunDataLogConfig.dataBuriedPoint("entry_multi_question_training_list", DataBuriedPointPort.PORT_ANDROID, param)
        logger.info("进入训练记录")
        isShow = true
        // Only a return from pause reloads. Page 1 is asked for with a limit of listLimit times
        // currentPage, so the rows seen before stay in one request. For example, a listLimit of 20
        // at page 3 asks for 60 rows, still with the current time filter.
        if (isPause) {
            isPause = false
            isRefresh = true
            mViewModel.syncTrainingRecordList(
                this,
                1,
                mViewModel.listLimit * currentPage,
                subjectCode = subjectCode, timeType = time, isRefresh = isRefresh
            )
        }

    }

    private var isPause = false
    /**
     * Read and cleared by the list observer to choose replace over append.
     */
    private var isRefresh = false
    override fun onPause() {
        super.onPause()
        AliyunDataLogConfig.dataBuriedPoint("leave_multi_question_training_list",DataBuriedPointPort.PORT_ANDROID)
        logger.info("离开训练记录")
        // Marks that the next onResume must reload the list.
        isPause = true
        isShow = false

    }
}
