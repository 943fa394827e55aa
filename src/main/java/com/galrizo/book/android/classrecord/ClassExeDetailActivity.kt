/*
 * Shows the detail of one class exercise as two side-by-side lists: the left list holds the
 * question stem with the student's answer images and remarks, and the right list holds the
 * student's answers followed by a teacher comment section. onCreate first reads the exercise bean
 * and its ids from the Intent, then builds both RecyclerViews with RecordExtraView headers and
 * footers, and finally registers LiveData observers before asking the view model to sync. All
 * content arrives through those observers, so the lists stay at their headers and footers until
 * the view model posts data. Marking a typical question and opening the appraise screen both start
 * from callbacks set up here.
 */
package com.galrizo.book.android.classrecord

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.book.android.R
import com.galrizo.book.android.appraise.AppraiseActivity
import com.galrizo.book.android.subject.fragment.exercise.FilterPopWinAdapter
import com.galrizo.book.android.view.TitleView
import com.galrizo.book.api.request.TypicalQsCheckDto
import com.galrizo.book.api.response.BaseImg
import com.galrizo.book.api.response.BookQuestionType
import com.galrizo.book.api.response.ClassExeUniversalListBean
import com.galrizo.book.api.response.FilterData
import com.galrizo.book.lib.SchoolBook
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.FilterDataBean
import com.galrizo.book.lib.datasource.bean.RecordStemItem
import com.galrizo.book.lib.model.ClassExeDetailViewModel
import com.galrizo.book.lib.utils.BookUIUtils
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.utils.convertQsStemAudioList
import com.galrizo.book.lib.view.MaxHeightRecyclerView
import com.galrizo.book.lib.view.ResizeIconTextView
import com.galrizo.book.lib.view.dropdown.PopWinDownUtil
import com.galrizo.book.lib.view.extra_view.RecordExtraView
import com.galrizo.lifecycleui.BaseRxLifecycleActivity
import com.galrizo.materialspreview.aplay.player.APlayer
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The base activity supplies mViewModel, built through createViewModel, and baseView, which is
 * used here for toasts.
 */
class ClassExeDetailActivity : BaseRxLifecycleActivity<ClassExeDetailViewModel>() {

