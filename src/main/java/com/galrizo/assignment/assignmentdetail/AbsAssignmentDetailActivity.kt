/*
 * Runs the answering screen for a received assignment or exam. onCreate reads a
 * ReceiveAssignmentDTO from the intent and asks the view model to load data; each data emission
 * builds the delegate through the subclass and then calls initActivity. Exams are re-verified on
 * resume and keep a stored first-open time; other kinds follow a time-limit event. Both feed a
 * countdown whose zero freezes the page and auto-submits. Back and submit each query the view
 * model's withdraw result before saving or submitting, and the flags hideAction, canAnswer,
 * isLimitTime and needStopSave decide what stays editable and whether onDestroy saves.
 */
package com.galrizo.assignment.assignmentdetail

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.galrizo.android.ui.lifecycle.BaseLifecycleActivity
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.AssignmentSubmitStateEnum
import com.galrizo.api.response.QuestionContentImage
import com.galrizo.api.response.QuestionType
import com.galrizo.api.response.ReceiveAssignmentDTO
import com.galrizo.assignment.R
import com.galrizo.assignment.ViewModelFactory
import com.galrizo.assignment.assignment.AssignmentDetailProxyViewModel
import com.galrizo.assignment.assignmentlist.SystemTimeVerify
import com.galrizo.assignment.assignmentlist.TimeVerifyPlugin
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.cache.AssignmentDetailsData
import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.datasource.bean.AssignmentRvQuestionWrapper
import com.galrizo.assignment.datasource.bean.BusEvent
import com.galrizo.assignment.dialog.CountTimerHintDialog
import com.galrizo.assignment.record.RecordStatue
import com.galrizo.assignment.utils.BudgetHeightUtils
import com.galrizo.assignment.utils.FileCacheUtils
import com.galrizo.assignment.utils.GwUtil
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.clickWithTrigger
import com.galrizo.assignment.utils.toPx
import com.galrizo.assignment.view.BoardRecyclerView
import com.galrizo.assignment.view.ResizeIconTextView
import com.galrizo.base.module.IBaseView
import com.galrizo.base.utils.PrefUtils
import com.galrizo.base.utils.TimeUtils
import com.galrizo.materialspreview.aplay.player.APlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Subclasses supply the delegate, extra setup and review navigation, while the height and page
 * calculations forward to BudgetHeightUtilImpl's own implementations.
 */
abstract class AbsAssignmentDetailActivity : BaseLifecycleActivity<AssignmentDetailProxyViewModel>(), BudgetHeightUtilImpl, TimeVerifyPlugin {

    override fun createViewModel(): AssignmentDetailProxyViewModel {
        return ViewModelFactory.providerViewModel(this, application, AssignmentDetailProxyViewModel::class.java)
    }

    /**
     * Called on every data emission whose answerData is non-null, and the result replaces
     * acDelegate each time.
     */
    abstract fun buildDelegate(receivedId: String, data: AssignmentDetailsData): IActivityDelegate
    abstract fun initActivity()

    abstract fun goAssignmentReviews(type: Int?, questionBean: AssignmentQuestionBean?, isSelfCreate: Boolean)

    companion object {
        internal val logger: Logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)

