/*
 * Builds a horizontal media control bar from a play/pause button, a seek bar scaled to 0..1000 and
 * a "current/total" time label, styled from XML attributes or an e-ink resource set. Playback
 * itself lives in an OnActionListener: the view forwards clicks and drags to it as start, pause
 * and seek calls, and polls it for the position while playing. Times are kept in milliseconds in
 * currentTime and total, and every display refresh is posted to the main thread. Callers should
 * set the total time before positions so the progress ratio has a divisor.
 */
package com.galrizo.materialspreview.preview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.galrizo.materialspreview.R
import com.galrizo.materialspreview.utils.TimeFormatUtils
import com.galrizo.materialspreview.utils.dpToPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * usage Media controller View
 */
class MediaControllerView : LinearLayout {
    /**
     * Prefix for every log message written by this view.
     */
    private val tag: String = MediaControllerView::class.java.simpleName

    /**
     * Progress range of the seek bar; syncTime scales with the literal 1000, so both must change
     * together.
     */
    private val seekBarMax = 1000

    /**
     * Size and margin defaults are converted from dp to pixels; XML attributes can override them.
     */
    private var btnActionWidth: Int = 35.dpToPx()
    private var btnActionHeight: Int = 35.dpToPx()
    private var btnActionMarginEnd: Int = 15.dpToPx()

    /**
     * Used as a pixel height as it stands, without dp conversion.
     */
    private var barHeight: Int = 80
    /**
     * Negative margins let the seek bar reach into the space of its neighbours.
     */
    private var barMarginStart: Int = (-20).dpToPx()
    private var barMarginEnd: Int = (-20).dpToPx()
    private var barPadding: Int = 18.dpToPx()

    /**
     * Loaded from the resource ids below in initSeekBar and swapped while the thumb is dragged.
     */
    private var thumbNormal: Drawable? = null
    private var thumbPressed: Drawable? = null

    private var thumbNormalRes = R.drawable.mp_ic_media_thumb_def
    private var thumbPressedRes = R.drawable.mp_ic_media_thumb_sel
    private var progressDrawableRes: Int = R.drawable.mp_layer_media_progress

    /**
     * Pixel offset applied only once a drag starts.
     */
    private var thumbOffset: Int = 15

    /**
     * Written into the SeekBar's private height limits by correctSeekBarSize.
     */
    private var seekBarMaxHeight: Int = 2.dpToPx()
    private var seekBarMinHeight: Int = 2.dpToPx()

    private var timeTextColor: ColorStateList = ColorStateList.valueOf(Color.parseColor("#262626"))
    /**
     * Applied as a pixel size in initTimeText.
     */
    private var timeTextSize: Int = 14
    private var timeTextSizeMarginLeft: Int = 15.dpToPx()

    private var mediaPauseRes: Int = R.drawable.mp_ic_media_pause
    private var mediaPlayRes: Int = R.drawable.mp_ic_media_play

    /**
     * When true at construction, the e-ink resources replace the thumb, progress, colour and icon
     * settings before the children are built.
     */
    var isEInk = false

    var actionBtn: ImageView? = null
    var seekBar: SeekBar? = null
    var timeTextView: TextView? = null

    /**
     * Formatted form of total, cached so that each refresh only formats currentTime.
     */
    private var totalTime = "00:00"
    private var total: Long = 0
    private var currentTime = 0.toLong()

    private var onActionListener: OnActionListener? = null

    /**
     * Drives the button icon and also keeps the polling loop in syncPlayTime running; setting it
     * false ends that loop at its next check.
     */
    var isPlay = false
    /**
     * True during a drag: polled positions are ignored then, and progress changes become seeks.
     */
    var isUserPressThumb = false

    private var syncJob: Job? = null

