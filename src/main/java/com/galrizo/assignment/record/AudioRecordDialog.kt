/*
 * Shows a dialog that records audio for one receiveId and hands the finished RecordResult to a
 * listener. A single statue field drives the screen: the control button starts recording from
 * WAIT_START and stops it from RECORDING. AudioRecorderUtil callbacks then move the state to
 * RECORD_SAVING and RECORD_COMPLETE, and each change goes through setStyle so the state and the
 * views stay in step. Showing the dialog sizes its window and sets APlayer's prohibited state;
 * dismissing clears that state and unregisters from EventBus. Cancel, re-record and a posted
 * RECORD_COMPLETE bus event abort the recorder, while OK forwards the stored result.
 */
package com.galrizo.assignment.record

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.annotation.DrawableRes
import com.galrizo.assignment.R
import com.galrizo.assignment.assignmentdetail.AnswerSolutionPopupWindowUtil
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository
import com.galrizo.assignment.datasource.bean.BusEvent
import com.galrizo.assignment.utils.GwUtil
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.TimeFormatUtils
import com.galrizo.assignment.utils.getAudioFolderByReceiveId
import com.galrizo.materialspreview.aplay.player.APlayer
import kotlinx.android.synthetic.main.assignment_dialog_autio_record.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AudioRecordDialog(
  context: Context,
  private val receiveId: String, //领取ID
  private var dialogWidth: Int = WindowManager.LayoutParams.MATCH_PARENT,
  private var dialogHeight: Int = WindowManager.LayoutParams.MATCH_PARENT
) : Dialog(context, R.style.AssignmentDefaultDialog) {

  private var logger: Logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)
  /**
   * Stays null until onCreate runs initData, so each ?. call made before that is skipped.
   */
  private var recorderUtils: AudioRecorderUtil? = null
  private var recordResult: RecordResult? = null
  //录音状态
  private var statue: RecordStatue = RecordStatue.WAIT_START
  //录音结果回掉
  private var onRecordCompleteListener: OnRecordCompleteListener? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.assignment_dialog_autio_record)
    AnswerSolutionPopupWindowUtil.release()
    initView()
    initData()
  }

  override fun show() {
    super.show()
    // On the first show, super.show() runs onCreate, so the views and the bus registration exist
    // before the window is resized.
    initWindow()
    APlayer.instance.setProhibitedState(true)
  }

  override fun dismiss() {
    // Runs after the window is gone: it posts the bus event only when MacUtil.isEink() is true,
    // then unregisters so onAudioRecordEvent stops receiving.
    super.dismiss()
    if (MacUtil.isEink()) {
      EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
    }
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
    APlayer.instance.setProhibitedState(false)
  }

  //用户点击取消
  private fun onClose() {
    // Aborts the recorder before closing; this path never calls onRecordCompleteListener itself.
    recorderUtils?.abnormallyStopRecord()
    dismiss()
  }

  //用户点击重新录制
  private fun onRefresh() {
    recorderUtils?.abnormallyStopRecord()
    // WAIT_START hides re-record and OK and resets the timer to 00:00, so the next control tap
    // starts a new recording.
    setStyle(RecordStatue.WAIT_START)

  }


  //用户点击完成
  private fun onComplete() {
    // With no stored result, the listener and the end event are both skipped, but the dialog is
    // still dismissed.
    recordResult?.let {
      onRecordCompleteListener?.onComplete(it)
      DataBuriedPointRepository.getInstance().collect("end_voice_study_material",System.currentTimeMillis(),receiveId,emptyMap())
    }
    dismiss()
  }


  override fun onStart() {
    super.onStart()
    if (MacUtil.isEink()) {
      // The event is posted 1000 ms after onStart, on the looper of the thread that called
      // onStart.
      Handler().postDelayed({
        EventBus.getDefault().post(
            BusEvent(
                BusEvent.TYPE_ONLY_ABLE_LEFT_HANDWRITING
            )
        )
      }, 1000)
    }
  }

  private fun initView() {
    setCanceledOnTouchOutside(false)
    // Taps are ignored while saving or complete; after that the user must re-record or confirm.
    btnRecordControl.setOnClickListener {
      when (statue) {
        //点击第一次进入录制阶段
        RecordStatue.WAIT_START -> {
          onStartRecord()
        }
        //当处于录制阶段，点击进行录制结束保存到文件
        RecordStatue.RECORDING -> {
          onStopRecord()
        }
        else -> {
        }
      }
    }
    btnLeftReRecord.setOnClickListener { onRefresh() }
    btnRightOk.setOnClickListener { onComplete() }
    btnRecordClose.setOnClickListener { onClose() }
    // The guard keeps a repeated registration from happening, since EventBus throws when a
    // subscriber registers twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
    GwUtil.closeRefresh()
  }

  /**
   * Delivered on the main thread; only a posted RECORD_COMPLETE closes the dialog, and other
   * values are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onAudioRecordEvent(event: RecordStatue) {
    when (event) {
      RecordStatue.RECORD_COMPLETE -> {
        onClose()
      }
      else -> {}
    }
  }

  private fun initData() {
    if (recorderUtils == null) {
      recorderUtils = AudioRecorderUtil(context.getAudioFolderByReceiveId(receiveId))
    }
    recorderUtils?.setOnAudioStatusUpdateListener(object :
        AudioRecorderUtil.OnRecordSyncListener {
      override fun onRecordProgress(db: Double, time: Long) {
        logger.debug("time $time")
        tvRecordTimeCount.text = TimeFormatUtils.millisecondToMinute(time)
      }

      // The result is stored before the style switch, so it is already set when OK becomes
      // visible.
      override fun onRecordComplete(result: RecordResult) {
        recordResult = result
        setStyle(RecordStatue.RECORD_COMPLETE)
      }

      override fun onRecordSaving() {
        setStyle(RecordStatue.RECORD_SAVING)
      }
    })
  }

  //用户点击开始录制
  private fun onStartRecord() {
    DataBuriedPointRepository.getInstance().collect("start_voice_study_material",System.currentTimeMillis(),receiveId,emptyMap())
    recorderUtils?.startRecord()
    setStyle(RecordStatue.RECORDING)
  }

  //用户点击停止录制
  private fun onStopRecord() {
    // This does not change statue; the state stays RECORDING until the recorder calls
    // onRecordSaving or onRecordComplete.
    recorderUtils?.stopRecord()
  }

  fun showDialog() {
    show()
  }

  fun setOnAudioRecordCompleteListener(listener: OnRecordCompleteListener) {
    this.onRecordCompleteListener = listener
  }

  interface OnRecordCompleteListener {
    fun onComplete(result: RecordResult)
  }

  //定义窗口的位置和大小
  private fun initWindow() {
    val lp = window?.attributes
    lp?.gravity = Gravity.END
    lp?.width = dialogWidth
    lp?.height = dialogHeight
    lp?.verticalMargin = 0f
    lp?.horizontalMargin = 0f
    // Plain assignment replaces any existing flags with FLAG_NOT_FOCUSABLE alone.
    lp?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    window?.attributes = lp
  }

  private fun setStyle(statue: RecordStatue) {
    // The state is stored before the views change, so the click handler sees the new state.
    this.statue = statue
    when (statue) {
      RecordStatue.RECORDING -> {
        setStyle(
            R.drawable.assignment_ic_record_doing,
            View.GONE,
            View.GONE,
            "录音中"
        )
      }
      RecordStatue.RECORD_SAVING -> {
        setStyle(
            R.drawable.assignment_ic_record_finish,
            View.GONE,
            View.GONE,
            "保存中"
        )
      }
      RecordStatue.RECORD_COMPLETE -> {
        setStyle(
            R.drawable.assignment_ic_record_finish,
            View.VISIBLE,
            View.VISIBLE,
          "录音完成"
        )
      }
      RecordStatue.WAIT_START -> {
        setStyle(
            R.drawable.assignment_ic_record_star,
            View.GONE,
            View.GONE,
          "点击录音"
        )
        // Only WAIT_START resets the counter; every other state leaves the last time shown.
        tvRecordTimeCount.text = "00:00"
      }
      else -> {

      }
    }
  }


  /**
   * 动态配置样式
   * @param controlBGRes 录制控制按钮背景
   * @param leftVisibility 重新录制按钮可见性
   * @param rightVisibility 完成按钮可见性
   * @param tip 提示语
   */
  private fun setStyle(
    @DrawableRes controlBGRes: Int,
    leftVisibility: Int,
    rightVisibility: Int,
    tip: String
  ) {
    btnRecordControl.setBackgroundResource(controlBGRes)
    btnLeftReRecord.visibility = leftVisibility
    btnRightOk.visibility = rightVisibility
    tvRecordStatue.text = tip
  }
}
