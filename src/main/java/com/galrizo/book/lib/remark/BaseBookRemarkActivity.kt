/*
 * Runs a question-by-question remarking screen. The companion launchers put either a serialized
 * question list or a training id into the Intent, and onCreate then builds the subclass delegate,
 * wires the listeners and loads the data. Each page change flows from the view model's
 * currentPageData into the delegate and the prev/next buttons, while the unanswered-question and
 * submit events drive the alert and the jump to the review screen. Leaving a question goes through
 * closeAnswer with a listener, and handwriting is turned off over EventBus while an alert or the
 * number dialog is open.
 */
package com.galrizo.book.lib.remark

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import com.galrizo.base.module.IBaseView
import com.galrizo.book.lib.ViewModelFactory
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.datasource.bean.BusEvent
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.dialog.QuestionNumChooseDialog
import com.galrizo.book.lib.model.BookRemarkViewModel
import com.galrizo.book.lib.utils.BudgetHeightUtils
import com.galrizo.book.lib.utils.clickWithTrigger
import com.galrizo.book.lib.wrongreform.BudgetHeightUtilImpl
import com.galrizo.lifecycleui.BaseRxLifecycleActivity
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.scholl_book_library.R
import kotlinx.android.synthetic.main.book_ac_remark_base.*
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