    /**
     * Without attributes every default above is used.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Attributes are read before initView so the child views are built with the overridden
        // values.
        setAttributeSet(attrs)

        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        setAttributeSet(attrs)

        initView()
    }

    private fun setAttributeSet(attr: AttributeSet) {
        // Each attribute falls back to the field's current value, and the typed array is recycled
        // once every read is done.
        context?.obtainStyledAttributes(attr, R.styleable.MediaControllerView)?.apply {
            btnActionWidth = getDimensionPixelSize(
                R.styleable.MediaControllerView_btn_action_width,
                btnActionWidth
            )
            btnActionHeight = getDimensionPixelSize(
                R.styleable.MediaControllerView_btn_action_height,
                btnActionHeight
            )
            btnActionMarginEnd = getDimensionPixelSize(
                R.styleable.MediaControllerView_btn_action_margin_end,
                btnActionMarginEnd
            )

            barHeight = getDimensionPixelSize(
                R.styleable.MediaControllerView_bar_height,
                barHeight
            )
            barMarginStart = getDimensionPixelSize(
                R.styleable.MediaControllerView_bar_margin_start,
                barMarginStart
            )
            barMarginEnd = getDimensionPixelSize(
                R.styleable.MediaControllerView_bar_margin_end,
                barMarginEnd
            )
            barPadding = getDimensionPixelSize(
                R.styleable.MediaControllerView_bar_padding,
                barPadding
            )

            thumbNormalRes = getResourceId(
                R.styleable.MediaControllerView_thumb_normal_res,
                thumbNormalRes
            )
            thumbPressedRes = getResourceId(
                R.styleable.MediaControllerView_thumb_pressed_res,
                thumbPressedRes
            )

            progressDrawableRes = getResourceId(
                R.styleable.MediaControllerView_progress_drawable_res,
                progressDrawableRes
            )

            thumbOffset = getDimensionPixelSize(
                R.styleable.MediaControllerView_thumb_offset,
                thumbOffset
            )

            seekBarMaxHeight = getDimensionPixelSize(
                R.styleable.MediaControllerView_seek_bar_max_height,
                seekBarMaxHeight
            )
            seekBarMinHeight = getDimensionPixelSize(
                R.styleable.MediaControllerView_seek_bar_min_height,
                seekBarMinHeight
            )

            // getColorStateList returns null when the attribute is absent, so the default colour
            // is kept.
            timeTextColor = getColorStateList(
                R.styleable.MediaControllerView_time_text_color
            ) ?: timeTextColor
            timeTextSize = getDimensionPixelSize(
                R.styleable.MediaControllerView_time_text_size,
                timeTextSize
            )
            timeTextSizeMarginLeft = getDimensionPixelSize(
                R.styleable.MediaControllerView_time_text_size_margin_left,
                timeTextSizeMarginLeft
            )
            mediaPauseRes = getResourceId(
                R.styleable.MediaControllerView_media_pause_res,
                mediaPauseRes
            )
            mediaPlayRes = getResourceId(
                R.styleable.MediaControllerView_media_play_res,
                mediaPlayRes
            )

            // Read last, so initView can still overwrite the resource ids read above with the
            // e-ink set.
            isEInk = getBoolean(
                R.styleable.MediaControllerView_is_e_ink,
                isEInk
            )
            recycle()
        }
    }

    /**
     * Change eInk mode if you using eInk  device
     */
    fun changToEInk() {
        // The children are discarded and rebuilt, so actionBtn, seekBar and timeTextView are new
        // objects that show zero progress and "00:00/00:00" until the next refresh; the listener
        // is kept.
        isEInk = true
        removeAllViews()
        initEInkRes()
        initChildView()
    }

    private fun initView() {
        Log.i("M_P", "$tag#initView")
        // set orientation
        orientation = HORIZONTAL

        // Children are added in the order button, seek bar, time label, which gives their
        // left-to-right order.
        gravity = Gravity.CENTER
        if (isEInk) initEInkRes()
        initChildView()
    }

    private fun initEInkRes() {
        thumbNormalRes = R.drawable.mp_ic_media_thumb_def_ink
        thumbPressedRes = R.drawable.mp_ic_media_thumb_sel_ink
        progressDrawableRes = R.drawable.mp_layer_media_progress_ink
        timeTextColor = ColorStateList.valueOf(Color.parseColor("#000000"))
        mediaPauseRes = R.drawable.mp_ic_media_pause_ink
        mediaPlayRes = R.drawable.mp_ic_media_play_ink
    }

