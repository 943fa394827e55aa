/*
 * Runs a paged review screen for one training, where the teacher marks each question. The
 * companion launcher puts a training id, source type and start index in the Intent, and
 * initDelegate reads them back. On create, the activity builds the subclass delegate, subscribes
 * to the view model's LiveData streams and then asks the view model to load the data. After that,
 * each page emission updates the question counter, the submit button, the delegate's data, the
 * previous and next buttons, and the video footer. Handwriting is switched off through EventBus
 * while a dialog is open, and it is switched back on when the dialog is cancelled or dismissed.
 */
package com.galrizo.book.lib.remark

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.base.module.IBaseView
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.cache.FourTimes
import com.galrizo.book.lib.cache.SixthTimes
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.BusEvent
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.dialog.QuestionNumChooseDialog
import com.galrizo.book.lib.event.TypeChangeEvent
import com.galrizo.book.lib.model.BookRemarkReviewViewModel
import com.galrizo.book.lib.utils.clickWithTrigger
import com.galrizo.book.lib.view.BoardRecyclerView
import com.galrizo.book.lib.view.BookPagerBar
import com.galrizo.book.lib.view.ResizeIconTextView
import com.galrizo.book.lib.wrongreform.BudgetHeightUtilImpl
import com.galrizo.lifecycleui.BaseRxLifecycleActivity
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.materialspreview.vplay.VideoEntity

import java.util.ArrayList

import kotlin.Pair

import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

import com.galrizo.scholl_book_library.R

/**
 * 批阅模式
 */
