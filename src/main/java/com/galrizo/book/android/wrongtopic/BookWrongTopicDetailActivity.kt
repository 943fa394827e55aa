/*
 * Shows one wrong question's detail screen: a left RecyclerView holds the question stem and its
 * strokes, and a right ViewPager holds one WTAnswerFragment per past answer, with pen and eraser
 * controls in the title bar. onCreate reads the intent into questionBean, registers with EventBus,
 * and builds the title, stem list and pager before asking the view model for answer detail. That
 * response rebuilds the pages and reloads the stem. Pen colour and size are persisted under
 * WRONG_TOPIC_KEY and broadcast over EventBus to the fragments, while the stem adapter is
 * refreshed in place. Handwriting goes through doHandDrawSave on page change, pause, opening the
 * reform screen and back.
 */
package com.galrizo.book.android.wrongtopic

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.util.Size
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.android.R
import com.galrizo.book.android.view.FootViewUtil
import com.galrizo.book.android.view.TitleView
import com.galrizo.book.android.view.WrongQsContentFootView
import com.galrizo.book.android.wrongtopic.fragment.WTAnswerFragment
import com.galrizo.book.android.wrongtopic.reform.BookAndroidReformDetailActivity
import com.galrizo.book.api.response.AddtionNote
import com.galrizo.book.api.response.Statistic
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.datasource.Constant
import com.galrizo.book.lib.datasource.bean.BusEvent
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.dialog.knowledge.releaseLabelView
import com.galrizo.book.lib.enums.PenColorValue
import com.galrizo.book.lib.event.BaseEvent
import com.galrizo.book.lib.event.ExplainAndSolutionEvent
import com.galrizo.book.lib.listener.OnPopItemSelectListener
import com.galrizo.book.lib.model.BookWrongTopicViewModel
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.utils.SpUtils
import com.galrizo.book.lib.view.AnswerSolutionPopupWindow
import com.galrizo.book.lib.view.AnswerSolutionPopupWindowUtil
import com.galrizo.book.lib.view.dropdown.IsMasterPagePop
import com.galrizo.book.lib.view.dropdown.PopWinPen
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.galrizo.lifecycleui.BaseRxLifecycleActivity
import com.galrizo.materialspreview.aplay.player.APlayer
import com.zennevo.base.notepad.NotePadMode
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_book_wrong_topic_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 错题详情
 */
