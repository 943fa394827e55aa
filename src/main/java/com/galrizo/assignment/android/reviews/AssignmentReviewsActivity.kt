/*
 * Runs a three-pane review screen: a left navigation list of review entries, a middle list with
 * the question stem (plus optional video and study-material footers) and a right list with answers
 * or feedback. onCreate reads the intent extras, wires each RecyclerView to a view-model LiveData
 * observer and then asks the view model for the initial data. The first navigation delivery loads
 * its first entry and fills the left list. Selecting another entry clears players and explain
 * views, then calls loadDataByNavigation, which requests question and answer data according to
 * reviewsType and the entry's type. Two flags are cleared before a request and set again by the
 * observers, and item switching waits until both are set.
 */
package com.galrizo.assignment.android.reviews

import android.os.Bundle
import android.text.TextUtils
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.galrizo.android.ui.lifecycle.BaseLifecycleActivity
import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.ViewModelFactory
import com.galrizo.assignment.android.R
import com.galrizo.assignment.android.assignmentdetail.OnStemPicwrtImpl
import com.galrizo.assignment.android.utils.MaterialsUtils
import com.galrizo.assignment.assignment.AssignmentReviewsViewModel
import com.galrizo.assignment.cache.CommentReviewsType
import com.galrizo.assignment.datasource.bean.ReviewsPeopleText
import com.galrizo.assignment.datasource.enum_.ReviewsTypeEnum
import com.galrizo.assignment.materials.MaterialsExplainFactory
import com.galrizo.assignment.view.DraftImgThumbnailView
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.materialspreview.vplay.VideoConfig
import com.galrizo.materialspreview.vplay.view.VideoContainerView