abstract class BaseBookRemarkActivity : BaseRxLifecycleActivity<BookRemarkViewModel>(),
  BudgetHeightUtilImpl {

  companion object {

    private const val BOOK_QUESTIONS = "book_questions"
    private const val BOOK_TRAINING_ID = "trainingId"

    /**
     * The list is cast to Serializable, so its runtime type must implement it or the cast throws.
     */
    fun <T> startActivity(
      context: Activity?, questions: List<WrongQuestionBean>,
      clazz: Class<T>
    ) {
      val intent = Intent(context, clazz)
      intent.putExtra(BOOK_QUESTIONS, questions as Serializable)
      context?.startActivity(intent)
    }

    /**
     * initData tells the two launch modes apart by which extra is present.
     */
    fun <T> startActivity(
      context: Activity?,
      trainingId: String,
      clazz: Class<T>
    ) {
      val intent = Intent(context, clazz)
      intent.putExtra(BOOK_TRAINING_ID, trainingId)
      context?.startActivity(intent)
    }
  }

  abstract fun buildDelegate(): BaseBookRemarkRemarkDelegate

  abstract fun initActivity()
  abstract fun closeAnswer(l: OnCloseAnswerListener? = null)
  abstract fun startToRemarkReview(trainingId: String)

  /**
   * Set in initDelegate before any observer is registered, and it receives every page's data.
   */
  var acDelegate: BaseBookRemarkRemarkDelegate? = null

  private var questionNumChooseDialog: QuestionNumChooseDialog? = null
  var qsType: ExeBookQuestionType.Type = ExeBookQuestionType.Type.WRONG_QUESTION

  /**
   * Both overrides forward unchanged to the default implementations of BudgetHeightUtilImpl.
   */
  override fun budgetHeight(
    context: Context, list: ArrayList<String>, recyclerHeight: Int, picWidth: Int,
    callback: BudgetHeightUtils.BudgetHeightListener
  ) {
    super.budgetHeight(context, list, recyclerHeight, picWidth, callback)
  }

  override fun calculatedPages(
    context: Context, list: List<BookQuestionBeadWrapper>?,
    recyclerHeight: Int, picWidth: Int, callback: BudgetHeightUtils.BudgetHeightListener
  ) {
    super.calculatedPages(context, list, recyclerHeight, picWidth, callback)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The synthetic view accessors used below only resolve after this layout is set.
    setContentView(R.layout.book_ac_remark_base)

    // Both navigation buttons stay disabled until the first page arrives through currentPageData.
    setBtnAble(preQuestionTV, false)
    setBtnAble(nextQuestionTV, false)

    // The delegate must exist before initData starts loading pages, because the page observer
    // writes into it.
    initDelegate()
    initListener()
    initActivity()
    initData()
  }

  private fun initListener() {
    // Prev and next only request the neighbouring page, and the result comes back through
    // currentPageData.
    preQuestionTV.clickWithTrigger {
      mViewModel.getPreData(this)
    }
    nextQuestionTV.clickWithTrigger {
      mViewModel.getNextData(this)
    }
    iv_back.setOnClickListener {
      back()
    }

    btSubmit.setOnClickListener {
      mViewModel.checkAnswer()
    }
  }

  private fun initDelegate() {
    acDelegate = buildDelegate()

    // For each non-null page, this stops any playing audio, updates the counter and hands the page
    // to the delegate. It then greys out prev on the first page and next on the last, so index 0
    // of five questions shows 1/5 with prev disabled.
    mViewModel.currentPageData.observe(this) {
      if (it != null) {
        APlayer.instance.stopPlay()
        val (questions, answers, isFirst, isLast, index) = it
        refreshQuestionNo(index)

        acDelegate?.setData(questions, answers, index)
        setBtnAble(preQuestionTV, !isFirst)
        setBtnAble(nextQuestionTV, !isLast)
      }
    }

    // The emitted value is the number of the unanswered question shown in the prompt. Confirming
    // submits anyway, and cancelling only turns handwriting back on.
    mViewModel.notDoneEvent.observe(this) {
      EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
      "当前第${it}道题未作答,是否去批阅？".run {
        baseView.showAlert(this, callbackResult = object : IBaseView.CallbackResult {
          override fun onPositiveCheck() {
            baseView.hideAlert()
            mViewModel.submit()
          }

          override fun onNegativeCheck() {
            baseView.hideAlert()
            EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
          }
        })
      }
    }

    // Only true reacts: the review screen opens with the view model's trainingId and this activity
    // then finishes.
    mViewModel.submitEvent.observe(this) {
      when (it) {
        true -> {
          //提交成功，进入批阅回顾页面并关闭当前页
          startToRemarkReview(mViewModel.trainingId)
          finish()
        }
        else -> {}
      }
    }
  }

  private fun initData() {
    // BOOK_QUESTIONS wins when both extras are present. With neither, nothing loads and both
    // buttons stay disabled.
    when {
      intent.hasExtra(BOOK_QUESTIONS) -> {
        // This is an unchecked cast, and it throws if the extra is not a list.
        val list =
          intent.getSerializableExtra(BOOK_QUESTIONS) as MutableList<WrongQuestionBean>

        mViewModel.initOriginalData(list)
        // List mode always opens at the first question.
        mViewModel.getData(this, 0)
        initPopItemList(list)
        initQuestionNumPop(list)

      }
      intent.hasExtra(BOOK_TRAINING_ID) -> {

        // This is registered before initByTrainingId starts the load, and the result pair is
        // (start index, question list).
        mViewModel.wrongQuestionBeanLiveEvent.observe(this) {

          if (it != null) {

            val index = it.first
            val wrongQuestionBeanList = it.second

            mViewModel.initOriginalData(wrongQuestionBeanList)
            mViewModel.getData(this, index)
            initPopItemList(wrongQuestionBeanList)
            initQuestionNumPop(wrongQuestionBeanList)
          }
        }

        val trainingId = intent.getStringExtra(BOOK_TRAINING_ID)
        mViewModel.initByTrainingId(
          trainingId
        )
      }
    }

  }

  private fun refreshQuestionNo(index: Int) {
    // The index is zero-based, so index 2 of 10 shows 3/10.
    tv_num.text = "${index + 1}/${mViewModel.originDataSize}"
  }

  /**
   * Holds one entry per question and is rebuilt on every load; the number dialog reads it each
   * time it is shown.
   */
  private var popItemList: ArrayList<QuestionNumChooseDialog.Entity> = arrayListOf()

  private fun initPopItemList(wrongQuestions: List<WrongQuestionBean>?) {

    popItemList.clear()

    wrongQuestions?.size?.let {
      // Entries are numbered from 1 to the list size, and a null or empty list leaves this empty.
      for (i in 1..it) {
        QuestionNumChooseDialog.Entity().apply {
          index = i
          isChecked = false
          markResult = ""
        }.also {
          popItemList.add(it)
        }
      }
    }
  }

  private fun setBtnAble(btn: TextView, able: Boolean) {

    // A disabled button is drawn at half alpha and stops taking clicks and focus.
    btn.alpha = if (able) 1f else 0.5f
    btn.isClickable = able
    btn.isFocusable = able
  }

  /**
   * The first closeAnswer call carries a listener. Once the subclass reports the close, the answer
   * is saved and closeAnswer runs again without a listener.
   */
  private fun back() {
    closeAnswer(object : OnCloseAnswerListener {
      override fun onClosed() {
        mViewModel.saveAnswer(true)
        closeAnswer()
      }
    })
  }

  private fun initQuestionNumPop(wrongQuestions: List<WrongQuestionBean>?) {
    // A tap toggles the dialog, which is built on the first tap that has a non-empty list and
    // reused afterwards.
    questionNumTV.clickWithTrigger(1000) {
      if (questionNumChooseDialog?.isShowing == true) {
        questionNumChooseDialog?.dismiss()
      } else {
        if (questionNumChooseDialog == null) {
          questionNumChooseDialog = buildQuestionNumChooseDialog(wrongQuestions)
        }
        EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
        questionNumChooseDialog?.show(mViewModel.index, popItemList)
      }
    }
  }

  private fun buildQuestionNumChooseDialog(wrongQuestions: List<WrongQuestionBean>?): QuestionNumChooseDialog? {

    // A null or empty list yields no dialog, so the field stays null and later taps try to build
    // it again.
    if (wrongQuestions == null || wrongQuestions.isEmpty()) {
      return null
    }

    // This assigns the field directly as well as returning the dialog.
    questionNumChooseDialog = QuestionNumChooseDialog(this, wrongQuestions.size)
    questionNumChooseDialog?.setOnFactoryListener(
      object : QuestionNumChooseDialog.OnChooseDialogListener {

        var lastPopClickTime = 0L

        override fun onChoose(index: Int) {

          // A pick within 1000 ms of the last accepted one is ignored. With taps at 0, 600 and
          // 1200 ms, the second is dropped and the third is accepted; since lastPopClickTime
          // starts at 0, the first pick is always accepted.
          if (System.currentTimeMillis() - lastPopClickTime < 1000) {
            return
          }

          lastPopClickTime = System.currentTimeMillis()

          // This uses the same close-then-continue pattern as back(), but loads the chosen index
          // instead of saving.
          closeAnswer(object : OnCloseAnswerListener {
            override fun onClosed() {
              mViewModel.getData(this@BaseBookRemarkActivity, index)
              closeAnswer()
            }
          })

        }

        // Re-enables handwriting, which was disabled just before the dialog was shown.
        override fun onDismiss() {
          EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
        }
      })
    return questionNumChooseDialog
  }

  override fun onStop() {
    super.onStop()
    // Audio is stopped and released every time the activity stops.
    APlayer.instance.stopPlay()
    APlayer.instance.release()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

    // The back key takes the same path as the back icon and is consumed, while other keys get
    // default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      back()
      return true
    }

    return super.onKeyDown(keyCode, event)
  }

  override fun createViewModel(): BookRemarkViewModel {
    return ViewModelFactory.providerViewModel(this, application, BookRemarkViewModel::class.java)
  }

  /**
   * The subclass calls this once it has finished closing the current answer.
   */
  interface OnCloseAnswerListener {
    fun onClosed()
  }
}