        // onCreate casts this extra without a null check, so the intent must carry a
        // ReceiveAssignmentDTO under this key.
        const val ASSIGNMENT_LIST_INFO = "ASSIGNMENT_LIST_INFO"
        const val ASSIGNMENT_REQUEST_CODE = 100
        const val ASSIGNMENT_WITHDRAW = 101

    }

    /**
     * Stays null until the first data emission, so every use goes through a safe call.
     */
    var acDelegate: IActivityDelegate? = null

    protected lateinit var countTimeText: TextView
    /**
     * Set when the countdown reaches zero; after that limitTimeResume returns at once, and
     * dismissing the error dialog saves and goes back.
     */
    internal var isLimitTime = false
    lateinit var assignmentBean: ReceiveAssignmentDTO
    /**
     * Once set by showWithdrawDialog, onDestroy skips its final save.
     */
    private var isWithdraw = false
    var isLoadDated = false

    private var requestManager: RequestManager? = null

    private var systemTimeVerify: SystemTimeVerify? = null

    /**
     * The base version only records the withdrawal; an override that does not call super leaves
     * the flag unset and onDestroy still saves.
     */
    open fun showWithdrawDialog() {
        isWithdraw = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared again in onDestroy.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Registered before the delegate exists, so the @Subscribe handlers below must cope with a
        // null acDelegate; unregistered in onDestroy.
        EventBus.getDefault().register(this)
        setContentView(R.layout.assignment_activity_question_detail)
        countTimeText = findViewById(R.id.tvTime)
        requestManager = Glide.with(this)
        assignmentBean =
                intent.getSerializableExtra(ASSIGNMENT_LIST_INFO) as ReceiveAssignmentDTO
        // Makes the stored exam open time per assignment, e.g. receivedId 42 gives
        // "examOpenTime_42". This must run before initTitleData, which can read the key through
        // examTimedBusiness.
        examOpenTimeKey += "_" + assignmentBean.receivedId
        findViewById<FrameLayout>(R.id.backImg).setOnClickListener {
            back()
        }
        // Must come before initTitleData, which observes view model live data that initData
        // prepares.
        initDelegate()
        initTitleData()
        FileCacheUtils.deleteStemCache(this)
    }

    /**
     * Stops playback and clears needStopSave so onDestroy will not save a second time. Empty paths
     * are removed on the IO dispatcher, then the withdraw result decides the outcome: 1 shows the
     * withdraw dialog, and anything else, null included, tears down the delegate, stops autosave
     * and saves with isGoBack.
     */
    private fun back() {
        //退出界面时不需要保存数据
        APlayer.instance.stopPlay()
        needStopSave = false
        MainScope().launch {
            withContext(Dispatchers.IO) {
                mViewModel.removeEmptyPath()
            }
            mViewModel.withdraw(assignmentBean.receivedId.toString()).observe(this@AbsAssignmentDetailActivity, Observer<Int?> {
                if (it != null && it == 1) {
                    showWithdrawDialog()
                } else {
                    acDelegate?.destroy()
                    mViewModel.closeAutoSave()
                    mViewModel.saveData(isGoBack = true)
                }
            })
        }
    }


    /**
     * The next three overrides only forward to the interface's default bodies through
     * super<BudgetHeightUtilImpl>.
     */
    override fun budgetHeight(context: Context, list: ArrayList<String>, width: Int, gap: Int, callback: BudgetHeightUtils.BudgetHeightListener) {
        super<BudgetHeightUtilImpl>.budgetHeight(context, list, width, gap, callback)
    }

    override fun calculatedPagesReview(context: Context, list: List<AssignmentRvQuestionWrapper>, containerWidth: Int, measuredHeight: Int, callback: BudgetHeightUtils.BudgetHeightListener) {
        super<BudgetHeightUtilImpl>.calculatedPagesReview(context, list, containerWidth, measuredHeight, callback)
    }

    override fun calculatedPages(context: Context, list: List<AssignmentQuestionBeadWrapper>?, containerWidth: Int, measuredHeight: Int, callback: BudgetHeightUtils.BudgetHeightListener) {
        super<BudgetHeightUtilImpl>.calculatedPages(context, list, containerWidth, measuredHeight, callback)
    }

    //区分作答和提交
    var hideAction = false

    private fun initDelegate() {
        mViewModel.initData(assignmentBean)
        // Each emission rebuilds the index maps and the delegate; an emission without answerData
        // is logged and ignored.
        mViewModel.getDataGather().observe(this, Observer { it: AssignmentDetailsData? ->
            if (it?.answerData == null) {
                logger.info("作答区数据为空")
                return@Observer
            }
            // Index maps are built only for non-stem assignments. answerIndexMap stores a 1-based
            // row for each non-sub answer, so the third row (index 2) maps to 3, and
            // questionIndexMap stores the 0-based question index. The !! calls throw if a
            // questionId is null.
            if (!isSTemDTO(assignmentBean)) {
                it.answerData.forEachIndexed { index, bean ->
                    val i = index + 1
                    if (!bean.isSub) {
                        answerIndexMap[bean.bean.questionId!!] = i
                    }
                }

                it.questionData.forEachIndexed { index, item ->
                    questionIndexMap[item.questionBean!!.questionId!!] = index
                }
            }
            isLoadDated = true
            acDelegate = buildDelegate(assignmentBean.receivedId.toString(), it)
            // Hands the current hideAction to the new right adapter, so a timeout that was flagged
            // before this rebuild still applies.
            acDelegate?.rightAdapter?.examTimeOutToSubmit(hideAction)
            EventBus.getDefault().post(SignPadPathEvent(false))
            initActivity()
        })
        // Autosave and the time limit start only after the view model reports that initialisation
        // has finished.
        mViewModel.initFinished().observe(this, Observer {
            if (it == true) {
                logger.info("开始自动保存")
                mViewModel.initTimeLimit(assignmentBean)
                mViewModel.doAutoSave()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The first resume is skipped because onCreate has already run the timing logic; later
        // resumes, including the one freezePage calls, re-check the time.
        if (!isFirst) limitTimeResume() else isFirst = false
    }

    private fun limitTimeResume() {
        if (isLimitTime) return
        if (assignmentBean.classify == AssignmentClassify.EXAM) limitTimeResumeExam()
        // For unsubmitted work, the time limit is re-initialised only if loading finished and both
        // the time-limit and countdown live data already hold values, i.e. a countdown was running
        // before the pause.
        if (!assignmentBean.submitState.isNotSubmit) return
        if (mViewModel.initFinished().value == true &&
            mViewModel.getTimeLimitDataLiveEvent().value != null &&
            mViewModel.getCountTimerLiveData().value != null
        ) {
            mViewModel.initTimeLimit(assignmentBean)
        }
    }

    private var isFirst = true


    private fun limitTimeResumeExam() {
        val classify = assignmentBean.classify
        // onItemClick comes from TimeVerifyPlugin. If the device time is valid, exam timing
        // continues; if not, the page is frozen and the answers are saved with isGoBack.
        onItemClick(classify, assignmentBean, object : TimeVerifyPlugin.OnTimeVerifyPluginListener {
            override fun onValid() {
                examTimedBusiness()
            }

            override fun onInvalid() {
                freezePage()
                mViewModel.saveData(isGoBack = true)
            }

            override fun systemTimeVerify(): SystemTimeVerify {
                // Created lazily and reused on every later resume.
                if (systemTimeVerify == null)
                    systemTimeVerify = generateSystemTimeVerify()
                return systemTimeVerify!!
            }
        })
    }

    override fun onStop() {
        // Stops the countdown stream while the screen is hidden; limitTimeResume restarts the time
        // limit when the screen returns.
        APlayer.instance.pause()
        mViewModel.stopCountTimerObservable()
        super.onStop()
    }

    internal var timerHintDialog: CountTimerHintDialog? = null
    override fun onDestroy() {
        acDelegate?.destroy()
        mViewModel.closeAutoSave()
        timerHintDialog?.dismiss()
        // The final save happens only if the work was not withdrawn and no back, submit or
        // auto-submit path has cleared needStopSave.
        if (!isWithdraw && needStopSave) mViewModel.saveData()
        AnswerSolutionPopupWindowUtil.release()
        EventBus.getDefault().post(RecordStatue.RECORD_COMPLETE)
        APlayer.instance.release()
        EventBus.getDefault().unregister(this)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // BoardRecyclerView.canAnswer is class-level state, and freezePage or a timeout may have
        // set it to false, so it is reset for the next screen.
        BoardRecyclerView.canAnswer = true
        GwUtil.setDefaultRefreshRate()
        requestManager?.pauseRequests()
        super.onDestroy()
    }

    /**
     * True by default; every path that saves or submits by itself sets it to false before doing
     * so.
     */
    internal var needStopSave = true


    /**
     * 重写 keyCodeBack 按键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed here and routed through back(), so the superclass never handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /****************************************** 考试业务逻辑 start****************************************************/
    private val examPrefName = "exam_pref"
    /**
     * onCreate appends the receivedId to this key.
     */
    private var examOpenTimeKey = "examOpenTime"//考试打开时间key
    /**
     * Sentinel meaning that no open time has been stored yet.
     */
    private val examOpenTimeDef = -1L

    /**
     * 考试提交时间相关逻辑
     */
    private fun examOpenTimeSet() {
        // Writes only when nothing is stored, so reopening the exam keeps the first open time.
        if (PrefUtils.getLongPreferences(this, examPrefName, examOpenTimeKey, examOpenTimeDef) == examOpenTimeDef) {
            //从未记录过，需要设置当前时间
            PrefUtils.setLongPreferences(this, examPrefName, examOpenTimeKey, System.currentTimeMillis())
        }
    }

    /**
     * 已记录打开时间且答题结束时间晚于打开时间
     */
    private fun examOpenTimeCheck(): Boolean {
        val longPreferences = PrefUtils.getLongPreferences(this, examPrefName, examOpenTimeKey, examOpenTimeDef)
        // True only if an open time is stored and answerTime.end is later than it; with a stored
        // 1000, an end of 2000 gives true and an end of 900 gives false.
        return (longPreferences != examOpenTimeDef) and !(assignmentBean.answerTime.end <= longPreferences)
    }

    /**
     * 超时不可作答
     * 超时提交
     */
    private fun examTimeOutSubmitPlan() {
        // When the check is true the page becomes view-only with just the submit button shown;
        // when false, pen and eraser are shown, the submit button is hidden and answering is
        // allowed.
        val examOpenTimeCheck = examOpenTimeCheck()
        countTimeText.visibility = View.GONE
        BoardRecyclerView.canAnswer = !examOpenTimeCheck
        hideAction = examOpenTimeCheck
        if (examOpenTimeCheck) {
            acDelegate?.rightAdapter?.examTimeOutToSubmit(true)
            EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
        }
        findViewById<TextView>(R.id.btSubmit).visibility = if (examOpenTimeCheck) View.VISIBLE else View.GONE
        findViewById<ResizeIconTextView>(R.id.ritPen).visibility = if (examOpenTimeCheck) View.GONE else View.VISIBLE
        findViewById<ResizeIconTextView>(R.id.ritEraser).visibility = if (examOpenTimeCheck) View.GONE else View.VISIBLE
        hideActionObserve()
    }

    /**
     * Hook run after the timeout layout is applied; the base does nothing.
     */
    open fun hideActionObserve() {}

    /**
     * Defaults to false; subclasses may override it.
     */
    open fun isVisibleTime() = false

    /**
     * 考试时的定时逻辑走向判断
     */
    private fun examTimedBusiness() {
        // Submitted exams drop their stored open time and stop here. Otherwise the open time is
        // recorded, then there are three outcomes: without answerTime the time-limit event drives
        // the countdown, with tempCanSubmit the countdown starts from tempRemainingTime, and
        // otherwise the timeout plan runs.
        if (isSubmitted(assignmentBean)) {
            PrefUtils.remove(this, examPrefName, examOpenTimeKey)
            return
        }
        examOpenTimeSet()
        if (assignmentBean.answerTime == null) {
            timeLimitObserver()
            return
        }
        if (assignmentBean.tempCanSubmit) {
            showCountTimer(assignmentBean.tempRemainingTime)
        } else {
            examTimeOutSubmitPlan()
        }
    }

    //考试超时是否需要显示限制时间
    private var isExaming = false

    /****************************************** 考试业务逻辑 end****************************************************/

    /**
     * 限时时间监听传过来后展示倒时间
     */
    private fun timeLimitObserver() {
        // Null and -1 values are ignored; any other value starts the countdown.
        mViewModel.getTimeLimitDataLiveEvent().observe(this, Observer { timeLimit ->
            if (timeLimit != null && timeLimit != -1L)
                showCountTimer(timeLimit)
        })
    }


    /**
     * Re-checks withdrawal before submitting; a result of 1 shows the dialog instead of
     * submitting, and any other result submits with the auto flag passed through.
     */
    internal fun submitData(isAutoSubmit: Boolean = false) {
        APlayer.instance.stopPlay()
        mViewModel.withdraw(assignmentBean.receivedId.toString()).observe(this, Observer<Int?> {
            if (it != null && it == 1) {
                showWithdrawDialog()
            }else {
                mViewModel.submitData(2, isAutoSubmit)
            }
        })
    }


    private fun initTitleData() {
        GwUtil.setDefaultRefreshRate()
        val name = assignmentBean.classify.getName()
        // Choosing the button label also starts the timing path: exams go through
        // examTimedBusiness and other kinds observe the time-limit event.
        findViewById<TextView>(R.id.btSubmit).text = if (assignmentBean.classify == AssignmentClassify.EXAM) {
            examTimedBusiness()
            "交卷"
        } else {
            timeLimitObserver()
            "提交$name"
        }

        findViewById<TextView>(R.id.tvTitle).text =
                "${TimeUtils.timeFormat(assignmentBean.pubtime, TimeUtils.sFormatMD)} ${assignmentBean.name}"

        // A submitted assignment, or a deadline that is null or not positive (null counts as 0),
        // hides the countdown text.
        if (assignmentBean.submitState == AssignmentSubmitStateEnum.SUBMITED_ANSWER
            || assignmentBean.deadline ?: 0L <= 0L
        ) {
            findViewById<ResizeIconTextView>(R.id.submitTime).visibility = View.GONE
            countTimeText.visibility = View.GONE
        } else {
            findViewById<ResizeIconTextView>(R.id.submitTime).visibility = View.GONE
            findViewById<ResizeIconTextView>(R.id.submitTime).text =
                    "${TimeUtils.timeFormat(assignmentBean.deadline, TimeUtils.sFormatG)}前提交"
        }

        // Unsubmitted work goes through a check and a confirmation dialog; any other state submits
        // directly.
        findViewById<TextView>(R.id.btSubmit).clickWithTrigger(1500) {
            //不是未提交才做提交
            val submitState = assignmentBean.submitState
            when {
                AssignmentSubmitStateEnum.getAssignmentSubmitStateByCode(submitState.code).isNotSubmit -> {

                    // Handwriting is disabled while checking, and cancelSubmit re-enables it
                    // unless hideAction is set.
                    EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))

                    MainScope().launch {
                        getBaseView().showLoading("正在检查数据...", canCancel = false, canOutTouchDismiss = false)
                        // The pair's first value is the count of unanswered questions and its
                        // second is the question number shown in the prompt; it is computed on the
                        // IO dispatcher.
                        val withContext = withContext(Dispatchers.IO) {
                            mViewModel.getDoExerciseNum()
                        }
                        getBaseView().dismissLoading()
                        //未答题目数量，未做的题目
                        if (withContext.first > 0) {
                            val errorHint = "第${withContext.second}题未作答,是否确认提交？"
                            getBaseView().showAlert(if (withContext.first <= 0) "确认提交？" else errorHint,
                                    null, null, null, false, false, object : IBaseView.CallbackResult {
                                override fun onPositiveCheck() {
                                    // needStopSave and autosave are turned off before submitting,
                                    // so neither onDestroy nor the autosave writes after the
                                    // submission.
                                    needStopSave = false
                                    mViewModel.closeAutoSave()
                                    submitData(false)
                                }

                                override fun onNegativeCheck() {
                                    cancelSubmit()
                                }
                            })
                            logger.info("未做的题目数：${withContext.first}")
                        } else {
                            getBaseView().showAlert("提交${name}后答案不可修改，确认提交？", null, null, null,
                                    false, false, object : IBaseView.CallbackResult {
                                override fun onPositiveCheck() {
                                    needStopSave = false
                                    mViewModel.closeAutoSave()
                                    submitData(false)
                                }

                                override fun onNegativeCheck() {
                                    cancelSubmit()
                                }
                            })
                        }
                    }

                }
                else -> {
                    // Same order as the confirmed path: saving is disabled first, then the submit
                    // runs.
                    needStopSave = false
                    mViewModel.closeAutoSave()
                    submitData(false)
                }
            }
        }

        val errorLiveData = mViewModel.getErrorDialogNotifyLiveEvent()

        // Empty messages are ignored; each non-empty message builds a fresh dialog that replaces
        // the previous reference.
        errorLiveData.observe(this, Observer { errorMsg ->
            if (TextUtils.isEmpty(errorMsg)) {
                return@Observer
            }
            timerHintDialog = CountTimerHintDialog(this)
                    .setType(1)
                    .setMsg(errorMsg!!)
            timerHintDialog?.setOnDismissListener {
                // After a timeout, dismissing the dialog saves and leaves instead of restoring
                // answering.
                if (isLimitTime) {
                    mViewModel.saveData(isAutoSave = false, isGoBack = true)
                    return@setOnDismissListener
                }
                // The page stays frozen if answering is not allowed or hideAction is set;
                // otherwise handwriting is re-enabled.
                if (!canAnswer || isLimitTime || hideAction) {
                    freezePage()
                    acDelegate?.rightAdapter?.canAnswer = false
                } else {
                    EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
                }
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                timerHintDialog?.show()
            } else {
                timerHintDialog?.dismiss()
            }
        })

        // Null values are ignored; a value updates both this flag and the class-level
        // BoardRecyclerView flag.
        mViewModel.canAnswer().observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            logger.info("是否能够作答：$it")
            canAnswer = it
            BoardRecyclerView.canAnswer = it
        })
    }

    var canAnswer = true
    /**
     * Receives every countdown value; the base ignores it.
     */
    open fun setTvTime(seconds: Long) {}


    /**
     * Handwriting comes back only when the page is not in view-only mode.
     */
    internal fun cancelSubmit() {
        if (!hideAction) {
            EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
        }
        getBaseView().showToast("取消提交")
    }

    //关闭刷新频率提醒
    private fun showCountTimer(time: Long) {
        // isExaming is set only for exams.
        if (assignmentBean.classify == AssignmentClassify.EXAM) isExaming = true
        countTimeText.visibility = View.VISIBLE
        GwUtil.closeRefresh()
        // A null tick is shown as 0. Only an actual 0 triggers the auto-submit.
        // The countdown observer is added once, however many times this runs.
        if (!countTimerObserved) {
        countTimerObserved = true
        mViewModel.getCountTimerLiveData().observe(this, Observer { countTimer ->
            setTvTime(countTimer ?: 0L)

            if (countTimer != null && countTimer == 0L) {
                // needStopSave is cleared here because submitData saves through the view model,
                // and onDestroy must not save again.
                needStopSave = false
                isLimitTime = true
                freezePage()
                getBaseView().hideAlert()
                acDelegate?.destroy()
                submitData(isAutoSubmit = true)
            }
        })
        }

        // Starts or restarts the countdown from the given value on every call.
        mViewModel.startCountTimerObservable(time)
    }

    /**
     * Ensures showCountTimer attaches the countdown observer only once.
     */
    private var countTimerObserved = false

    /**
     * Does nothing before the delegate exists. Otherwise it marks the right adapter as submitted,
     * disables editing, handwriting and recording, redraws both lists, then calls onResume so the
     * time checks run again.
     */
    internal fun freezePage() {
        acDelegate?.let {
            hideAction = true
            BoardRecyclerView.canAnswer = false
            it.rightAdapter.submitState = AssignmentSubmitStateEnum.SUBMITED_ANSWER
            it.rightMF?.canEdit(false)
            EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
            EventBus.getDefault().post(RecordStatue.RECORD_COMPLETE)
            it.leftAdapter.notifyDataSetChanged()
            it.rightAdapter.notifyDataSetChanged()
            onResume()
        }
    }

    /**
     * Both maps are filled only for non-stem assignments, and the jump handlers use !!, so a
     * questionId absent from a map throws.
     */
    private val answerIndexMap = HashMap<String, Int>()
    private val questionIndexMap = HashMap<String, Int>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleQuestionListJump(event: AnswerTitleClickEvent) {
        // questionIndexMap is 0-based, so the left list gets one added; question index 2 scrolls
        // to position 3.
        acDelegate?.leftList?.scrollToPosition(questionIndexMap[event.item.bean.questionId!!]!! + 1)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleAnswerListJump(event: QuestionTitleClickEvent) {
        // answerIndexMap already stores index + 1, so it is used as is.
        acDelegate?.rightList?.scrollToPosition(answerIndexMap[event.item.questionBean!!.questionId!!]!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExplainOrSolutionEvent(event: ExplainOrSolutionEvent) {
        // The solution popup needs position ≥ 1 because the adapter item is at position - 1. Its
        // size is half the screen width by the screen height minus 60 dp; on a 1920×1200 screen
        // the width is 960.
        if (event.isSolution && event.position >= 1) {
            var width = 0
            var height = 0
            val point = Point()
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(point)
            width = point.x / 2
            height = point.y - 60.toPx()
            acDelegate?.rightAdapter?.let { rightAdapter ->
                rightAdapter.getItem(event.position - 1)?.let {
                    it as AssignmentAnswerBeanWrapper
                    val questionId = it.bean.questionId
                    val answerImgs = mutableListOf<QuestionContentImage>()
                    val solutionImgs = mutableListOf<QuestionContentImage>()

                    // For answer-card sources or non-comprehensive items, only the item's own
                    // images are used. For a comprehensive question, images are gathered from
                    // every sub row with the same questionId.
                    if (assignmentBean.source.isAnswerCard || it.itemType != QuestionType.COMPREHENSIVE.code) {
                        it.bean.answerImageEntity?.let { bean -> answerImgs.add(bean) }
                        it.bean.explanationImageEntity?.let { bean -> solutionImgs.add(bean) }
                    } else {
                        acDelegate?.rightAdapter?.data?.let { list ->
                            for (item in list) {
                                //判断是否是解答题子题
                                if (item !is AssignmentAnswerBeanWrapper) continue
                                val answerBeanWrapper = item
                                if (!answerBeanWrapper.isSub || answerBeanWrapper.bean.questionId != it.bean.questionId) continue
                                answerBeanWrapper.bean.answerImageEntity?.let { bean ->
                                    answerImgs.add(bean)
                                }
                                answerBeanWrapper.bean.explanationImageEntity?.let { bean ->
                                    solutionImgs.add(bean)
                                }
                            }
                        }
                    }

                    showExplainOrSolution(
                            questionId!!, Size(width, height), answerImgs, solutionImgs
                    )
                } ?: return
            } ?: return
        } else {
            // Other events open the review screen with the bean at position - 1 and the first
            // question wrapper's isStemDTO flag; when position is below 1 it passes null and
            // false.
            goAssignmentReviews(
                    event.type,
                    if (event.position >= 1) acDelegate?.rightAdapter?.getItem(event.position - 1)?.let { it as AssignmentAnswerBeanWrapper }?.bean else null,
                    if (event.position >= 1) acDelegate?.questionBean?.let {
                        if (it.isNotEmpty()) {
                            (acDelegate?.questionBean?.get(0) as AssignmentQuestionBeadWrapper).isStemDTO
                        } else false
                    } ?: false else false
            )
        }
    }

    /**
     * 问答弹框
     */
    open fun showExplainOrSolution(
            questionId: String, size: Size, answerImgs: List<QuestionContentImage>?,
            solutionImgs: List<QuestionContentImage>?,
            onSwitchClickListener: AnswerSolutionPopupWindow.OnSwitchClickListener? = null
    ) {
        // The popup is anchored to the vBottomLine view.
        AnswerSolutionPopupWindowUtil.showExplainOrSolution(
                findViewById(R.id.vBottomLine), questionId, size, answerImgs, solutionImgs,
                onSwitchClickListener = onSwitchClickListener
        )
    }


}