    private fun initChildView() {
        //init btn
        initActionBtn()
        //init bar
        initSeekBar()
        // init timeTextView
        initTimeText()
    }

    private fun initActionBtn() {
        actionBtn = ImageView(context).apply {
            // The view is added first so that it receives default LinearLayout params, which the
            // cast below then edits.
            addView(this)
            (layoutParams as LayoutParams).apply {
                width = btnActionWidth
                height = btnActionHeight
                setMargins(0, 0, btnActionMarginEnd, 0)
            }
            changeBtnUI()
            setOnClickListener {
                onActionListener?.let {
                    // canAction can veto the click; autoChangeUI decides whether start or pause
                    // also flip isPlay and the icon, or leave that to the caller through
                    // changePlayState.
                    if (!it.canAction()) return@let
                    if (isPlay) {
                        pause(onActionListener?.autoChangeUI())
                    } else {
                        start(onActionListener?.autoChangeUI())
                    }
                }
            }
        }
    }

    private fun initSeekBar() {
        thumbNormal = context.getDrawable(thumbNormalRes)
        thumbPressed = context.getDrawable(thumbPressedRes)

        seekBar = SeekBar(context)
        seekBar?.apply {
            addView(this)
            (layoutParams as LayoutParams).apply {
                // Weight 1 gives the bar all the width left between the fixed button and the
                // label.
                weight = 1f
                height = barHeight
                setMargins(barMarginStart, 0, barMarginEnd, 0)
            }

            setPadding(barPadding, 0, barPadding, 0)

            // Keeps the track drawn under the thumb instead of split around it.
            splitTrack = false

            setBackgroundColor(Color.TRANSPARENT)

            correctSeekBarSize()

            progressDrawable = context.getDrawable(progressDrawableRes)

            thumb = thumbNormal

            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (isUserPressThumb && fromUser) {
                        // Maps the 0..1000 scale onto milliseconds, for example progress 250 with
                        // total 200000 gives 50000.
                        currentTime = (progress.toFloat() / seekBarMax * total).toLong()
                        syncTime()
                        onActionListener?.onSeekTo(currentTime)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    isUserPressThumb = true
                    // This view's offset field, not the SeekBar's own property of the same name.
                    seekBar?.thumbOffset = this@MediaControllerView.thumbOffset
                    seekBar?.thumb = thumbPressed
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    isUserPressThumb = false
                    // A drag to the very end restarts from zero, then the final position is sent
                    // as a seek and playback resumes if it was running.
                    if (currentTime == total)
                        currentTime = 0
                    onActionListener?.onSeekTo(currentTime)
                    if (isPlay)
                        onActionListener?.onStartAction()
                    seekBar?.thumb = thumbNormal
                }
            })
            max = seekBarMax
        }
    }

    private fun correctSeekBarSize() {
        // Reaches two superclasses up from SeekBar to the framework ProgressBar fields;
        // getDeclaredField throws if those fields are absent.
        seekBar ?: return
        val maxFiled =
            seekBar?.javaClass?.superclass?.superclass?.getDeclaredField("mMaxHeight")
        maxFiled?.isAccessible = true
        maxFiled?.set(seekBar, seekBarMaxHeight)

        val minField =
            seekBar?.javaClass?.superclass?.superclass?.getDeclaredField("mMinHeight")
        minField?.isAccessible = true
        minField?.set(seekBar, seekBarMinHeight)
    }

    private fun initTimeText() {
        timeTextView = TextView(context).apply {
            addView(this)
            (layoutParams as LayoutParams).apply {
                setMargins(timeTextSizeMarginLeft, 0, 0, 0)
            }
            setTextColor(timeTextColor)
            text = "00:00/00:00"
            // The size is in pixels, matching getDimensionPixelSize.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize.toFloat())
        }
    }

    fun setTotalTime(time: Long) {
        total = time
        // Stores milliseconds and refreshes the label and progress at once.
        totalTime = TimeFormatUtils.millisecondToMinute(total)
        syncTime()
    }

    /**
     * set Current time
     *
     * @param progress seek bar progress
     * @param currentTime current Time
     */
    fun setCurrentTime(progress: Float, currentTime: Long) {
        // The posted syncTime recomputes progress from currentTime and total, so this value holds
        // only until then.
        seekBar?.progress = progress.toInt()
        this.currentTime = currentTime
        syncTime()
    }

    /**
     * set Current time
     *
     * @param currentTime current Time
     */
    fun setCurrentTime(currentTime: Long) {
        this.currentTime = currentTime
        syncTime()
    }

    fun setSecondaryProgress(percent: Int) {
        // Posted to the main thread so any thread can report buffering; 40 percent gives 400 on
        // the 0..1000 scale.
        GlobalScope.launch(Dispatchers.Main) {
            seekBar?.secondaryProgress = (percent.toFloat() / 100 * seekBarMax).toInt()
        }
    }

    /**
     * Changes only the flag and icon; no listener method is called.
     */
    fun changePlayState(isPlay: Boolean) {
        this.isPlay = isPlay
        changeBtnUI()

    }

    /**
     * Only a literal true flips the state; null or false leave isPlay and the icon to the caller.
     */
    fun start(updatePlayState: Boolean? = true) {
        Log.i("M_P", "$tag#start")
        if (updatePlayState == true){
            isPlay = true
            changeBtnUI()
        }
        // From a non-zero position the listener is asked to seek before starting.
        if (currentTime == 0.toLong()) {
            onActionListener?.onStartAction()
        } else {
            onActionListener?.onSeekTo(currentTime)
            onActionListener?.onStartAction()
        }
        // Starting always restarts polling, and syncPlayTime sets isPlay true by itself.
        syncPlayTime()
    }

    fun pause(updatePlayState: Boolean? = true) {
        Log.i("M_P", "$tag#pause")
        // Polling stops only when isPlay becomes false, here or through changePlayState.
        if (updatePlayState == true) {
            isPlay = false
            changeBtnUI()
        }
        onActionListener?.onPauseAction()
    }


    /**
     * Clearing isPlay also ends the polling loop.
     */
    fun onCompletion() {
        Log.i("M_P", "$tag#onCompletion")
        isPlay = false
        seekBar?.progress = 0
        currentTime = 0
        syncTime()
        changeBtnUI()
    }

    private fun syncPlayTime() {
        syncJob?.cancel()
        // Any earlier poller is cancelled first so only one loop runs; this one runs on the
        // default dispatcher and posts UI work through syncTime.
        syncJob = GlobalScope.launch {
            isPlay = true
            while (isPlay && isActive) {
                // A missing listener reads as 0; only non-negative readings are applied, each
                // followed by a 500 ms wait.
                val currentTime = onActionListener?.syncCurrentTime() ?: 0L
                if (currentTime >= 0) {
                    if (!isUserPressThumb) {
                        this@MediaControllerView.currentTime = currentTime
                        syncTime()
                    }
                    delay(500)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts polling only if playback is still marked active and the job was cancelled, as
        // happens on detach.
        if (isPlay && syncJob?.isCancelled == true) syncPlayTime()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        syncJob?.cancel()
    }

    private fun syncTime() {
        // Runs later on the main thread, so it shows the field values current at that time rather
        // than at the call.
        GlobalScope.launch(Dispatchers.Main) {
            val current = TimeFormatUtils.millisecondToMinute(currentTime)
            timeTextView?.text = "$current/$totalTime"
            // For example, 30000 of 120000 ms gives 250.
            seekBar?.progress = (currentTime.toFloat() / total * 1000).toInt()
            Log.i("M_P", "$tag#syncTime  $current $totalTime")
        }
    }

    private fun changeBtnUI() {
        GlobalScope.launch(Dispatchers.Main) {
            // The pause icon shows while playing and the play icon while stopped.
            actionBtn?.setImageResource(if (isPlay) mediaPauseRes else mediaPlayRes)
        }
    }

    fun setOnActionListener(l: OnActionListener?) {
        onActionListener = l
    }

    interface OnActionListener {
        /**
         * Polled off the main thread every 500 ms while playing; a negative result is ignored.
         */
        fun syncCurrentTime(): Long
        fun onStartAction()
        fun onPauseAction()
        fun onSeekTo(time: Long)
        fun autoChangeUI(): Boolean
        fun canAction(): Boolean
    }

}
