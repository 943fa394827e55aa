/*
 * A horizontal playback bar that builds a play/pause button, a seek bar on a 0–1000 scale and a
 * "current/total" time label, and drives a bound MediaPlayer. The child views are created in a
 * posted runnable, so setters called before that runnable runs only update fields, and their view
 * calls do nothing while the views are null. Button taps and seek-bar drags go to
 * OnActionListener, while start, stop and completion go to OnMediaControllerListener. While isPlay
 * is true a coroutine polls the player position, and every time change passes through syncTime,
 * which redraws the label and progress on the main thread.
 */
package com.galrizo.assignment.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.TimeFormatUtils
import com.galrizo.assignment.utils.toPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

@SuppressLint("SetTextI18n")
class MediaController : LinearLayout {
    private val logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.logName)

    private var actionBtn: ImageView? = null
    private var timeTextView: TextView? = null
    private var seekBar: SeekBar? = null
    private var thumbNormal: Drawable? = null
    private var thumbPressed: Drawable? = null

    /**
     * Playback position in milliseconds, written by the drag handler, the public setters and the
     * polling coroutine.
     */
    private var currentTime: Int = 0
    private var totalTime: String = "00:00"
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so progress changes made in
     * code by syncTime never trigger a seek.
     */
    private var isUserPressThumb = false

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Duration in milliseconds, used as the divisor in every progress-to-time conversion.
     */
    private var total = 0

    /**
     * Selects the button icon and keeps the polling loop in syncPlayTime running.
     */
    private var isPlay = false

    private var syncJob: Job? = null

    /**
     * 跳转完成后是否需要开始播放
     */
    private var start = false

    /**
     * 监听播放器状态
     */
    private var listener: OnMediaControllerListener? = null

    /**
     * 监听操作事件
     */
    private var onActionListener: OnActionListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        logger.info("MC initView")
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Posting defers child creation until the message queue runs, which also lets the body
        // read and change layoutParams after the parent has assigned them.
        post {
            // 填充
            val padding = 20.toPx()
            setPadding(padding, padding, padding, padding)
            // 容器大小
            layoutParams.also {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // 添加action按钮
            initActionBtn()
            // 添加滑动条
            initSeekBar()
            // 添加时间显示
            initTimeText()
        }
    }

    /**
     * 初始化按钮视图
     */
    private fun initActionBtn() {
        // 添加
        actionBtn = ImageView(context)
        addView(actionBtn)
        // addView gives the child default LinearLayout.LayoutParams, so this cast holds, and the
        // edits below change that same object in place.
        val params = actionBtn?.layoutParams as LinearLayout.LayoutParams
        // 大小
        params.width = 35.toPx()
        params.height = 35.toPx()
        // 边距
        params.setMargins(0, 0, 15.toPx(), 0)

        changeBtnUI()
        // 事件
        actionBtn?.setOnClickListener {
            // The tap changes nothing itself; the action listener decides, and is expected to call
            // start, stop or changePlayState.
            if (isPlay) onActionListener?.onStopAction()
            else onActionListener?.onStartAction()
        }
    }

    /**
     * 初始化滑动条
     */
    private fun initSeekBar() {
        thumbNormal = context.getDrawable(
            R.drawable.assignment_ic_media_thumb_def
        )

        thumbPressed = context.getDrawable(
            R.drawable.assignment_ic_media_thumb_sel
        )
        // 添加
        seekBar = SeekBar(context)
        addView(seekBar)
        val params = seekBar?.layoutParams as LinearLayout.LayoutParams
        // 大小
        params.weight = 1F
        // 边距
        params.setMargins((-20).toPx(), 0, (-20).toPx(), 0)
        // 填充
        val padding = 28.toPx()
        seekBar?.setPadding(padding, 0, padding, 0)
        // 默认
        seekBar?.splitTrack = false
        seekBar?.setBackgroundColor(Color.TRANSPARENT)
        // 修正大小
        correctSeekBarSize()
        // 颜色
        seekBar?.progressDrawable =
            context.getDrawable(
                R.drawable.assignment_layer_list_materials_video
            )
        seekBar?.thumb = thumbNormal
        // 事件
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                if (isUserPressThumb && fromUser) {
                    // Converts the 0–1000 progress to milliseconds, for example progress 250 with
                    // total 200000 gives 50000 ms.
                    currentTime = (progress.toFloat() / 1000 * total).toInt()
                    mediaPlayer?.seekTo(currentTime)
                    syncTime()
                    onActionListener?.onSeekTo(currentTime)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isUserPressThumb = true
                seekBar?.thumbOffset = 15
                seekBar?.thumb = thumbPressed
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isUserPressThumb = false
                seekBar?.thumb = thumbNormal
            }

        })
        // Every conversion in this class uses 1000 as the scale: dragging, buffering and syncTime.
        seekBar?.max = 1000
    }

    /**
     * 修复 SeekBar 的大小
     */
    private fun correctSeekBarSize() {
        seekBar?.let {
            // 修正大小
            val absClazz = it::class.java.superclass ?: return
            val progressClazz = absClazz.superclass ?: return
            val mMaxHeightMethod =
                progressClazz.getDeclaredField("mMaxHeight")
            mMaxHeightMethod.isAccessible = true
            mMaxHeightMethod.set(it, 2.toPx())

            val mMinHeightMethod =
                progressClazz.getDeclaredField("mMinHeight")
            mMinHeightMethod.isAccessible = true
            mMinHeightMethod.set(it, 2.toPx())
        }
    }

    /**
     * 初始化时间视图
     */
    private fun initTimeText() {
        timeTextView = TextView(context)
        addView(timeTextView)
        val params = timeTextView?.layoutParams as LinearLayout.LayoutParams
        // 边距
        params.setMargins(15.toPx(), 0, 0, 0)

        timeTextView?.setTextColor(Color.parseColor("#262626"))
        timeTextView?.text = "00:00/00:00"
    }

    /**
     * 设置资源总时长 - 毫秒
     */
    fun setTotalTime(time: Long) {
        total = time.toInt()
        totalTime = TimeFormatUtils.millisecondToMinute(total)
        syncTime()
    }

    /**
     * 设置当前播放进度
     *
     * @param progress    Float 进度
     * @param currentTime Int 当前时间
     */
    fun setCurrentTime(progress: Float, currentTime: Int) {
        // The value is expected on the 0–1000 scale, and the queued syncTime update later replaces
        // it with a value computed from currentTime and total.
        seekBar?.progress = progress.toInt()
        this.currentTime = currentTime
        syncTime()
    }

    /**
     * 设置当前播放进度
     *
     * @param currentTime Int 当前时间
     */
    fun setCurrentTime(currentTime: Int) {
        this.currentTime = currentTime
        syncTime()
    }

    /**
     * 改变播放状态
     */
    fun changePlayState(isPlay: Boolean) {
        this.isPlay = isPlay
        changeBtnUI()
    }

    /**
     * 开始
     */
    fun start() {
        logger.info("MC start")

        // Marks a start as pending for the seek-complete listener, and startPlay clears this flag
        // again.
        start = true
        isPlay = true
        // 判断当前进度
        if (currentTime == 0) {
            startPlay()
        } else {
            // 设置播放进度(异步)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // SEEK_PREVIOUS_SYNC moves to the sync frame at or before the target, so playback
                // may resume slightly earlier than currentTime.
                mediaPlayer?.seekTo(currentTime.toLong(), MediaPlayer.SEEK_PREVIOUS_SYNC)
            } else {
                mediaPlayer?.seekTo(currentTime)
            }
            startPlay()
        }
    }

    /**
     * 开始播放
     */
    fun start(msec: Int) {
        logger.info("MC start $msec")

        // A msec of 0 takes the no-seek branch in start().
        currentTime = msec
        start()
    }

    /**
     * 上层停止(非播放器停止方法)
     */
    fun stop() {
        logger.info("MC stop")
        // The MediaPlayer is left alone, and clearing isPlay ends the polling loop at its next
        // check, within 500 ms.
        isPlay = false
        changeBtnUI()
        listener?.onStop()
    }

    /**
     * 暂停
     */
    private fun pause() {
        logger.info("MC pause")
        isPlay = false
        mediaPlayer?.pause()
        changeBtnUI()
        listener?.onPause()
    }

    /**
     * 播放完成
     */
    private fun onCompletion() {
        logger.info("MC onCompletion")
        isPlay = false
        // Both position values are reset before syncTime runs, so the label shows a zero time over
        // the total.
        seekBar?.progress = 0
        currentTime = 0
        syncTime()
        changeBtnUI()
        listener?.onCompletion()
    }

    /**
     * 绑定播放器
     */
    fun bindMediaPlayer(player: MediaPlayer?) {
        logger.info("MC bindMediaPlayer")

        mediaPlayer = player
        // The duration is read once at bind time, and a null player gives 0.
        total = mediaPlayer?.duration ?: 0
        totalTime = TimeFormatUtils.millisecondToMinute(total)
        mediaPlayer?.setOnCompletionListener {
            onCompletion()
        }
        // Scales the buffering percentage to the seek bar's range, for example 40 percent gives
        // 400.
        mediaPlayer?.setOnBufferingUpdateListener { _, percent ->
            seekBar?.secondaryProgress = (percent.toFloat() / 100 * 1000).toInt()
        }
        // Playback restarts here only if a start() is still pending.
        mediaPlayer?.setOnSeekCompleteListener {
            if (start) startPlay()
        }
    }

    /**
     * 开始播放
     */
    private fun startPlay() {
        logger.info("MC startPlay")
        // The polling loop is started before the player, and the loop itself sets isPlay back to
        // true.
        syncPlayTime()
        changeBtnUI()
        mediaPlayer?.start()
        start = false
        listener?.onStart()
    }

    /**
     * 同步播放时间
     */
    private fun syncPlayTime() {
        // This polls every 500 ms until isPlay turns false. currentPosition throws
        // IllegalStateException when the player is in an invalid state, and the loop then cancels
        // itself. Each startPlay call replaces the previous loop.
        syncJob?.cancel()
        // This runs on the default dispatcher, so position reads happen off the main thread, and
        // the view updates are handed to syncTime's main-thread launch.
        syncJob = GlobalScope.launch {
            isPlay = true
            while (isPlay && isActive) {
                mediaPlayer?.let {
                    try {
                        currentTime = it.currentPosition
                        syncTime()
                    } catch (e: IllegalStateException) {
                        cancel()
                    }
                }
                delay(500)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The loop restarts only if the old job was cancelled while still playing, for example by
        // the detach below or by the IllegalStateException path. A loop that ended because isPlay
        // turned false does not restart.
        if (isPlay && syncJob?.isCancelled == true) syncPlayTime()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        syncJob?.cancel()
    }

    /**
     * 同步时间显示
     */
    private fun syncTime() {
        // The launch reads currentTime and totalTime when it runs rather than when it was called,
        // so queued updates all show the latest values.
        GlobalScope.launch(Dispatchers.Main) {
            val time = TimeFormatUtils.millisecondToMinute(currentTime)
            timeTextView?.text = "$time/$totalTime"
            // For example, 30000 ms of 120000 gives 250. With total 0 and time 0 the ratio is NaN,
            // which converts to 0. With total 0 and a nonzero time the ratio is infinite, which
            // converts to Int.MAX_VALUE, and the SeekBar clamps that to its max.
            seekBar?.progress = (currentTime.toFloat() / total * 1000).toInt()
        }
    }

    /**
     * 改变按钮图标和状态
     */
    private fun changeBtnUI() {
        // The pause icon shows while playing and the play icon otherwise.
        actionBtn?.setImageResource(
            if (isPlay) R.drawable.assignment_ic_media_pause
            else R.drawable.assignment_ic_media_play
        )
    }

    /**
     * 播放器状态监听器
     */
    interface OnMediaControllerListener {
        /**
         * 开始播放
         */
        fun onStart()

        /**
         * 播放停止
         */
        fun onStop()

        /**
         * 播放暂停
         */
        fun onPause()

        /**
         * 播放完成
         */
        fun onCompletion()
    }

    /**
     * 设置播放器事件监听器
     */
    fun setOnMediaControllerListener(l: OnMediaControllerListener?) {
        // Holds a single listener, and passing null removes it.
        listener = l
    }

    /**
     * 操作事件监听器
     */
    interface OnActionListener {
        /**
         * 尝试播放
         */
        fun onStartAction()

        /**
         * 尝试暂停
         */
        fun onStopAction()

        /**
         * 拖动
         */
        fun onSeekTo(time: Int)
    }

    /**
     * 设置操作事件监听器
     */
    fun setOnActionListener(l: OnActionListener?) {
        // Holds a single listener, and passing null turns off the tap and drag callbacks.
        onActionListener = l
    }
}
