/*
 * Runs a student-review screen: bindData takes three RecyclerViews from the activity layout and
 * observes the model's user-list, content and mark-result events. When the user list arrives, the
 * first unmarked student is selected, that student's content is requested, and the subclass's
 * startFlow runs. Tapping another student posts a mark for the current one if it is unmarked. Only
 * the mark-result event then moves the selection through getNextContent, so nextPosition and
 * nextItemView hold the tapped target until that event arrives.
 */
package com.galrizo.assignment.stureview

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrizo.api.response.AssignmentClassify
import com.galrizo.api.response.MarkAssignmentDTO
import com.galrizo.api.response.ReviewUserDTO
import com.galrizo.assignment.R
import com.galrizo.assignment.assignmentdetail.AnswerSolutionPopupWindowUtil
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.materialspreview.aplay.player.APlayer

import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class BaseStudentReviewDelegate : IStuReviewDelegate {

    val logger: Logger = LoggerFactory.getLogger(LoggerConfig.QUESTION.logName+"_stuReview")

    lateinit var userRv: RecyclerView
    lateinit var stemRv: RecyclerView
    lateinit var contentRv: RecyclerView
    lateinit var contentView: View

    val userList = ArrayList<ReviewUserDTO>()
    lateinit var userAdapter: StuReviewUserAdapter
    /**
     * Index into userList of the student whose content is shown; getCurUserBean reads it directly.
     */
    var curPosition = 0
    /**
     * Tapped position waiting to be shown; it is used only once postMarkLiveEvent reports or when
     * the current student is already marked.
     */
    var nextPosition = 0
    var MOVE_OFFSET = 800
    private var lastSelectView: View? = null
    private var nextItemView: View? = null

    lateinit var model: StuReviewDetailViewModel

    lateinit var markBean: MarkAssignmentDTO

    /**
     * Returns false for exams or when there is no feedback entity. Otherwise it needs at least one
     * of the five feedback lists to be non-empty, plus either a non-empty preMdList or a
     * description. Example: one media item, empty preMdList and empty description gives false.
     */
    fun needShowMdFeedback(it: StuReviewContentData): Boolean {
        if (markBean.classify == AssignmentClassify.EXAM) {
            return false
        }
        if (it.feedbackMdEntity != null) {
            val md = it.feedbackMdEntity!!
            val fe = md.feedbackEntity
            if (!fe.draftImgList.isNullOrEmpty() ||
                !fe.readOnlyAnswerPaths.isNullOrEmpty() ||
                !fe.readOnlyAnswerHandwritingImages.isNullOrEmpty() ||
                !fe.readOnlyAnswerImages.isNullOrEmpty() ||
                !fe.mediaList.isNullOrEmpty()
            ) {
                if (it.preMdList.isNullOrEmpty()) {
                    if (markBean.description.isNullOrEmpty()) {
                        return false
                    }
                }
                return true
            }
        }
        return false
    }

    fun isReviewed() = markBean.isMarked


    lateinit var context: AbsStuReviewDetailActivity

    abstract fun startFlow()

    fun getCurUserBean(): ReviewUserDTO = userList[curPosition]


    private fun handleUserList() {
        userRv.layoutManager = LinearLayoutManager(context)
        userRv.setHasFixedSize(true)
        userAdapter = StuReviewUserAdapter()

        /**
         * 找出第一个未被批阅的学生索引作为当前选中的position
         */
        userList.firstOrNull { !it.marked }.apply {
            // If every student is marked, firstOrNull yields null and selection falls back to the
            // first student.
            curPosition = if (this == null) {
                0
            } else {
                // indexOf matches by equals, so equal entries resolve to the first match.
                userList.indexOf(this)
            }
        }

        userAdapter.lastSelectedPosition = curPosition
        model.getContentData(markBean.publishId.toString(), markBean.source, getCurUserBean())
        userRv.adapter = userAdapter
        userAdapter.setList(userList)
        userAdapter.setOnItemClickListener(object : StuReviewUserAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                // lastSelectView starts null, so the first tap passes this check even on the row
                // that is already selected.
                if (lastSelectView != itemView) {
                    val dto = userList[curPosition]
                    nextItemView = itemView
                    nextPosition = position
                    if (!dto.marked) {
                        // The switch is deferred; postMarkLiveEvent decides whether getNextContent
                        // runs.
                        model.postMark(markBean.publishId.toString(), dto)
                    } else {
                        getNextContent(position)
                    }
                }
            }
        })
    }

    private fun getNextContent(position: Int) {
        curPosition = position
        // Only the row views' selected flags are toggled here, and only the new position is
        // rebound through the adapter.
        nextItemView?.isSelected = true
        lastSelectView?.isSelected = false
        lastSelectView = nextItemView
        userAdapter.notifyItemChanged(position)
        model.getContentData(markBean.publishId.toString(), markBean.source, getCurUserBean())
    }

    open fun updateNewData(contentData: StuReviewContentData?) {
        // A null content event clears myFullScore on the shared markBean.
        markBean.myFullScore = contentData?.myFullScore
        stemRv.scrollToPosition(0)
        contentRv.scrollToPosition(0)
        // Releasing the popup and player here keeps windows or audio from the previous student
        // from carrying over to the next one.
        AnswerSolutionPopupWindowUtil.release()
        APlayer.instance.release()
    }

    override fun bindData(
        context: AbsStuReviewDetailActivity,
        contentView: View,
        model: StuReviewDetailViewModel
    ) {
        this.context = context
        this.model = model
        this.contentView = contentView
        markBean = context.bean
        userRv = contentView.findViewById(R.id.rvLeft)
        stemRv = contentView.findViewById(R.id.rvSteam)
        contentRv = contentView.findViewById(R.id.rvContent)
        stemRv.layoutManager = LinearLayoutManager(context)
        contentRv.layoutManager = LinearLayoutManager(context)
        // A null or empty list closes the activity. Otherwise handleUserList runs before
        // startFlow, so startFlow can rely on userAdapter and curPosition being set.
        model.getUserListData(markBean.publishId.toString()).observe(context, {
            if (it.isNullOrEmpty()) {
                logger.error("学生批阅数据为空")
                context.finish()
            } else {
                userList.clear()
                userList.addAll(it)
                handleUserList()
                startFlow()
            }
        })
        model.dataLiveEvent.observe(context, {
            updateNewData(it)
        })

        model.postMarkLiveEvent.observe(context, {
            // On a network or submit failure, the adapter highlight is restored to curPosition and
            // the selection does not move.
            if (it == null) {
                context.getBaseView().showToast("网络错误", false)
                userAdapter.lastSelectedPosition = curPosition
                userAdapter.notifyItemChanged(curPosition)
            } else if (it.second == StuReviewDetailViewModel.POST_MARK_FAIL) {
                context.getBaseView().showToast("提交批阅失败", false)
                userAdapter.lastSelectedPosition = curPosition
                userAdapter.notifyItemChanged(curPosition)
            } else if (it.second == StuReviewDetailViewModel.POST_NOT_MARK) {
                getNextContent(nextPosition)
            } else {
                val triple = it
                // The triple's first item is the posted student and its third item is the new
                // marked value. The row is refreshed before the selection moves.
                triple.first.marked = triple.third
                val index = userList.indexOf(triple.first)
                userAdapter.notifyItemChanged(index)
                getNextContent(nextPosition)
            }
        })
    }

    override fun onResume() {

    }

    override fun onDestroy() {
        // Releases the same shared popup and player that updateNewData clears on each content
        // change.
        AnswerSolutionPopupWindowUtil.release()
        APlayer.instance.release()
    }
}