abstract class BaseBookRemarkReviewActivity : BaseRxLifecycleActivity<BookRemarkReviewViewModel>(),
    BudgetHeightUtilImpl {
    /**
     * A source type equal to SOURCE_TYPE_LIST makes the view model set fromList; any other value,
     * including the -1 read when the extra is missing, leaves fromList unchanged.
     */
    companion object {
        const val SOURCE_TYPE_LIST = 0
        const val SOURCE_TYPE_ANSWER = 1
        private const val TRAINING_ID = "trainingId"
        private const val SOURCE_TYPE = "sourceType"
        private const val TRAINING_INDEX = "training_index"
        private val logger = LoggerFactory.getLogger(LoggerConfig.REVIEW.getLogName())

        /**
         * A null context returns without launching anything. The default index of -1 matches the
         * default that initDelegate uses when it reads the extra back.
         */
        fun <T> startActivity(
            context: Activity?,
            trainingId: String,
            sourceType: Int,
            clazz: Class<T>,
            index: Int = -1
        ) {
            context ?: return
            val intent = Intent(context, clazz)
            intent.putExtra(TRAINING_ID, trainingId)
            intent.putExtra(TRAINING_INDEX, index)
            intent.putExtra(SOURCE_TYPE, sourceType)
            context?.startActivity(intent)
        }
    }

    /**
     * Holds the last footer built by handlerVideos, which sits at the bottom of the left list.
     */
    private var footerView: View? = null
    var qsType: ExeBookQuestionType.Type = ExeBookQuestionType.Type.WRONG_QUESTION

    /**
     * Created by buildDelegate in createDelegate. It receives each page's data and provides the
     * left adapter that carries the video footer.
     */
    var acDelegate: BaseBookRemarkReviewDelegate? = null


    /**
     * Created the first time the question number is tapped, and only once the view model has
     * loaded its original data.
     */
    private var questionNumChooseDialog: QuestionNumChooseDialog? = null

    /**
     * Steps run in order: layout, disabling both navigation buttons, delegate and observers, click
     * listeners, the question-number popup, and finally initPagerBar. As a result, a subclass's
     * initActivity runs before its initPagerBar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.book_ac_remark_base)
        // Both navigation buttons stay disabled until the first page emission gives the real
        // isFirst and isLast flags.
        findViewById<ResizeIconTextView>(R.id.preQuestionTV).apply {
            setBtnAble(this, false)
        }
        findViewById<ResizeIconTextView>(R.id.nextQuestionTV).apply {
            setBtnAble(this, false)
        }
        initDelegate()
        initListener()
        initQuestionNumPop()
        initPagerBar(
            findViewById<BoardRecyclerView>(R.id.rvLeft),
            findViewById<BoardRecyclerView>(R.id.rvRight),
            findViewById<BookPagerBar>(R.id.pagerBarLeft),
            findViewById<BookPagerBar>(R.id.pagerBarRight)
        )
    }

    abstract fun initActivity()
    abstract fun initPagerBar(
        rvLeft: RecyclerView,
        rvRight: RecyclerView,
        pagerBarLeft: BookPagerBar,
        pagerBarRight: BookPagerBar
    )

    abstract fun resetData()
    abstract fun buildDelegate(): BaseBookRemarkReviewDelegate
    abstract fun createVideoContainerFooterView(
        questionId: String,
        hasMore: Boolean,
        it: ArrayList<VideoEntity>,
        loadMoreCallback: () -> Unit
    ): View

    /**
     * Previous and next pass the activity to the view model, and submit only asks the view model
     * to check. The visible result comes back through the LiveData observers set up in
     * createDelegate.
     */
    private fun initListener() {
        findViewById<ResizeIconTextView>(R.id.preQuestionTV).clickWithTrigger {
            mViewModel.getPreData(this)
        }
        findViewById<ResizeIconTextView>(R.id.nextQuestionTV).clickWithTrigger {
            mViewModel.getNextData(this)
        }
        findViewById<ImageView>(R.id.iv_back).clickWithTrigger {
           back()
        }
        var tvSubmit = findViewById<TextView>(R.id.btSubmit)
        tvSubmit.clickWithTrigger {
            mViewModel.checkSubmit()
        }
    }

    /**
     * Any extra that is missing falls back to -1 for the ints or null for the id. The delegate and
     * its observers are set up before initOriginalData starts loading data.
     */
    private fun initDelegate() {
        val sourceType = intent.getIntExtra(SOURCE_TYPE, -1)
        val trainingId = intent.getStringExtra(TRAINING_ID)
        val index = intent.getIntExtra(TRAINING_INDEX, -1)
        logger.info("initDelegate trainingId:$trainingId sourceType:$sourceType index:$index")
        createDelegate()
        if (sourceType == SOURCE_TYPE_LIST) {
            mViewModel.fromList = true
        }
        mViewModel.initOriginalData(trainingId, index)
        findViewById<TextView>(R.id.btSubmit).apply {
            text = "完成批阅"
        }
    }

    private fun hidePen() {
        findViewById<View>(R.id.v_line_pen).visibility = View.GONE
        findViewById<FrameLayout>(R.id.flPen).visibility = View.GONE
        findViewById<View>(R.id.v_line_eraser).visibility = View.GONE
        findViewById<ResizeIconTextView>(R.id.ritEraser).visibility = View.GONE
    }

    /**
     * Hides the submit button and its divider. Nothing in this class makes them visible again.
     */
    private fun hideSubmit() {
        findViewById<View>(R.id.v_line_submit).visibility = View.GONE
        findViewById<TextView>(R.id.btSubmit).visibility = View.GONE
    }

    /**
     * Builds the delegate, wires the title, page, unreviewed and submit streams, and only then
     * calls the subclass's initActivity.
     */
    private fun createDelegate() {
        acDelegate = buildDelegate()
        mViewModel.titleEvent.observe(this, Observer {
            findViewById<TextView>(R.id.tvTitle).text = it
        })
        // The pair carries a page tuple first and a video tuple second. Either one may be null, so
        // each is handled on its own.
        mViewModel.currentPageData
            .observe(this, Observer<Pair<SixthTimes<ArrayList<BookQuestionBeadWrapper>, ArrayList<MultiItemEntity>, Boolean, Boolean, Int, Boolean>?, FourTimes<String, Boolean, Int, ArrayList<VideoEntity>>?>?> {
                it ?: return@Observer
                var sixthTimes = it.first
                if (sixthTimes != null) {
                    // Stops any audio that is playing before a different question is shown.
                    APlayer.instance.stopPlay()
                    val (beadWrappers, rightData, isFirst, isLast, index, hasSubmit) = sixthTimes
                    refreshQuestionNo(index)
                    if (hasSubmit) {
                        hideSubmit()
                    }
                    acDelegate?.setData(
                        beadWrappers,
                        rightData,
                        index,
                        hasSubmit
                    )
                    // The buttons follow the page flags. For the first of five questions, previous
                    // is disabled and next is enabled; for the last, the reverse.
                    findViewById<ResizeIconTextView>(R.id.preQuestionTV).apply {
                        setBtnAble(this, !isFirst)
                    }
                    findViewById<ResizeIconTextView>(R.id.nextQuestionTV).apply {
                        setBtnAble(this, !isLast)
                    }

                    // Called after the delegate has received the new page, so the subclass can
                    // reset its state for that page.
                    resetData()
                }
                val fourTimes = it.second
                if (fourTimes != null) {
                    // The tuple's parts map to question id, hasMore flag, current page and video
                    // list.
                    handlerVideos(fourTimes.first, fourTimes.second, fourTimes.third, fourTimes.fourth)

                }
            })

        // The emitted value is the number of the question that has not been judged. Confirming
        // finishes the review, while cancelling leaves the screen as it is.
        mViewModel.unReviewEvent.observe(this, Observer {
            baseView.showAlert(
                "当前第$it" + "题未判断正误，确认完成批阅？",
                callbackResult = object : IBaseView.CallbackResult {
                    override fun onPositiveCheck() {
                        mViewModel.finishReview()
                    }

                    override fun onNegativeCheck() {
                    }
                })
        })
        // Only an explicit true switches the list type through EventBus and closes the screen;
        // false or null is ignored.
        mViewModel.submitEvent.observe(this, Observer {
           if (it == true) {
               EventBus.getDefault().post(TypeChangeEvent(TypeChangeEvent.CHANGE_2_TRAINING_LIST))
               finish()
           }

        })
        initActivity()
    }


    /**
     * The position is zero-based. Position 2 of 10 questions shows "3/10".
     */
    private fun refreshQuestionNo(position: Int) {

        findViewById<TextView>(R.id.tv_num).text = "${position + 1}/${mViewModel.originData.size}"
    }

    /**
     * Existing footers are always removed first, so an empty or null list clears the videos of the
     * previous question. The load-more callback asks for the next page; if page is 1, it requests
     * page 2.
     */
    private fun handlerVideos(
        questionId: String,
        refreshUI: Boolean,
        page: Int,
        data: ArrayList<VideoEntity>?
    ) {
        acDelegate?.getLeftAdapter()?.removeAllFooterView()
        if (data.isNullOrEmpty()) {
            return
        }
        footerView = createVideoContainerFooterView(questionId, refreshUI, data) {
            mViewModel.syncVideoExplainInfo(questionId, page + 1)
        }
        if (footerView == null) {
            return
        }
        acDelegate?.getLeftAdapter()?.setFooterView(footerView!!)
    }

    /**
     * A disabled button is drawn at half opacity and ignores clicks and focus.
     */
    private fun setBtnAble(btn: TextView, able: Boolean) {
        btn.apply {
            alpha = if (able) 1F else 0.5F
            isClickable = able
            isFocusable = able
        }
    }

    /**
     * Once the paper is submitted or the review is finished, back goes through the submit check.
     * If the paper cannot be reviewed, the screen just closes. Otherwise the teacher must confirm
     * leaving.
     */
    private fun back() {
        if (mViewModel.isSubmitted() || mViewModel.isFinishReview()) {
            mViewModel.checkSubmit()
            return
        }
        if (mViewModel.cantReview()) {
            finish()
            return
        }
        // Handwriting is turned off while the alert is showing. Only cancelling turns it back on,
        // because confirming closes the activity.
        EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
        baseView.showAlert(
            "当前未完成批阅，确认返回？",
            callbackResult = object : IBaseView.CallbackResult {
                override fun onPositiveCheck() {
                    finish()
                }

                override fun onNegativeCheck() {
                    baseView.hideAlert()
                    EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
                }
            })
    }

    /**
     * Tapping the number button again while the dialog is showing closes the dialog. Taps are
     * throttled to one per 1000 ms.
     */
    private fun initQuestionNumPop() {
        findViewById<TextView>(R.id.questionNumTV).clickWithTrigger(1000) {
            questionNumChooseDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                    return@clickWithTrigger
                }
            }
            // If building returns null because no data has loaded yet, the field stays null and
            // the build is tried again on the next tap.
            if (questionNumChooseDialog == null) {
                questionNumChooseDialog = buildQuestionNumChooseDialog()
            }
            EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
            questionNumChooseDialog?.show(
                mViewModel.index,
                mViewModel.popItemList
            )
        }
    }

    /**
     * Sizes the dialog to the number of loaded questions. Its listener drops a choice that comes
     * within 1000 ms of the one before, and dismissing the dialog turns handwriting back on.
     */
    private fun buildQuestionNumChooseDialog(): QuestionNumChooseDialog? {
        if (mViewModel.originData.isNullOrEmpty()) {
            return null
        }
        questionNumChooseDialog = QuestionNumChooseDialog(
            this, mViewModel.originData.size
        ).apply {
            setOnFactoryListener(object : QuestionNumChooseDialog.OnChooseDialogListener {
                var lastPopClickTime: Long = 0

                override fun onChoose(index: Int) {
                    if (System.currentTimeMillis() - lastPopClickTime < 1000) {
                        return
                    }
                    lastPopClickTime = System.currentTimeMillis()
                    mViewModel.getData(this@BaseBookRemarkReviewActivity, index)
                }

                override fun onDismiss() {
                    EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
                }
            })
        }
        return questionNumChooseDialog
    }

    /**
     * The shared player is stopped and released each time the activity leaves the foreground, not
     * only when it is destroyed.
     */
    override fun onStop() {
        super.onStop()
        APlayer.instance.stopPlay()
        APlayer.instance.release()
    }

    /**
     * The hardware back key uses the same confirmation path as the on-screen back icon, and the
     * event is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back()
            return true
        }
        return super.onKeyDown(keyCode, event)

    }

    /**
     * Gets the view model from the shared factory, using this activity and the application.
     */
    override fun createViewModel(): BookRemarkReviewViewModel {
        return ViewModelFactory.providerViewModel(
            this,
            application,
            BookRemarkReviewViewModel::class.java
        )
    }
}
