/*
 * Shows a review screen for one wrong question. A static launcher puts the question bean, its stem
 * list and its answer list in a shared LRU cache and starts the activity; the lists do not travel
 * in the Intent. onCreate reads them back by key and finishes at once if any is missing. It then
 * fills a left list with stem items and a right list with review rows built by the view model.
 * Submitting asks the view model for a hint about unreviewed answers and shows a confirm dialog
 * when there is one; both paths end in submitReview. Leaving always goes through a confirm dialog,
 * and onDestroy clears the cache entries unless the activity is only being recreated.
 */
package com.galrizo.book.android.wrongtopic.review

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.LruCache
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.android.growth_ui.SimpleConfirmDialog
import com.galrizo.book.android.R
import com.galrizo.book.android.view.TitleView
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.FormReviewRepository
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.wrongreform.review.AbsStudentReviewQuestionAdapter
import com.galrizo.book.lib.wrongreform.review.StudentReviewViewModel
import com.galrizo.lifecycleui.BaseRxLifecycleActivity
import com.galrizo.materialspreview.aplay.player.APlayer
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 *
 *描述:   批阅页
 */
class StudentReviewActivity : BaseRxLifecycleActivity<StudentReviewViewModel>() {
    /**
     * Set from the cache in onCreate; it stays null only if onCreate finished early, which is why
     * onDestroy guards it with let.
     */
    private var wrongQuestionBean: WrongQuestionBean? = null
    private var questionList: List<BookQuestionBeadWrapper>? = null
    /**
     * Both lists hold what onCreate read from the cache. The stem list feeds the left adapter, and
     * the answer list feeds the right adapter and every submit.
     */
    private var answerList: List<BookAnswerBeanWrapper>? = null
    private val logger: Logger =
        LoggerFactory.getLogger(LoggerConfig.REVIEW.logName)

