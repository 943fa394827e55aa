/*
 * Base activity for reworking a wrong question. It reads the question bean, type code and
 * similar-question id from the intent, hands the bean to BookDetailAnswerViewModel, and waits for
 * its dataGather pair. When that pair carries answer-area data, the subclass's buildDelegate and
 * then initActivity run. The submit button and the back key both disable handwriting over EventBus
 * and then ask for confirmation through showAlert, which re-enables handwriting on cancel. Audio
 * playback is stopped and released whenever the activity stops.
 */
package com.galrizo.book.lib.wrongreform

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.galrizo.base.module.IBaseView
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.BusEvent
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.model.BookDetailAnswerViewModel
import com.galrizo.lifecycleui.BaseRxLifecycleActivity
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.scholl_book_library.R
import kotlinx.android.synthetic.main.activity_abs_wrong_reform.*
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class AbsBookReformActivity :
    BaseRxLifecycleActivity<BookDetailAnswerViewModel>(), BudgetHeightUtilImpl {
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

        /**
         * activity解析题目实体
         */
        const val BOOK_QUESTION_BEAN = "book_question_bean"

        /**
         * 题目类型
         */
        const val BOOK_QS_TYPE = "bookQsType"

        /**
         * 生成相似题型
         */
        const val ORIGIN_SIMILAR_QUESTION_ID = "originSimilarQuestionId"
    }

    /**
     * Set by buildDelegate each time dataGather emits usable data; it stays null until then, or
     * whenever the subclass returns null.
     */
    var acDelegate: IActivityDelegate? = null

    var wrongQuestionBean: WrongQuestionBean? = null

    var qsType: ExeBookQuestionType.Type = ExeBookQuestionType.Type.WRONG_QUESTION

    var originSimilarId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before initView, because the synthetic view references used
        // below resolve against it.
        setContentView(R.layout.activity_abs_wrong_reform)
        initView()
        initDelegate()
        initListener()
    }

    private fun initView() {
        iv_back.setOnClickListener { back() }
        initTop(ritRefresh)
    }

    /**
     * By default this hides the refresh control and its divider line; subclasses override it to
     * show or wire the given view.
     */
    protected open fun initTop(refreshView: TextView) {
        v_line_refresh.visibility = View.GONE
        ritRefresh.visibility = View.GONE
    }


    private fun initListener() {
        btSubmit.setOnClickListener {
            val doExerciseNum = mViewModel.getDoExerciseNum()
            EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
            // The first element picks the prompt: -1 only returns to the book details and submits
            // nothing, 0 submits after a plain confirmation, and any other value warns that
            // answering is incomplete but submits the same way.
            when (doExerciseNum.first) {
                -1 -> {
                    showAlert("该题未作答，将不会产生作答记录，确认提交？") {
                        mViewModel.backBookDetails()
                    }
                }
                0 -> {
                    showAlert("确认提交？") {
                        mViewModel.submitData(this@AbsBookReformActivity, qsType.typeName, originSimilarId)
                    }
                }
                else -> {
                    showAlert("题目未作答完成，确认提交？") {
                        mViewModel.submitData(this@AbsBookReformActivity, qsType.typeName, originSimilarId)
                    }
                }
            }

        }
    }


    private fun initDelegate() {
        // The intent must carry a WrongQuestionBean extra, because the cast throws if it is
        // absent.
        wrongQuestionBean = intent.getSerializableExtra(BOOK_QUESTION_BEAN) as WrongQuestionBean
        originSimilarId = intent.getStringExtra(ORIGIN_SIMILAR_QUESTION_ID)
        qsType =
            ExeBookQuestionType.getTypeByCode(
                intent.getIntExtra(
                    BOOK_QS_TYPE,
                    1
                )
            )

        mViewModel.initData(wrongQuestionBean!!, this)
        mViewModel.dataGather
            .observe(
                this,
                Observer { pairData ->
                    if (pairData?.second == null) {
                        logger.info("作答区数据为空")
                        return@Observer
                    }
                    // Runs on every usable emission, replacing any earlier delegate before
                    // initActivity is called.
                    acDelegate = buildDelegate(pairData)
                    initActivity()
                })
    }

    private fun back() {
        // Handwriting stays disabled while the dialog is up and is re-enabled only if the user
        // cancels.
        EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
        showAlert("当前作答内容未提交，确认返回？") {
            mViewModel.backBookDetails()
        }
    }

    /**
     *
     * 初始化activity
     */
    abstract fun initActivity()


    /**
     * 构建Delegate
     *
     */
    abstract fun buildDelegate(data: Pair<ArrayList<BookQuestionBeadWrapper>, ArrayList<BookAnswerBeanWrapper>>): IActivityDelegate?

    override fun createViewModel(): BookDetailAnswerViewModel {
        return ViewModelFactory.providerViewModel(this, application, BookDetailAnswerViewModel::class.java)
    }

    override fun onStop() {
        super.onStop()
        // Stopping and then releasing the shared player ends playback whenever the activity leaves
        // the foreground.
        APlayer.instance.stopPlay()
        APlayer.instance.release()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back()
            // Consumes the back key so that the confirmation dialog replaces the default finish.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun showAlert(msg: String, positiveFun: () -> Unit) {
        // The alert is shown with four nulls and two false flags; the positive button runs
        // positiveFun, and cancel hides the dialog.
        baseView.showAlert(msg, null, null, null, false, false, object : IBaseView.CallbackResult {
            override fun onPositiveCheck() {
                positiveFun()
            }

            override fun onNegativeCheck() {
                baseView.hideAlert()
                //巧用消息传递,作答完毕!!!点击取消的时候回传上个界面
                EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
            }

        })
    }

}
