/*
 * Hosts one of three child list screens (wrong questions, topical questions, training records)
 * under a horizontal type selector. The view model's questionType data drives the first selection,
 * and the saved per-subject choice is used unless defaultTypeCode has been set. Taps on the
 * selector and TypeChangeEvent messages both go through doExeTypeListChange. That method rebuilds
 * the chosen child, swaps it into childContainerView through switchHelper, and saves the choice
 * per subject. Refresh, stop and export calls from the host go to the active child, and a
 * ReConnectEvent triggers a refresh.
 */
package com.galrizo.book.android.subject.fragment.exercise

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.book.android.R
import com.galrizo.book.android.remark.BookRemarkReviewActivity
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.event.ReConnectEvent
import com.galrizo.book.lib.event.TypeChangeEvent
import com.galrizo.book.lib.model.BookExerciseViewModel
import com.galrizo.book.lib.remark.BaseBookRemarkReviewActivity
import com.galrizo.book.lib.utils.FragmentHelper
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.lifecycleui.BaseRxLifecycleFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * @Description: 习题列表 fragment
 * 包括 错题 专题 训练记录
 *
 */
class BookExerciseListFragment : BaseRxLifecycleFragment<BookExerciseViewModel>() {
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    override fun printLogger(message: String) {
        logger.info(message)
    }

    /**
     * Set in onActivityCreated and read in onDestroy, so it is sent with the leave event as the
     * entry time.
     */
    private lateinit var currentTime: String

    private lateinit var questionTypeRecycler: RecyclerView
    /**
     * An outside listener supplied through setOnQsTypeCheckedListener, told of each applied type,
     * whether it came from a tap, a loaded selection or an event.
     */
    private var onQsTypeCheckedListener: QuestionTypeAdapter.OnItemCheckedListener? = null

    private var wrongQuestionFragment: WrongQuestionListFragment? = null

    private var topicalQuestionListFragment: TopicalQuestionListFragment? = null

    /**
     * lateinit, but initView assigns it before initData can switch to it, so the non-null use in
     * the observer relies on that order.
     */
    lateinit var trainingRecordFragment:TrainingRecordFragment

    private var subjectCode = ""
    private var subjectName = ""

    private var questionTypeAdapter = QuestionTypeAdapter()

    /**
     * Tracks the child currently in the container, which exportList and cancelExportList inspect.
     */
    var switchHelper = FragmentHelper()

    /**
     * A non-negative code overrides the saved selection once, for the next questionType emission
     * only.
     */
    var defaultTypeCode = -1
    var currentQuestionType: ExeBookQuestionType.Type =ExeBookQuestionType.Type.UNKNOWN

    override fun getLayoutId(): Int {
        return R.layout.book_exercise_list_content_view
    }

    /**
     * Registration, view setup and observation happen here. initView must run before initData
     * because the observer switches to the child fragments that initView creates.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBus.getDefault().register(this)
        initView(mRootView)
        initData()
        currentTime = mViewModel.getCurrentTime()
        mViewModel.dataBuriedPoint("entry_exercise_question_list", "2", currentTime = currentTime)


    }

    private fun initView(rootView: View) {
        questionTypeRecycler = rootView.findViewById(R.id.questionTypeRecycler)
        questionTypeRecycler.layoutManager =
            RecyclerViewNoBugLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        questionTypeRecycler.adapter = questionTypeAdapter
        questionTypeAdapter.setOnItemCheckedListener(object :
            QuestionTypeAdapter.OnItemCheckedListener {
            override fun onItemCheck(questionType: ExeBookQuestionType.Type) {
                doExeTypeListChange(questionType)
            }
        })
        // Children take subjectCode as it is now, so setSubjectCode must be called before this
        // fragment reaches onActivityCreated.
        resetWrongQsFragment()
        resetTopicQsFragment()
        resetTrainingRecord()
    }

    /**
     * Training records get no stop call.
     */
    fun doStop(){
        wrongQuestionFragment?.doStop()
        topicalQuestionListFragment?.doStop()
    }