    /**
     * Footer of the stem list that shows the answer and solution images; for custom questions it
     * is removed again once data arrives.
     */
    private lateinit var leftSolutionView: RecordExtraView
    private lateinit var rightCommentView: RecordExtraView

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.logName)

    private var popWinDownUtil: PopWinDownUtil? = null

    /**
     * Exercise bean passed in by the caller; the headers, the stem data and the appraise screen
     * all read it, so it must be set before initView runs.
     */
    private var universalBean: ClassExeUniversalListBean? = null

    /**
     * Exercise id; it goes to the view model's sync call and, as "exercise_id", to the appraise
     * screen.
     */
    private var classExeId: String = ""

    /**
     * businessId and subjectCode are only copied into the typical-question request.
     */
    private var businessId: String = ""

    private var classExeStemAdapter: ClassExeStemAdapter? = null

    private var classExeAnswerAdapter: ClassExeAnswerAdapter? = null

    private lateinit var leftTipView: RecordExtraView

    private lateinit var rightTipView: RecordExtraView

    private var subjectCode: String = ""


    /**
     * The order of these calls matters, because initView and initData read the fields that
     * getPrevData fills from the Intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_exe_detail)
        getPrevData()
        initView()
        initData()
    }

    private fun getPrevData() {
        // The Intent keys must match those the caller uses, including "ClassExeSubjectCoe" as
        // spelled here.
        universalBean = intent.getSerializableExtra("ClassExeUniversal") as ClassExeUniversalListBean
        classExeId = intent.getStringExtra("ClassExeId")
        businessId = intent.getStringExtra("ClassExeBusinessId")
        subjectCode = intent.getStringExtra("ClassExeSubjectCoe")
    }

    private fun initView() {
        (findViewById<TitleView>(R.id.classExeTitleView)).setTitleName("习题详情")
        initLeftView()
        initRightView()
    }

    private fun initLeftView() {

        leftSolutionView = RecordExtraView(baseContext)
        val mRecyclerView = findViewById<RecyclerView>(R.id.questionStemRC)
        mRecyclerView.layoutManager = LinearLayoutManager(baseContext)

        // An adapter already on the list is reused and cast back, not replaced; a new adapter is
        // only built when none is set.
        if (findViewById<RecyclerView>(R.id.questionStemRC).adapter == null) {
            val point = Point()
            val manager: WindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            manager.defaultDisplay.getSize(point)
            // The image size uses the longer screen side, so it is the same in portrait and
            // landscape.
            val longSide = point.x.coerceAtLeast(point.y)


            // Half the long side minus the dp_30 pixel offset: on a 1920×1080 screen, with dp_30
            // at 45 px, this gives 960 − 45 = 915 px.
            val imageSize: Int = (longSide / 2) - resources.getDimensionPixelOffset(R.dimen.dp_30)

            classExeStemAdapter = ClassExeStemAdapter(imageSize)

            findViewById<RecyclerView>(R.id.questionStemRC).adapter = classExeStemAdapter

        } else {
            classExeStemAdapter =
                findViewById<RecyclerView>(R.id.questionStemRC).adapter as ClassExeStemAdapter
        }


        classExeStemAdapter!!.setFooterView(leftSolutionView)
        leftSolutionView.setTitleText("答案与解析")
        leftSolutionView.setStyle(RecordExtraView.WITH_PIC_LIST)
        leftSolutionView.setTipColor(BookUIUtils.getColor(baseContext, R.color.color_22BA64))

        leftTipView = RecordExtraView(baseContext)
        leftTipView.setTitleText("题目")
        leftTipView.setTipColor(BookUIUtils.getColor(baseContext, R.color.color_22BA64))
        leftTipView.setTitleSize(28f)
        leftTipView.setStyle(RecordExtraView.NORMAL)
        // The header's top audio comes from the bean, so it shows before the view model returns
        // anything.
        val leftTopQsAudioList = convertQsStemAudioList(universalBean)

        leftTipView.setTopAudioData(leftTopQsAudioList)

        classExeStemAdapter!!.setHeaderView(leftTipView)

        // Custom questions keep their type in classExeCusQuestion.questionType, and bank questions
        // keep it in classExeQuestionBean.question_type; a missing value becomes "" before
        // BookQuestionType maps it to a display name.
        if (universalBean?.isCusQuestion == true) {


            leftTipView.setQuestionTypeVisible(true)
            val tempQuestionType = universalBean?.classExeCusQuestion?.questionType ?: ""
            val questionType = BookQuestionType.getType(tempQuestionType).getName()
            leftTipView.setQuestionType(questionType)

        } else {

            leftTipView.setQuestionTypeVisible(true)
            val tempQuestionType = universalBean?.classExeQuestionBean?.question_type ?: ""
            val questionType = BookQuestionType.getType(tempQuestionType).getName()
            leftTipView.setQuestionType(questionType)

        }

    }

    /**
     * 初始化右侧控件
     */

    private fun initRightView() {
        rightCommentView = RecordExtraView(baseContext)

        val mRecyclerView = findViewById<RecyclerView>(R.id.rightAnswerRc)
        mRecyclerView.layoutManager = LinearLayoutManager(baseContext)

        if (findViewById<RecyclerView>(R.id.rightAnswerRc).adapter == null) {
            classExeAnswerAdapter = ClassExeAnswerAdapter()
            findViewById<RecyclerView>(R.id.rightAnswerRc).adapter = classExeAnswerAdapter
        } else {
            classExeAnswerAdapter =
                findViewById<RecyclerView>(R.id.rightAnswerRc).adapter as ClassExeAnswerAdapter
        }

        // Tells the visible answer rows when scrolling starts and stops, through payload-based
        // item updates rather than full rebinds.
        findViewById<RecyclerView>(R.id.rightAnswerRc).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                // Keeps SCROLL_START to once per gesture: IDLE→DRAGGING sends START,
                // DRAGGING→SETTLING sends nothing, and SETTLING→IDLE sends STOP and clears the
                // flag.
                var isStartRunning = false

                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (RecyclerView.SCROLL_STATE_IDLE == newState) {

                        this.isStartRunning = false
                        notifyFlag(recyclerView, ClassExeAnswerAdapter.SCROLL_STOP)
                        return
                    } else if (!isStartRunning) {
                        notifyFlag(recyclerView, ClassExeAnswerAdapter.SCROLL_START)
                    }

                    isStartRunning = true
                }

                // Updates only the rows on screen: from the first visible position, for as many
                // rows as the RecyclerView has attached children, with the flag as payload.
                private fun notifyFlag(recyclerView: RecyclerView, flag: String) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition =
                        layoutManager.findFirstVisibleItemPosition()
                    classExeAnswerAdapter?.notifyItemRangeChanged(
                        firstVisibleItemPosition,
                        recyclerView.childCount,
                        flag
                    )
                }

            })

        classExeAnswerAdapter?.setOnTypicalCheckListener(object :
            ClassExeAnswerAdapter.OnTypicalCheckListener {
            override fun onCheck(
                questionId: String,
                isCheck: Boolean,
                questionType: String,
                sourceType: String
            ) {
                // The request combines the exercise ids from the Intent, the subject code, the
                // logged-in user id and the row's question data; the view model sends it using
                // this activity.
                val typicalQsCheckDto = TypicalQsCheckDto()
                typicalQsCheckDto.let {
                    it.businessId = businessId
                    it.isTypical = isCheck
                    it.questionId = questionId
                    it.questionSource = sourceType
                    it.questionType = questionType
                    it.subjectCode = subjectCode
                    it.userId = SchoolBook.userInfo.loginUserId
                    mViewModel.doTypicalCheck(this@ClassExeDetailActivity, typicalQsCheckDto)
                }

            }

            // isCheck tells which action failed, adding the question as typical or removing it, so
            // the matching toast is shown.
            override fun onError(isCheck: Boolean) {
                if (isCheck) {
                    baseView.showToast("典型题收藏失败", false)
                } else {
                    baseView.showToast("典型题移除失败", false)
                }
            }

        })



        rightTipView = RecordExtraView(baseContext)
        rightTipView.setTitleText("我的作答")
        rightTipView.setTipColor(BookUIUtils.getColor(baseContext, R.color.color_22BA64))
        rightTipView.setTitleSize(40f)
        // ONLY_TITLE styles the right header as a plain title, unlike the left header with its
        // audio and question type.
        rightTipView.setStyle(RecordExtraView.ONLY_TITLE)

        classExeAnswerAdapter!!.setHeaderView(rightTipView)

        // The comment section sits below all answer rows; commentList and getIsReviews later fill
        // it and set its praise button.
        classExeAnswerAdapter!!.setFooterView(rightCommentView, 0)


        rightCommentView.setTitleText("讲评")
        rightCommentView.setTitleSize(40f)
        rightCommentView.setStyle(RecordExtraView.WITH_PIC_LIST)

        rightCommentView.setEmptyText("暂无老师讲评")
        rightCommentView.setTipColor(BookUIUtils.getColor(baseContext, R.color.color_22BA64))
        rightCommentView.setAppraiseStyle(
            R.drawable.book_thin_green_rect_bg,
            R.color.color_22BA64
        )
        rightCommentView.setOnAppraiseClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                logger.info("点评点击事件")
                // The appraise screen gets the same exercise id and bean that this activity got
                // from its Intent.
                startActivity(
                    Intent(this@ClassExeDetailActivity, AppraiseActivity::class.java)
                        .putExtra("exercise_id", classExeId)
                        .putExtra("question", universalBean)
                )
            }

        })


    }

    private fun initData() {

        initLeftData()
        initRightData()

    }

    private fun initLeftData() {
        // The pair's first part is the student's answer image list, and its second part holds
        // items whose non-blank remarks become tip lines; either part may be null and then becomes
        // an empty list.
        mViewModel.stemAnswerPicList.observe(this, Observer {

            val stemAnswerList = mutableListOf<RecordStemItem>()

            if (universalBean?.isCusQuestion == true) {

                val stemImgList = mutableListOf<BaseImg>()

                // A custom question has at most one stem image, its content, so the stem list has
                // zero or one entry.
                universalBean?.classExeCusQuestion?.content?.let {
                    stemImgList.add(it)
                }

                val answerPicList: MutableList<String> = it?.first?.toMutableList() ?: mutableListOf()

                val answerRemarkTip: MutableList<String> =
                    it?.second?.filter {
                        !it.remark.isNullOrBlank()
                    }?.mapNotNull { it.remark }?.toMutableList()
                        ?: mutableListOf()


                stemAnswerList.add(RecordStemItem(stemImgList, answerPicList, answerRemarkTip))

                classExeStemAdapter?.setList(stemAnswerList)
                // Custom questions have no solution data, so the "答案与解析" footer is removed instead
                // of filled.
                classExeStemAdapter?.removeAllFooterView()

            } else {

                // Bank questions get their stem list and their solution list from the view model,
                // both built from sub_questions.
                stemAnswerList.add(
                    RecordStemItem(
                        mViewModel.getQuestionStemList(universalBean?.classExeQuestionBean?.sub_questions),
                        it?.first ?: mutableListOf(),
                        it?.second?.filter {
                            !it.remark.isNullOrBlank()
                        }?.mapNotNull { it.remark }?.toMutableList()
                            ?: mutableListOf()
                    )
                )

                classExeStemAdapter?.setList(stemAnswerList)


                leftSolutionView.setRecordListData(
                    mViewModel.getQuestionSolution(
                        universalBean?.classExeQuestionBean?.sub_questions
                    )
                )

            }

        })
    }

    private fun initRightData() {

        mViewModel.answerList.observe(this, Observer {
            // A null answer list is ignored, so the rows already shown stay.
            it ?: return@Observer
            classExeAnswerAdapter?.setList(it.toMutableList())

        })


        mViewModel.commentList.observe(this, Observer {
            // The second argument is true only for this comment footer; the stem footer's solution
            // data is set without it.
            rightCommentView.setRecordListData(it, true)
        })

        mViewModel.reviewsList.observe(this, Observer {
        })

        mViewModel.getIsReviews().observe(this, Observer {
            // Only a true value shows the praise control; null or false hides it.
            rightCommentView.setPraiseVisible(it == true)
        })

        if (universalBean?.isCusQuestion == true) {
            // Observers are registered above before the sync starts, so every result posted by
            // syncDetailData reaches the lists.
            mViewModel.syncDetailData(this, classExeId, universalBean)
        } else {
            mViewModel.syncDetailData(this, classExeId, universalBean)
        }

    }


    /**
     * APlayer is a shared instance, so audio is stopped and released whenever this screen leaves
     * the foreground, and any later playback must set it up again.
     */
    override fun onStop() {
        super.onStop()
        APlayer.instance.stopPlay()
        APlayer.instance.release()
    }


    /**
     * ViewModelFactory builds the instance from this activity and the application, and the base
     * class keeps it as mViewModel.
     */
    override fun createViewModel(): ClassExeDetailViewModel {
        return ViewModelFactory.providerViewModel(
            this, application, ClassExeDetailViewModel::class.java
        )
    }


    private fun initPopWin(
        mRightTypeView: ResizeIconTextView, item: FilterDataBean
    ) {
        val contentView: View =
            LayoutInflater.from(mRightTypeView.context)
                .inflate(R.layout.book_android_record_filter_drop_down_view, null)

        val mRecyclerView = contentView.findViewById<MaxHeightRecyclerView>(R.id.filterTextRecycler)
        val filterTypePopWinAdapter = FilterPopWinAdapter()

        filterTypePopWinAdapter.itemWidth = 380

        filterTypePopWinAdapter.setOnItemCheckedListener(object :
            FilterPopWinAdapter.OnItemCheckedListener {
            override fun onItemCheck(itemView: View, data: FilterData) {
                mRightTypeView.text = data.name
                popWinDownUtil!!.hide()

            }

        })

        mRecyclerView.layoutManager = RecyclerViewNoBugLinearLayoutManager(mRightTypeView.context)
        mRecyclerView.adapter = filterTypePopWinAdapter
        filterTypePopWinAdapter.data = item.data.toMutableList()


        popWinDownUtil = PopWinDownUtil(mRightTypeView.context, contentView, mRightTypeView)

        popWinDownUtil!!.setOnDismissListener(object : PopWinDownUtil.OnDismissListener {
            override fun onDismiss() {
                mRightTypeView.setRightIcon(ContextCompat.getDrawable(
                    mRightTypeView.context, R.drawable.book_gray_arrow_down
                )!!)
            }

        })

    }

}