class BookWrongTopicDetailActivity :
        BaseRxLifecycleActivity<BookWrongTopicViewModel>(),
        PopWinPen.PenSelectListener,
        TitleView.TitleClickListener {

    /**
     * 错题带入的数据
     */
    var questionBean: WrongQuestionBean? = null

    /**
     * 在列表中的位置，方便刷新
     */
    var currentPos = 0

    /**
     * 错题详情的题目类型
     */
    var qsType = ExeBookQuestionType.Type.WRONG_QUESTION

    /**
     * 笔状态弹窗
     */
    private var mPopWinPen: PopWinPen? = null

    /**
     * 掌握状态弹窗
     */
    private var isMasterPagePop: IsMasterPagePop? = null

    /**
     * 作答详情页fragment集合
     */
    private val fragmentList: MutableList<Fragment> = ArrayList()

    /**
     * 题干笔画view适配器
     */
    private val questionStemAdapter = QuestionStemAdapter()

    /**
     * 作答详情页适配器
     */
    private var answerPagerAdapter: AnswerPagerAdapter = AnswerPagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

    /**
     * 埋点入参
     */
    private val map = HashMap<String, Any>()

    /**
     * 进入详情页的时间
     */
    private var currentTime: String? = null

    /**
     * 题干点数据
     */
    private var stemData: List<BookQuestionBeadWrapper> = ArrayList()

    /**
     * 是否能画
     */
    private var canDraw = true

    /**
     * 答案弹窗工具类
     */
    private val answerSolutionPopupWindowUtil = AnswerSolutionPopupWindowUtil()

    /**
     * 脚布局
     */
    private var wrongQsContentFootView: WrongQsContentFootView? = null

    /**
     * 判断下脚布局是否已经init过
     */
    private var isFootInit = false

    /**
     * 当前笔颜色
     */
    private var penColor = PenColorValue.TYPE_LIGHT_BLUE.colorName

    /**
     * 当前笔画模式
     */
    private var penSize = PopWinPen.PEN_MEDIUM

    /**
     * 记录当前状态是笔还是橡皮
     */
    private var notePadMode: NotePadMode = NotePadMode.DRAW

    /**
     * 记录当前页脚
     */
    private var currentPage = 0

    /**
     * 记录当前页面
     */
    private var currentFragment: WTAnswerFragment? = null

    /**
     * 日志
     */
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.WRONG_QUESTION.getLogName())

    companion object {
        // Suffix passed to Constant.getNotePenColor, Constant.getNotePenMode and PopWinPen.show,
        // so this screen's pen colour and size are stored under their own preference keys.
        const val WRONG_TOPIC_KEY = "_android_wrong_topic"
    }

    override fun createViewModel(): BookWrongTopicViewModel {
        // The base class exposes the result as mViewModel, which every load, save, delete and
        // data-point call below goes through.
        return ViewModelFactory.providerViewModel(this, application, BookWrongTopicViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters: initView fills questionBean from the intent, and initData and the entry
        // data point below dereference it with !!, so the bean must be present before they run.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_wrong_topic_detail)
        initView()
        initData()
        // Captured once here and reused in onDestroy as the entry time sent with the leave data
        // point.
        currentTime = mViewModel.getCurrentTime()
        map["question_id"] = questionBean!!.wrongQuestion.questionId
        mViewModel.dataBuriedPoint("entry_wrong_question", "2", map, currentTime!!)
    }

    private fun initView() {
        // getPrevIntent runs first because initTopView reads questionBean's mastered flag and
        // qsType. The isRegistered check keeps the same subscriber from being registered with
        // EventBus twice.
        getPrevIntent()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initTopView()
        initLeftView()
        initRightView()
    }

    private fun getPrevIntent() {
        // The cast is to a non-null type, so a missing extra throws here. bookQsType falls back to
        // code 1 when absent and is mapped through getTypeByCode.
        questionBean = intent.getSerializableExtra("questionBean") as WrongQuestionBean
        currentPos = intent.getIntExtra("currentPos", 0)
        qsType = ExeBookQuestionType.getTypeByCode(intent.getIntExtra("bookQsType", 1))
    }

    override fun onInoperable() {
    }

    private fun initData() {
        // A null response skips the pager rebuild and only loads the stem with no additional
        // notes.
        mViewModel.getNetAnswerResponse().observe(this, Observer { response ->
            if (response == null) {
                initStemData()
                return@Observer
            }
            // Mastered state and counts are written back onto the shared bean, so the More popup
            // and the reform screen see the server values.
            questionBean?.wrongQuestion?.mastered = response.mastered
            questionBean?.let {
                it.wrongQuestion.wrongCount = response.wrongCount
                it.wrongQuestion.answerCount = response.answerCount
            }
            // Only the first response reaches the footer, because initFootData sets isFootInit on
            // its first call.
            initFootData(response.hasMicroCourse, response.hasSimilarQuestion)
            // The pages are reset before rebuilding, because refreshData triggers this observer
            // again after a reform submit. currentPage returns to 0 to match the reset tab.
            fragmentList.clear()
            currentPage = 0
            tabContainer.removeAllViewsInLayout()
            val list: MutableList<String> = ArrayList()
            for (i in response.historyQuestionAnswerList.indices) {
                val answer = response.historyQuestionAnswerList[i]
                val statistics = response.statistics
                // Tab label: when the answer time and the current time give the same sFormatY
                // text, the label is "MM/dd", otherwise "yy/MM/dd".
                var date = if (com.galrizo.base.utils.TimeUtils.timeFormat(answer.time.toLong(), com.galrizo.base.utils.TimeUtils.sFormatY) == com.galrizo.base.utils.TimeUtils.timeFormat(System.currentTimeMillis(), com.galrizo.base.utils.TimeUtils.sFormatY)) {
                    com.galrizo.base.utils.TimeUtils.timeFormat(answer.time.toLong(), "MM/dd")
                } else com.galrizo.base.utils.TimeUtils.timeFormat(answer.time.toLong(), "yy/MM/dd")
                // The first entry always shows the fixed recent-answer label instead of its date.
                if (i == 0) date = "最近作答"
                list.add(date)
                val fragment = WTAnswerFragment()
                fragment.qsType = qsType
                fragment.canDraw = canDraw
                fragment.setData(questionBean, answer, statistics, response.labelList, response.knowledgeList)
                fragmentList.add(fragment)
            }
            // With no history, a single page with a null answer and an empty Statistic is added.
            // The pager then has at least one page, so fragmentList[currentPage] stays valid for
            // later saves.
            if (response.historyQuestionAnswerList.isNullOrEmpty()) {
                list.add("最近作答")
                val fragment = WTAnswerFragment()
                fragment.qsType = qsType
                fragment.canDraw = canDraw
                fragment.setData(questionBean, null, Statistic(), response.labelList, response.knowledgeList)
                fragmentList.add(fragment)
            }
            // The adapter takes the fragments and their labels together. The tab strip is then
            // notified and moved back to the first tab to match currentPage = 0.
            answerPagerAdapter.setData(fragmentList, list)
            answerTimeTB.notifyDataSetChanged()
            answerTimeTB.currentTab = 0
            // The stem is reloaded with the response's additional stem notes, which also reapplies
            // the stored pen state.
            this.initStemData(response.additionStemNotes)
        })
        // Fires after deleteQuestionById succeeds. It logs the removal with a local map that
        // shadows the field, posts a go-next event carrying currentPos (the event type depends on
        // qsType), and closes the screen.
        mViewModel.getRemoveEvent().observe(this, Observer {
            val map = HashMap<String, String>()
            map["question_id"] = questionBean!!.wrongQuestion.questionId
            AliyunDataLogConfig.dataBuriedPoint("remove_question", DataBuriedPointPort.PORT_ANDROID, map)
            when (qsType) {
                ExeBookQuestionType.Type.WRONG_QUESTION -> {
                    EventBus.getDefault().post(BaseEvent(BaseEvent.EventWrongQsGoNextQuestion, currentPos))
                }
                else -> EventBus.getDefault().post(BaseEvent(BaseEvent.EventTopicQsGoNextQuestion, currentPos))
            }
            finish()
        })
        // The first load passes the bean's dataChangeTime. refreshData later passes the current
        // time instead.
        mViewModel.getNewAnswerDetail(this, qsType, questionBean!!.wrongQuestion.id, questionBean!!.wrongQuestion.dataChangeTime)

        // A true result only flips the local mastered flag. The popup request sent !mastered, so
        // the flip brings the bean in line with what was requested.
        mViewModel.getMastedStatue().observe(this, Observer {
            if (it == true) {
                questionBean?.wrongQuestion?.let {
                    val mastered = questionBean?.wrongQuestion?.mastered ?: false
                    it.mastered = !mastered
                }
            }
        })
    }

    /**
     * 初始化状态栏
     */
    @SuppressLint("InflateParams")
    private fun initTopView() {
        // The pen popup reports its choices back through setPenColor and setPenMode, because this
        // activity is set as its penSelectListener.
        topicTitleView.setTitleType(TitleView.TITLE_TOPIC)
        mPopWinPen = PopWinPen(this).also {
            val penView = View.inflate(this@BookWrongTopicDetailActivity, R.layout.book_pen_pop_win_android_view, null)
            it.contentView = penView
        }

        topicTitleView.setTitleClickListener(this@BookWrongTopicDetailActivity)
        mPopWinPen!!.penSelectListener = this@BookWrongTopicDetailActivity
        IsMasterPagePop(this@BookWrongTopicDetailActivity).also {
            val masterActivityView = View.inflate(this@BookWrongTopicDetailActivity, R.layout.book_is_master_page_view, null)
            it.contentView = masterActivityView
            val mastered = questionBean?.wrongQuestion?.mastered ?: false
            // The grasp status is the inverse of mastered; the More branch of selectTitleMode
            // applies the same inversion before each show.
            it.setGraspStatue(!mastered)
            isMasterPagePop = it
        }

        // Remove calls deleteQuestionById, whose result arrives through getRemoveEvent. Mastered
        // sends the toggled value, whose result arrives through getMastedStatue. Any other
        // position clears the selected state of the More button.
        isMasterPagePop!!.setOnPopItemSelectListener(object : OnPopItemSelectListener {
            override fun onItemSelected(position: Int) {
                when (position) {
                    IsMasterPagePop.doRemove -> {
                        mViewModel.deleteQuestionById(this@BookWrongTopicDetailActivity, qsType, questionBean!!.wrongQuestion.id)
                    }
                    IsMasterPagePop.doMasted -> {
                        val mastered = questionBean?.wrongQuestion?.mastered ?: false
                        mViewModel.setMastedStatue(this@BookWrongTopicDetailActivity, questionBean!!.wrongQuestion.id, questionBean!!.wrongQuestion.questionId, !mastered, "2")
                    }
                    else -> {
                        findViewById<FrameLayout>(R.id.flMore).isSelected = false
                    }
                }
            }

        })

        SignaturePad.resetPenStatus()
        // Only wrong questions show the reform label; every other type shows the practise label.
        when (qsType) {
            ExeBookQuestionType.Type.WRONG_QUESTION -> {
                topicTitleView.setReformText(getString(R.string.reform))
            }
            else -> {
                topicTitleView.setReformText(getString(R.string.practise))
            }
        }

    }

    /**
     * 初始化左边布局
     */
    private fun initLeftView() {
        // The header is added once here. The footer is added later by initFootData, and only when
        // the first response has a micro course or a similar question.
        questionStemRC.layoutManager = RecyclerViewNoBugLinearLayoutManager(this)
        questionStemRC.adapter = questionStemAdapter
        questionStemAdapter.addHeaderView(getStemHeadView())
    }

    /**
     * 初始化题干数据
     */
    private fun initStemData(additionStemNotes: List<AddtionNote> = ArrayList()) {
        // initPenStatue runs first because it pushes pen settings into questionStemAdapter, which
        // needs its adapter already attached.
        initPenStatue()
        stemData = mViewModel.getStemDataList(questionBean!!, additionStemNotes)
        // The post call defers the work until after layout, so the RecyclerView's measured width
        // and height reach the adapter before the list is set.
        questionStemRC.post(Runnable {
            questionStemAdapter.itemWidth = questionStemRC.width
            questionStemAdapter.layoutH = questionStemRC.height
            questionStemAdapter.setList(stemData)
        })
        questionStemRC?.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    //防止首次滑动做多次重复操作
                    var isStartRunning = false

                    // The scroll state is mirrored into the adapter. SCROLL_START goes out once
                    // per gesture, guarded by isStartRunning, and SCROLL_STOP goes out when the
                    // list becomes idle.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        questionStemAdapter.recyclerViewState = newState
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 滑动停止
                            isStartRunning = false
                            notifyFlag(recyclerView, BaseBookRightAdapter.SCROLL_STOP)
                        } else {
                            if (!isStartRunning) { // 滑动开始
                                notifyFlag(recyclerView, BaseBookRightAdapter.SCROLL_START)
                            }
                            isStartRunning = true
                        }
                    }

                    private fun notifyFlag(recyclerview: RecyclerView, flag: String) {
                        val layoutManager = recyclerview.layoutManager as LinearLayoutManager?
                        val firstVisibleItemPosition = layoutManager!!.findFirstVisibleItemPosition()
                        // Only the visible rows are rebound, with the flag as payload. For
                        // example, if the first visible position is 3 and there are 2 children,
                        // positions 3 and 4 receive the flag.
                        questionStemAdapter.notifyItemRangeChanged(firstVisibleItemPosition, recyclerview.childCount, flag) // 局部刷新数据
                    }
                })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back goes through back(), which saves and lets the view model close the screen.
        // Returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(baseContext)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 初始化笔画状态，只能在设置了adapter后使用，否则错误
     */
    private fun initPenStatue() {
        // The stored colour and size are read with defaults of light blue and PEN_MEDIUM. They are
        // reapplied through the setters, which persist them again, broadcast them and refresh the
        // stem.
        penColor = SpUtils.instance.getString(Constant.getNotePenColor(WRONG_TOPIC_KEY), PenColorValue.TYPE_LIGHT_BLUE.colorName)
        penSize = SpUtils.instance.getInt(Constant.getNotePenMode(WRONG_TOPIC_KEY), PopWinPen.PEN_MEDIUM)
        setPenColor(penColor)
        setPenMode(penSize)

        // The title bar's pen and eraser highlight is only updated while drawing is enabled.
        if (canDraw) {
            topicTitleView.updateUI(notePadMode == NotePadMode.DRAW, notePadMode == NotePadMode.ERASER)
        }
    }

    private fun getStemHeadView(): View {
        val headerView =
                LayoutInflater.from(baseContext).inflate(R.layout.item_book_head, null)
        // Inflated without a parent; the title text comes from a string resource.
        if (headerView != null) {
            val title: TextView = headerView.findViewById(R.id.tvTitle)
            title.text = resources.getString(R.string.question_topic_name)
        }
        return headerView
    }

    private fun getLeftFootView(): View {
        // Each call creates a new footer view and keeps it, so initFootData can pass it data right
        // after adding it.
        wrongQsContentFootView = WrongQsContentFootView(this)
        wrongQsContentFootView!!.qsType = qsType
        return wrongQsContentFootView!!
    }

    private fun initFootData(hasMicroCourse: Boolean, hasSimilarQuestion: Boolean) {
        if (isFootInit) {
            return
        }
        isFootInit = true
        // isFootInit is already set at this point, so a response without either item means no
        // footer for the rest of this screen's life.
        if (!hasMicroCourse && !hasSimilarQuestion) {
            logger.info("没有视频讲解和相似题")
            return
        }
        questionStemAdapter.addFooterView(getLeftFootView())
        // The pair order is (hasMicroCourse, hasSimilarQuestion), matching the order of the
        // parameters.
        val pair = Pair(hasMicroCourse, hasSimilarQuestion)
        wrongQsContentFootView?.setData(pair, questionBean)
    }

    /**
     * 初始化右边布局
     */
    private fun initRightView() {
        initTab()
    }

    /**
     * 初始化作答详情分页，切换页面时保存上一页的笔画
     */
    private fun initTab() {
        tabContainer.adapter = answerPagerAdapter
        // Up to five pages on each side of the current one stay alive, so their strokes survive
        // switching tabs.
        tabContainer.offscreenPageLimit = 5
        tabContainer.setScrollAnim(true)
        tabContainer.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // currentFragment is only assigned here, and it is the fragment that back() saves.
                currentFragment = fragmentList[position] as WTAnswerFragment
            }

            override fun onPageSelected(position: Int) {
                // currentPage still holds the old index at this point, so the page being left is
                // saved before the new index is stored. Positions past the list are ignored.
                if (position > fragmentList.size - 1) {
                    return
                }
                doHandDrawSave(stemData, fragmentList[currentPage] as WTAnswerFragment)
                currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // The tab strip is bound after the adapter is set, so it reads the page titles from that
        // adapter.
        answerTimeTB.setViewPager(tabContainer)
    }

    override fun setPenColor(color: String) {
        // The colour is kept, persisted, broadcast to the answer fragments, shown on the title
        // dot, and pushed to the stem rows.
        penColor = color
        SpUtils.instance.putString(Constant.getNotePenColor(WRONG_TOPIC_KEY), color)
        EventBus.getDefault().post(BaseEvent(BaseEvent.EventChangePenColor, color))
        topicTitleView.setDotBgByColor(color)
        refreshStemStatue()
    }

    override fun setPenMode(mode: Int) {
        // The size is persisted either way. In eraser mode the eraser event is broadcast instead
        // of the size event, so changing the size while erasing keeps the eraser active.
        penSize = mode
        SpUtils.instance.putInt(Constant.getNotePenMode(WRONG_TOPIC_KEY), mode)
        if (notePadMode == NotePadMode.DRAW) {
            EventBus.getDefault().post(BaseEvent(BaseEvent.EventChangeToPenWithSize, mode))
        } else {
            EventBus.getDefault().post(BaseEvent<Any>(BaseEvent.EventChangeToEraser))
        }
        topicTitleView.setDotView(mode)
        refreshStemStatue()
    }

    private fun refreshStemStatue() {
        // Pushes the colour, size, drawability and mode into the adapter. The visible rows are
        // then rebound with penConfig as payload, the same partial-refresh range the scroll
        // listener uses.
        logger.info("当前是否可写:${canDraw},当前笔状态:${notePadMode == NotePadMode.DRAW },橡皮状态:${notePadMode == NotePadMode.ERASER }")
        questionStemAdapter.penConfig.update(penColor, penSize.toFloat(), canDraw)
        questionStemAdapter.mode = notePadMode
        val layoutManager = questionStemRC.layoutManager as LinearLayoutManager?
        val firstVisibleItemPosition = layoutManager!!.findFirstVisibleItemPosition()
        questionStemAdapter.notifyItemRangeChanged(firstVisibleItemPosition, questionStemRC.childCount, questionStemAdapter.penConfig) // 局部刷新数据
    }

    override fun selectTitleMode(v: View, mode: Int) {
        // v.isSelected carries the toggled state of the tapped button. notePadMode is set before
        // setPenStatue, so the refresh inside it pushes the new mode.
        logger.info("selectTitleMode mode:" + mode)
        when (mode) {
            TitleView.PNE -> {
                if (v.isSelected) {
                    notePadMode = NotePadMode.DRAW
                    setPenStatue(true)
                    mPopWinPen!!.isFocusable = true
                    if (!mPopWinPen!!.isShowing) {
                        mPopWinPen!!.show(v, WRONG_TOPIC_KEY)
                    }
                } else {
                    setPenStatue(false)
                }
            }
            TitleView.ERASER -> {
                if (v.isSelected) {
                    notePadMode = NotePadMode.ERASER
                    setPenStatue(true)
                    EventBus.getDefault().post(BaseEvent<Any>(BaseEvent.EventChangeToEraser))
                } else {
                    setPenStatue(false)
                }
            }

            // The grasp state and the master option's visibility are refreshed before each show.
            // The master option only appears for wrong questions.
            TitleView.MORE -> {
                if (v.isSelected) {
                    val mastered = questionBean?.wrongQuestion?.mastered ?: false
                    isMasterPagePop!!.setGraspStatue(!mastered)
                    isMasterPagePop!!.setCanShowMaster(qsType == ExeBookQuestionType.Type.WRONG_QUESTION)
                    isMasterPagePop!!.show(v)
                }
            }
            TitleView.REFORM -> {
                logger.info("selectTitleMode TitleView.REFORM")
                when (qsType) {
                    ExeBookQuestionType.Type.WRONG_QUESTION -> {
                        AliyunDataLogConfig.dataBuriedPoint("renewal", DataBuriedPointPort.PORT_ANDROID)
                    }
                    else -> AliyunDataLogConfig.dataBuriedPoint("practice_typical_questions", DataBuriedPointPort.PORT_ANDROID)
                }
                // The current page is saved first, so strokes drawn here are persisted before the
                // reform screen opens. The bean and the type code are passed as extras.
                if (!fragmentList.isNullOrEmpty() && currentPage <= fragmentList.size - 1) {
                    logger.info("selectTitleMode doHandDrawSave")
                    doHandDrawSave(stemData, fragmentList[currentPage] as WTAnswerFragment)
                }
                val startActivity = Intent(this, BookAndroidReformDetailActivity::class.java)
                startActivity.putExtra("book_question_bean", questionBean as Serializable?)
                startActivity.putExtra("bookQsType", qsType.code)
                startActivity(startActivity)
                logger.info("selectTitleMode startActivity:BookAndroidReformDetailActivity")
            }
        }
    }

    override fun back(context: Context) {
        // Saves with needLoad and needClose set, leaving the view model to reload and close. A
        // null currentFragment makes doHandDrawSave finish the screen directly.
        doHandDrawSave(stemData, currentFragment, true, true)
    }

    /**
     * 设置笔状状态，主要主要是题干是是否能画
     * canUse:是否可画
     */
    private fun setPenStatue(canUse: Boolean) {
        // The answer fragments are notified before canDraw changes. refreshStemStatue then applies
        // the new value to the stem rows.
        EventBus.getDefault().post(BaseEvent(BaseEvent.EventCanPenUse, canUse))
        canDraw = canUse
        refreshStemStatue()
    }

    /**
     * 保存 手写笔画数据
     * needLoad：保存后是否刷新详情
     * needClose：保存后是否关闭详情
     */
    fun doHandDrawSave(bookQuestionBeadWrapper: List<BookQuestionBeadWrapper>, fragment: WTAnswerFragment?, needLoad: Boolean = false, needClose: Boolean = false) {
        // Without a fragment there is nothing to save, so the screen closes.
        if (fragment == null) {
            finish()
            return
        }
        // 手写笔画是否修改过
        var pathIsModify = false

        // pathIsModify becomes true if any answer content or any stem item changed. saveNote is
        // still called when it is false, together with currentPage and both data lists.
        for (content in fragment.getAnswerData()) {
            if (content.isPathChange) {
                pathIsModify = true
                break
            }
        }
        for (content in bookQuestionBeadWrapper) {
            if (content.pathIsModify) {
                pathIsModify = true
                break
            }
        }
        mViewModel.saveNote(qsType, questionBean!!.wrongQuestion.id, bookQuestionBeadWrapper, currentPage, fragment.getAnswerData(), pathIsModify, needLoad, needClose)
    }

    override fun onDestroy() {
        // The entry time is added to the field map, which already holds question_id from onCreate,
        // before the leave data point is sent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        questionStemAdapter.destroy()
        map["entry_wrong_question_time"] = currentTime!!
        mViewModel.dataBuriedPoint("leave_wrong_question", "2", map)
        FootViewUtil.doRelease()
        releaseLabelView()
        super.onDestroy()
    }

    override fun onStop() {
        // The answer popups and the audio player are released whenever the screen leaves the
        // foreground.
        answerSolutionPopupWindowUtil.release()
        APlayer.instance.stopPlay()
        APlayer.instance.release()
        super.onStop()
    }

    /**
     * Returns early when the unfolded bean has no content. The popup is half the screen wide and
     * the screen height minus the title bar tall; for example, a 1920×1200 screen with a 100 px
     * title gives 960×1100.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExplainOrSolutionEvent(event: ExplainAndSolutionEvent) {
        val contentList = mViewModel.unfoldQuestionBean(questionBean!!)
        if (contentList.size <= 0) {
            return
        }
        val content = contentList[event.position]
        val windowSize = Point()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(windowSize)
        val width = windowSize.x / 2
        val height = windowSize.y - topicTitleView.measuredHeight
        answerSolutionPopupWindowUtil.showExplainOrSolution(topicTitleView, content.id, Size(width, height), content.answerImage, content.objectiveAnswerTexts, content.explanationImage, {

        }, onSwitchClickListener = object : AnswerSolutionPopupWindow.OnSwitchClickListener {
            override fun onClick(isDefault: Boolean) {
                logger.info("showExplainOrSolution isDefault:" + isDefault)
            }
        })
    }

    /**
     * A reform submit reloads the detail with the current time and false as the last argument, and
     * the response observer rebuilds the pages. TYPE_CANT_REDRAW turns off redraw in the title
     * bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: BusEvent) {
        when (event.eventType) {
            BusEvent.TYPE_REFORM_SUBMIT -> {
                mViewModel.getNewAnswerDetail(this, qsType, questionBean!!.wrongQuestion.id, System.currentTimeMillis().toString(), false)
            }
            BusEvent.TYPE_CANT_REDRAW -> {
                topicTitleView.setCanReDraw(false)
            }
        }
    }

    /**
     * 进入后台时保存当前页的笔画
     */
    override fun onPause() {
        // Saves the current page when the screen goes to the background. Any exception, such as
        // from indexing before any page exists, is logged and pause continues.
        try {
            doHandDrawSave(stemData, fragmentList[currentPage] as WTAnswerFragment)
            logger.info("错题详情-后台时保存笔记")
        } catch (e: Exception) {
            logger.error("保存笔记出错" + e.message)
        }
        super.onPause()
    }

}