    /**
     * Each call replaces the old instance, so a switch always shows a freshly built child with
     * current subject values.
     */
    private fun resetWrongQsFragment() {
        wrongQuestionFragment = WrongQuestionListFragment()
        wrongQuestionFragment?.setSubjectCode(subjectCode, subjectName)
    }

    private fun resetTopicQsFragment() {
        topicalQuestionListFragment = TopicalQuestionListFragment()
        topicalQuestionListFragment?.setSubjectCode(subjectCode, subjectName)
    }

    private fun resetTrainingRecord(){
        trainingRecordFragment=TrainingRecordFragment()
        trainingRecordFragment.setSubjectCode(subjectCode)
    }

    /**
     * The shared path for tapped and event-driven type changes. It does nothing if the type is
     * already current, otherwise it notifies, saves and swaps in a new child.
     */
    private fun doExeTypeListChange(questionType: ExeBookQuestionType.Type) {
        if (questionType == currentQuestionType) {
            return
        }
        currentQuestionType = questionType
        onQsTypeCheckedListener?.onItemCheck(questionType)
        // Saved per subject, so each subject remembers its own last type.
        mViewModel.saveQuestionTypeSelect(subjectCode, questionType)
        when (questionType) {
            ExeBookQuestionType.Type.WRONG_QUESTION -> {
                resetWrongQsFragment()
                switchHelper.switchFragment(
                    wrongQuestionFragment!!,
                    activity as AppCompatActivity,
                    R.id.childContainerView
                )
            }
            ExeBookQuestionType.Type.TOPICAL_QUESTION -> {
                resetTopicQsFragment()
                switchHelper.switchFragment(
                    topicalQuestionListFragment!!,
                    activity as AppCompatActivity,
                    R.id.childContainerView
                )
            }
            ExeBookQuestionType.Type.TRAINING_RECORD -> {
                resetTrainingRecord()
                switchHelper.switchFragment(
                    trainingRecordFragment,
                    activity as AppCompatActivity,
                    R.id.childContainerView
                )
            }
            else -> {

            }
        }
    }

    fun initData() {
        // Each emission re-picks the type and switches to the existing children without rebuilding
        // them. This differs from doExeTypeListChange, which builds new ones.
        mViewModel.questionType.observe(this, Observer() {
            currentQuestionType = if (defaultTypeCode < 0) {
                mViewModel.getSubjectTypeSelect(subjectCode)
            } else {
                ExeBookQuestionType.getTypeByCode(defaultTypeCode)
            }
            // Cleared so that later emissions, such as those after refresh, fall back to the saved
            // selection.
            defaultTypeCode = -1
            onQsTypeCheckedListener?.onItemCheck(currentQuestionType)
            when (currentQuestionType) {
                ExeBookQuestionType.Type.WRONG_QUESTION -> {
                    switchHelper.switchFragment(
                        wrongQuestionFragment!!,
                        activity as AppCompatActivity,
                        R.id.childContainerView
                    )
                }
                ExeBookQuestionType.Type.TOPICAL_QUESTION -> {
                    switchHelper.switchFragment(
                        topicalQuestionListFragment!!,
                        activity as AppCompatActivity,
                        R.id.childContainerView
                    )
                }
                ExeBookQuestionType.Type.TRAINING_RECORD -> {
                    switchHelper.switchFragment(
                        trainingRecordFragment,
                        activity as AppCompatActivity,
                        R.id.childContainerView
                    )
                }
                else -> {
                }
            }
            // List order is assumed to match type codes starting at 1. For example, a current type
            // with code 2 checks only the item at index 1. A null list is skipped here but still
            // passed to setList.
            it?.forEachIndexed { index, exeBookQuestionType ->
                exeBookQuestionType.isCheck = index == (currentQuestionType.code - 1)
            }
            questionTypeAdapter.setList(it)
        })
        // Triggers the load whose result reaches the observer above.
        mViewModel.syncBaseQuestionType()
    }

    fun setSubjectCode(code: String, name: String) {
        subjectCode = code
        subjectName = name
    }

    fun setOnQsTypeCheckedListener(listener: QuestionTypeAdapter.OnItemCheckedListener) {
        onQsTypeCheckedListener = listener
    }