class AssignmentReviewsActivity : BaseLifecycleActivity<AssignmentReviewsViewModel>(),
    OnStemPicwrtImpl {

    /**
     * Keys for the intent extras read by getPrevIntent; the four string extras are force-unwrapped
     * there, and REVIWS_TYPE is cast to ReviewsTypeEnum.
     */
    companion object {
        const val CLASSIFY = "classify"
        const val QUESTION_ID = "question_id"
        const val RECIEVE_ID = "receive_id"
        const val PUBLISH_ID = "publish_id"
        const val QUESTION_NAME = "question_name"
        const val REVIWS_TYPE = "reviews_type"
    }

    /**
     * Glide manager bound to this activity; its requests are paused in onDestroy.
     */
    private var requestManager: RequestManager? = null

    /*基础数据*/
    private var assignmentClassify: AssignmentClassify? = null
    private var receiveId = ""
    private var publishId = ""
    private var questionName = ""
    private var questionId = ""
    /**
     * Chooses between the learning-material flow and the question or paper flow in initData,
     * loadDataByNavigation, the stem head and the answer title; it is overwritten from the intent
     * before any of them run.
     */
    internal var reviewsType = ReviewsTypeEnum.UNKNOW
    /**
     * Created only in learning-material mode by initMaterialsFeedData and null otherwise, so every
     * use is a null-safe call.
     */
    private var materialsExplainFactory: MaterialsExplainFactory? = null

    /*左边item数据*/
    private val reviewsListAdapter = AssignmentRvListAdapter()

    /*中间区域*/
    internal val questionAdapter = AssignmentRvQuestionAdapter()

    private lateinit var questionDesTitle: TextView

    /*右边区域*/
    private val answerAdapter = AssignmentRvAnswerAdapter(listOf())
    private lateinit var answerTitle: TextView

    /*切换时候的loading状态*/
    private var loadLeftDataEnd = true
    private var loadRightDataEnd = true
    /**
     * Video footer inflated once by buildFootView and reused, so the same instance can be removed
     * before it is added again.
     */
    internal var videoLayout:View?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.assignment_activity_reviews)
        requestManager = Glide.with(this)
        initView()
        initData()
    }

    /**
     * getPrevIntent must run first, because initTopView and addAnswerHead read the fields it
     * fills.
     */
    private fun initView() {
        getPrevIntent()
        initTopView()
        initLeftRvList()
        initRvLeftView()
        initRvRightView()
        initMaterialsData()
    }

    private fun initData() {
        // Null deliveries are ignored; otherwise the first entry is loaded at once and the whole
        // list is shown in the left pane.
        mViewModel.getCommentReviewsNavigationListEvent().observe(this, Observer {
            if (it == null) return@Observer
            loadDataByNavigation(it.first())
            reviewsListAdapter.setList(it.toMutableList())
        })
        // Observers are registered above, so results from these initial requests reach them.
        when (reviewsType) {
            ReviewsTypeEnum.LEARNING_MATERIAL -> {   /*学习材料*/
                mViewModel.initStudyMaterialReviewsComments(publishId, receiveId)
                initMaterialsFeedData()
            }
            else -> {  /*作业*/
                mViewModel.initQuestionReviewsAndComments(publishId, receiveId, questionId)
            }
        }
    }

    private fun initTopView() {
        findViewById<TextView>(R.id.tvTitle).text = questionName
        findViewById<FrameLayout>(R.id.backImg).setOnClickListener {
            finish()
        }
    }

    /*左边的列表*/
    private fun initLeftRvList() {
        findViewById<RecyclerView>(R.id.leftQuestionList).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.leftQuestionList).adapter = reviewsListAdapter

        /*左边item点击事件*/
        reviewsListAdapter.setOnItemCheckedListener(object :
            AssignmentRvListAdapter.OnItemCheckedListener {
            override fun onItemCheck(
                view: View, pos: Int, item: ReviewsPeopleText
            ) {
                // A new selection is started only when neither pane is still waiting for its data.
                if (loadLeftDataEnd and loadRightDataEnd) {//如果都还在加载中，不允许变换item
                    reviewsListAdapter.checkedItem(pos)
                    clearMaterialsExplain()
                    loadDataByNavigation(item)
                }
            }
        })
    }

    /**
     * Clears the explain view, then asks the view model for the stem data and the answer data for
     * one entry.
     */
    private fun loadDataByNavigation(item: ReviewsPeopleText) {
        materialsExplainFactory?.clear()
        when (reviewsType) {
            ReviewsTypeEnum.LEARNING_MATERIAL -> { /*学习材料*/
                loadRightDataEnd = false
                mViewModel.refreshStudyMaterialUI(item.studyMaterialBean)
                // Comment entries refresh the answer pane from the entry itself; other entries are
                // fetched per student using publishId.
                if (item.type == CommentReviewsType.COMMENT) {
                    mViewModel.refreshStudyMaterialAnswerCommentUI(item)
                } else {
                    mViewModel.getStudyMaterialRvByStudent(publishId, item)
                }
            }
            else -> { /*作业或试卷*/
                loadLeftDataEnd = false
                loadRightDataEnd = false
                mViewModel.refreshQuestionUI(receiveId, reviewsType, item)
                if (item.type == CommentReviewsType.COMMENT) {
                    mViewModel.refreshAnswerCommentUI(reviewsType, item)
                } else {
                    mViewModel.getReviewsDetailByStudent(
                        receiveId, reviewsType, publishId, item
                    )
                }
            }
        }
    }

    /*初始化左边区域,题干内容*/
    private fun initRvLeftView() {
        findViewById<RecyclerView>(R.id.rvLeft).layoutManager =
            LinearLayoutManager(this)
        // Posted so rvLeft has been laid out and has a real width. itemWidth is that width minus
        // the left margin on both sides, e.g. 1000px wide with a 24px margin gives 952.
        findViewById<RecyclerView>(R.id.rvLeft).post {
            questionAdapter.itemWidth =
                (findViewById<RecyclerView>(R.id.rvLeft).width - resources.getDimension(R.dimen.assignment_detail_left_margin) * 2).toInt()
            findViewById<RecyclerView>(R.id.rvLeft).adapter = questionAdapter
            mViewModel.getQuestionDataLiveEvent().observe(this, Observer {

                // True when any question has a stem, or has a stem DTO whose url is non-empty;
                // null data counts as no content.
                val hasContent = it?.first?.any { item ->
                    when (item.questionBean!!.hasQuestionStem()) {
                        true -> {
                            true
                        }
                        else -> {
                            when (item.stemDTOBean) {
                                null -> {
                                    false
                                }
                                else -> {
                                    !TextUtils.isEmpty(item.stemDTOBean!!.stem.url)
                                }
                            }
                        }
                    }
                } ?: false

                // With no content, an empty view fills the list, the data is cleared and the left
                // pane is marked done.
                if (!hasContent) {
                    /*没有题目*/
                    val noQuestionView = layoutInflater.inflate(
                        R.layout.assignment_rv_question_empty_view, null
                    )
                    noQuestionView.layoutParams =
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    questionAdapter.setEmptyView(noQuestionView)
                    questionAdapter.setList(null)
                    loadLeftDataEnd = true
                    return@Observer
                }

                // setHeaderView replaces any existing header, so repeated loads keep a single stem
                // head.
                if (reviewsType != ReviewsTypeEnum.LEARNING_MATERIAL) {
                    /*如果不是学习材料，那么添加head，避免重复添加*/
                    questionAdapter.setHeaderView(addStemHead())
                }

                questionAdapter.setList(it?.first?.toMutableList())
                // 移除视频集合
                videoLayout?.let {
                    questionAdapter.removeFooterView(it)
                }
                val videos = it?.second
                if (!videos.isNullOrEmpty()) {
                    // 有视频资料，添加到FooterView
                    buildFootView()
                    // The videos are copied into an ArrayList for the container, with downloading
                    // turned off.
                    videoLayout?.findViewById<VideoContainerView>(R.id.videoContainerView)?.let{ container->
                        val videoConfig = VideoConfig.Builder()
                            .setCanDownload(false)
                            .build()
                        container.setVideoConfig(videoConfig)
                        container.setVideo(ArrayList(videos),false)
                    }
                    videoLayout?.let { questionAdapter.addFooterView(it) }
                } else {
                    // 移除FooterView
                    videoLayout?.let {
                        questionAdapter.removeFooterView(it)
                    }
                }
                loadLeftDataEnd = true
            })
        }
    }

    /**
     * Returns the cached footer view, inflating it on the first call only.
     */
    @Synchronized
    internal fun buildFootView(): View{
        if (videoLayout == null) {
            videoLayout = LayoutInflater.from(this)
                .inflate(R.layout.assignment_layout_explain_video,null)
        }
        return videoLayout!!
    }

    /*初始化右边区域，答案内容*/
    private fun initRvRightView() {
        findViewById<RecyclerView>(R.id.rvRight).layoutManager =
            LinearLayoutManager(this)
        answerAdapter.addHeaderView(addAnswerHead())
        findViewById<RecyclerView>(R.id.rvRight).adapter = answerAdapter
        mViewModel.getAnswerDataLiveEvent().observe(this, Observer {
            // The width is read at delivery time, when the list has been laid out.
            answerAdapter.parentWidth = findViewById<RecyclerView>(R.id.rvRight).width
            answerAdapter.setList(it?.toMutableList())
            loadRightDataEnd = true
        })
    }

    //获取上一个页面的属性
    private fun getPrevIntent() {

        // If the extra is absent, the ASSIGNMENT code is used.
        assignmentClassify = AssignmentClassify.getAssignmentTypeByCode(
            intent.getIntExtra(CLASSIFY, AssignmentClassify.ASSIGNMENT.code)
        )

        questionId = intent.getStringExtra(QUESTION_ID)!!
        receiveId = intent.getStringExtra(RECIEVE_ID)!!
        publishId = intent.getStringExtra(PUBLISH_ID)!!
        questionName = intent.getStringExtra(QUESTION_NAME)!!
        reviewsType = intent.getSerializableExtra(REVIWS_TYPE) as ReviewsTypeEnum
    }

    override fun createViewModel(): AssignmentReviewsViewModel {
        return ViewModelFactory.providerViewModel(
            this, application, AssignmentReviewsViewModel::class.java
        )
    }

    /**
     * Clears the question adapter's disposables, releases the audio player and pauses Glide before
     * the superclass teardown.
     */
    override fun onDestroy() {
        questionAdapter.disposables.clear()
        APlayer.instance.release()
        requestManager?.pauseRequestsRecursive()
        super.onDestroy()
    }

    /*加入题目，作为头部*/
    internal fun addStemHead(): View {
        // Inflated again on each call, and questionDesTitle then points at the newest head.
        val headView = LayoutInflater.from(this).inflate(
            R.layout.assignment_reviews_head, null
        )
        questionDesTitle = headView.findViewById(R.id.tvTitle)
        questionDesTitle.text = "题目"
        return headView
    }

    /*加入答案，作为头部*/
    private fun addAnswerHead(): View {
        val answerView = LayoutInflater.from(this).inflate(
            R.layout.assignment_reviews_head, null
        )
        answerTitle = answerView.findViewById(R.id.tvTitle)
        // Falls back to the enum constant name of ASSIGNMENT when no classify was resolved.
        val classifyName: String = assignmentClassify?.getName() ?: AssignmentClassify.ASSIGNMENT.name
        when (reviewsType) {
            // For example, a classify named 作业 gives the title 作业材料反馈.
            ReviewsTypeEnum.LEARNING_MATERIAL -> answerTitle.text = "${classifyName}材料反馈"
            else -> answerTitle.text = "讲解"
        }
        return answerView
    }

    /*加入资料*/
    private fun initMaterialsData() {
        // Each non-empty delivery builds a new materials view and appends it as a footer of the
        // middle list.
        mViewModel.getMaterialsLiveEvent().observe(this@AssignmentReviewsActivity, Observer {
            if (it.isNullOrEmpty()) {
                return@Observer
            }
            /*设置学习资料*/
            val materialsView = MaterialsUtils.buildMaterialsView(this, receiveId, it, "学习材料")
            questionAdapter.addFooterView(materialsView)

        })
    }

    /*加入反馈资料*/
    private fun initMaterialsFeedData() {
        // Previewing a feedback image opens the stem preview with a one-image list and no further
        // argument.
        materialsExplainFactory = MaterialsExplainFactory.generate(this) {
            setOnPreviewListener(object : DraftImgThumbnailView.OnPreviewListener {
                override fun onPreview(context: Context, image: ImageItem, padWidth: Int) {
                    onStemPreview(
                        context,
                        arrayListOf(image),
                        null,
                        padWidth
                    )
                }
            })

            viewGroup = null
            build()
        }

        // Deferred until rvRight is laid out, so rootWidth is a measured width when the factory
        // view is added as the answer footer.
        findViewById<RecyclerView>(R.id.rvRight).post {
            materialsExplainFactory?.let {
                it.rootWidth = findViewById<RecyclerView>(R.id.rvRight).width
                answerAdapter.addFooterView(it.getView())
            }
        }
        // Null feedback is ignored; otherwise the factory shows the new data and the right pane is
        // marked done.
        mViewModel.getMaterialsFeedbackEvent().observe(this@AssignmentReviewsActivity, Observer {
            it ?: return@Observer
            materialsExplainFactory?.setNewData(it)
            loadRightDataEnd = true
        })
    }

    /**
     * Resets explain playback and stops the shared audio player, so audio from the previous entry
     * stops before the next one loads.
     */
    private fun clearMaterialsExplain() {
        materialsExplainFactory?.resetPlayStatusAndClear()
        APlayer.instance.stopPlay()
    }
}
