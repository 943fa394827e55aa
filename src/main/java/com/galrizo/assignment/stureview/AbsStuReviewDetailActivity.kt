/*
 * Shows the detail screen for reviewing one student's assignment. onCreate reads the
 * MarkAssignmentDTO from the intent, sets the title and hands the root view and view model to a
 * delegate that the subclass supplies through initActivity. The activity listens on EventBus for
 * StuReviewShowAnswerEvent and opens an answer or solution popup placed to the right of the left
 * list. Closing by the back button, the back key or finish posts the user's mark through the view
 * model before the screen finishes.
 */
package com.galrizo.assignment.stureview

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.android.ui.lifecycle.BaseLifecycleActivity
import com.galrizo.api.response.MarkAssignmentDTO
import com.galrizo.api.response.QuestionContentImage
import com.galrizo.assignment.R
import com.galrizo.assignment.ViewModelFactory
import com.galrizo.assignment.assignmentdetail.AnswerSolutionPopupWindowUtil
import com.galrizo.assignment.utils.toPx
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class AbsStuReviewDetailActivity : BaseLifecycleActivity<StuReviewDetailViewModel>() {
    companion object {
        val KEY_PUBLICID = "KEY_PUBLICID"
        val KEY_NAME = "KEY_NAME"
        val KEY_SOURCE = "KEY_SOURCE"
        val KEY_BEAN = "KEY_BEAN"

    }

    /**
     * Assigned in onCreate; onResume and onDestroy forward to it, so it must be set before either
     * one runs.
     */
    lateinit var delegate: IStuReviewDelegate
    private lateinit var rvLeft: RecyclerView
    private lateinit var bottomLine: View
    lateinit var bean: MarkAssignmentDTO

    /**
     * Called once from onCreate after the views are found; the returned delegate is then bound to
     * the root view and view model.
     */
    abstract fun initActivity(): IStuReviewDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.assignment_activity_stu_review_detail)
        // Registered here and unregistered in onDestroy, so events are only received between those
        // two calls.
        EventBus.getDefault().register(this)
        // The intent must carry a MarkAssignmentDTO under KEY_BEAN; finish later reads its
        // publishId and isMarked.
        bean = intent.getSerializableExtra(KEY_BEAN) as MarkAssignmentDTO
        findViewById<TextView>(R.id.tvTitle).text = bean.name

        bottomLine = findViewById(R.id.hLine)
        rvLeft = findViewById(R.id.rvLeft)
        delegate = initActivity()
        delegate.bindData(this, window.decorView.rootView, mViewModel)
        findViewById<View>(R.id.backImg).setOnClickListener {
            finish()
        }
    }

    /**
     * Runs on the main thread, so it can read view widths and show a popup directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowAnswerEvent(event: StuReviewShowAnswerEvent) {
        val point = Point()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(point)
        // The popup takes half of the width left of rvLeft, e.g. a 1920 px screen with a 400 px
        // list gives (1920 - 400) / 2 = 760.
        val popW = (point.x - rvLeft.width) / 2
        val popH = point.y - 60.toPx()


        // xOffset is the list width, so the popup starts at the list's right edge.
        this.showExplainOrSolution(
            questionId = event.questionId,
            size = Size(popW, popH),
            answerImgs = event.answerUri,
            solutionImgs = event.solutionUri,
            xOffset = rvLeft.width
        )
    }

    /**
     * Open so subclasses can show the popup another way; the default anchors it to bottomLine.
     */
    open fun showExplainOrSolution(
        questionId: String,
        size: Size,
        answerImgs: List<QuestionContentImage>?,
        solutionImgs: List<QuestionContentImage>?,
        xOffset: Int
    ) {
        AnswerSolutionPopupWindowUtil.showExplainOrSolution(
            bottomLine,
            questionId,
            size,
            answerImgs,
            solutionImgs,
            null,
            xOffset
        )
    }

    /**
     * The mark is posted on every close, before super.finish, whatever path led here.
     */
    override fun finish() {
        mViewModel.postOneUserMark(
            bean.publishId.toString(),
            bean.isMarked
        )
        super.finish()
    }

    /**
     * Routes the back key through finish so the mark is posted there as well.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onResume() {
        super.onResume()
        delegate.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        delegate.onDestroy()
    }

    override fun createViewModel(): StuReviewDetailViewModel {
        return ViewModelFactory.providerViewModel(
            this,
            application,
            StuReviewDetailViewModel::class.java
        )
    }
}