    /**
     * Re-syncs the type list, which reruns the observer and can switch children, then refreshes
     * only the child for the current type.
     */
    fun refresh() {
        mViewModel.syncBaseQuestionType()
        when (currentQuestionType) {
            ExeBookQuestionType.Type.WRONG_QUESTION -> {
                wrongQuestionFragment?.doRefresh()
            }
            ExeBookQuestionType.Type.TOPICAL_QUESTION -> {
                topicalQuestionListFragment?.doRefresh()
            }
            ExeBookQuestionType.Type.TRAINING_RECORD->{
                trainingRecordFragment.doRefresh()
            }
            else -> {
            }
        }
    }

    /**
     * Uses activity!!, so this must only run while attached.
     */
    override fun createViewModel(): BookExerciseViewModel {
        return ViewModelFactory.providerViewModel(
            this, activity!!.application,
            BookExerciseViewModel::class.java
        )
    }

    /**
     * Unregisters before super so no event reaches a fragment that is being destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        val map = HashMap<String, String>()
        map["entry_wrong_question_list_time"] = currentTime
        mViewModel.dataBuriedPoint("leave_exercise_question_list", "2", map)
        super.onDestroy()
    }


   //接收从作业记录到练习记录变化的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectTypeChange(event: TypeChangeEvent) {
        // Both branches select training records and then re-mark the selector by hand, because the
        // change did not come from a tap in the adapter.
        logger.info("onSelectTypeChange event:$event")

        when (event.type) {
            TypeChangeEvent.CHANGE_2_TRAINING_LIST -> {
                logger.info("切换到训练记录")

                doExeTypeListChange(ExeBookQuestionType.Type.TRAINING_RECORD)

                // Runs even when doExeTypeListChange returned early, so the checked item still
                // matches the current type.
                questionTypeAdapter.data.forEachIndexed { index, exeBookQuestionType ->
                    exeBookQuestionType.isCheck = index == (currentQuestionType.code - 1)
                }
                questionTypeAdapter.notifyDataSetChanged()

            }
            TypeChangeEvent.CHANGE_2_TRAINING -> {
                logger.info("切换到训练记录")

                // CHANGE_2_TRAINING also opens the review screen for event.trainingRowId after
                // switching.
                doExeTypeListChange(ExeBookQuestionType.Type.TRAINING_RECORD)

                questionTypeAdapter.data.forEachIndexed { index, exeBookQuestionType ->
                    exeBookQuestionType.isCheck = index == (currentQuestionType.code - 1)
                }
                questionTypeAdapter.notifyDataSetChanged()
                //跳转阅卷详情
                BaseBookRemarkReviewActivity.startActivity(activity, event.trainingRowId, BaseBookRemarkReviewActivity.SOURCE_TYPE_LIST, BookRemarkReviewActivity::class.java, event.index)
            }
            else -> {
            }
        }
    }

    /**
     * Runs on the main thread, since refresh touches views and fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: ReConnectEvent) {
        refresh()
    }



    /**
     * Saved again on pause so the current choice is stored even if no change happened through
     * doExeTypeListChange.
     */
    override fun onPause() {
        super.onPause()
        mViewModel.saveQuestionTypeSelect(subjectCode, currentQuestionType)
    }

    /**
     * Only the wrong-question and topical children support export. If the training record child is
     * current, or nothing is, the call does nothing.
     */
    fun exportList() {
        val currentFragment = switchHelper.currentFragment
        if (currentFragment is WrongQuestionListFragment) {
            currentFragment.exportList()
        } else if (currentFragment is TopicalQuestionListFragment) {
            currentFragment.exportList()
        }
    }

    /**
     * Uses the same type check as exportList, so a cancel reaches only the child that could have
     * started an export.
     */
    fun cancelExportList() {
        val currentFragment = switchHelper.currentFragment
        if (currentFragment is WrongQuestionListFragment) {
            currentFragment.cancelExportList()
        } else if (currentFragment is TopicalQuestionListFragment) {
            currentFragment.cancelExportList()
        }
    }
}