    companion object {
        private const val DATA_ANSWER_BEAN = "DATA_QUESTION_BEAN"
        private const val DATA_WRONG_QUESTION_BEAN = "DATA_WRONG_QUESTION_BEAN"
        // Process-wide and shared by all launches. It holds at most 10 entries, each counted as
        // one; a launch adds three, and the least recently used entries are dropped first when it
        // is full.
        private val dataCache = LruCache<String, Any>(10)

        // Static, so the type from the latest launch is the one every live instance sends on
        // submit.
        var qsType: ExeBookQuestionType.Type = ExeBookQuestionType.Type.WRONG_QUESTION

        // Use this instead of building an Intent directly, since onCreate finds its data only in
        // the cache.
        fun turnStudentReviewActivity(
            type: ExeBookQuestionType.Type, context: Context, wrongQuestionBean: WrongQuestionBean,
            answerBean: List<BookAnswerBeanWrapper>,
            questionBean: List<BookQuestionBeadWrapper>
        ) {
            qsType = type
            dataCache.put(DATA_WRONG_QUESTION_BEAN, wrongQuestionBean)
            // The stem list is keyed by the question id and the answer list by that id plus the
            // suffix constant, so id "42" gives keys "42" and "42DATA_QUESTION_BEAN". The
            // wrong-question bean has a fixed key, so each launch overwrites it.
            dataCache.put(wrongQuestionBean.wrongQuestion.questionId, questionBean)
            dataCache.put(
                wrongQuestionBean.wrongQuestion.questionId + DATA_ANSWER_BEAN,
                answerBean
            )

            context.startActivity(Intent(context, StudentReviewActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onCreate may have finished early without any cached bean
        if (!isChangingConfigurations) wrongQuestionBean?.let {
            dataCache.remove(it.wrongQuestion.questionId)
            dataCache.remove(it.wrongQuestion.questionId + DATA_ANSWER_BEAN)
        }
        if (!isChangingConfigurations) dataCache.remove(DATA_WRONG_QUESTION_BEAN)
        // Releases the shared player singleton on every destroy, configuration changes included.
        APlayer.instance.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_review)

        // Cast back from Any. If the entry is missing, for instance after eviction, the screen
        // ends at once.
        wrongQuestionBean = dataCache[DATA_WRONG_QUESTION_BEAN] as WrongQuestionBean?
        if (wrongQuestionBean == null) {
            logger.error("题干数据为空")
            finish()
            return
        }

        questionList =
            dataCache[wrongQuestionBean!!.wrongQuestion.questionId] as MutableList<BookQuestionBeadWrapper>?
        answerList =
            dataCache[wrongQuestionBean!!.wrongQuestion.questionId + DATA_ANSWER_BEAN] as MutableList<BookAnswerBeanWrapper>?
        if (questionList == null || answerList == null) {
            logger.error("作答数据或题干数据为空")
            finish()
            return
        }

        initTittleBar()

        initStem()

        initReview()
    }


    private fun initTittleBar() {
        findViewById<TitleView>(R.id.topicTitleView).setTitleClickListener(object :
            TitleView.TitleClickListener {

            override fun onInoperable() {
            }

            override fun back(context: Context) {
                onBackPressed()
            }

            override fun selectTitleMode(v: View, mode: Int) {
            }
        })

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A non-empty string means some answers are not reviewed yet. It becomes the
                // dialog text, and submission waits for confirmation.
                val contentStr =
                    mViewModel.checkNotReviewAnswer(wrongQuestionBean!!, answerList)
                if (!contentStr.isNullOrEmpty()) {
                    //提示弹窗
                    showNotReviewHintDialog(contentStr)
                    return
                }
                mViewModel.submitReview(
                    this@StudentReviewActivity,
                    qsType.typeName,
                    wrongQuestionBean!!,
                    answerList
                )
            }

        })
    }

    /**
     * 未批阅提示框
     */
    private fun showNotReviewHintDialog(contentStr: String) {
        val dialog = SimpleConfirmDialog(this)
        // Not cancelable, so the user must press one of the two buttons.
        dialog.setCancelable(false)
        dialog.setContent(contentStr)
        dialog.setLeftText("取消")
        dialog.setRightText("确认")
        dialog.setCallbackResult(object : SimpleConfirmDialog.CallbackResult {
            override fun onCancel() {
                dialog.dismiss()
            }

            override fun onDetermine() {
                // Confirming submits the same data as the direct path in initTittleBar.
                mViewModel.submitReview(
                    this@StudentReviewActivity,
                    qsType.typeName,
                    wrongQuestionBean!!,
                    answerList
                )
            }
        })
        dialog.show()
    }

    private fun initStem() {
        findViewById<RecyclerView>(R.id.rvLeftList).layoutManager =
            LinearLayoutManager(this)
        // Posting defers this until after layout, so itemWidth gets the list's measured width
        // rather than 0.
        findViewById<RecyclerView>(R.id.rvLeftList).post {
            val adapter = AbsStudentReviewQuestionAdapter()
            adapter.itemWidth = findViewById<RecyclerView>(R.id.rvLeftList).width
            findViewById<RecyclerView>(R.id.rvLeftList).adapter = adapter
            // Passes a new mutable copy, so the adapter does not share the cached list.
            adapter.setList(questionList?.toMutableList())
        }
    }

    private fun initReview() {
        findViewById<RecyclerView>(R.id.rvRightList).layoutManager =
            LinearLayoutManager(this)

        // The view model turns the answers into row data; a null result shows an empty list
        // instead of failing.
        val list =
            mViewModel.convertReviewData(answerList!!, wrongQuestionBean)

        val adapter = AndroidStudentReviewAdapter(list ?: emptyList())
        findViewById<RecyclerView>(R.id.rvRightList).adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Replaces the default behaviour, so back (and the title bar's back, which calls this) never
     * closes the screen directly. Only the dialog's confirm calls finish.
     */
    override fun onBackPressed() {
        showCancelDialog()
    }

    /**
     *返回时确认放弃未保存批阅结果的弹窗
     */
    private fun showCancelDialog() {
        val dialog = SimpleConfirmDialog(this)
        dialog.setCancelable(false)
        dialog.setContent("当前批阅结果尚未保存，确认返回？")
        dialog.setLeftText("取消")
        dialog.setRightText("确认")
        dialog.setCallbackResult(object : SimpleConfirmDialog.CallbackResult {
            override fun onCancel() {
                dialog.dismiss()
            }

            override fun onDetermine() {
                // finish leads to onDestroy, which clears the cached entries.
                finish()
            }
        })
        dialog.show()
    }

    /**
     * Built with the application and the repository's shared instance, so the view model does not
     * hold this activity.
     */
    override fun createViewModel(): StudentReviewViewModel {
        return StudentReviewViewModel(
            application,
            FormReviewRepository.getInstance()
        )
    }
}
