/*
 * A row view for one audio item, built from a play button, a title, elapsed and total time labels
 * and a seek bar, all kept in step with an AudioEntity that holds the position, duration, play
 * flag and state. Clicks on the button or the title toggle between start and pause through the
 * shared APlayer instance, and start passes the url and position to play with a callback from
 * onPlayerCallback. Playback updates come back through setTotalTime, setCurrentTime,
 * setSecondaryProgress, changePlayState and onCompletion, which change the entity and then redraw
 * on the main thread. Until setAudioEntity is called, every entity update is skipped.
 */
package com.galrizo.materialspreview.aplay.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.galrizo.materialspreview.R
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.OnAPlayerListener
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.materialspreview.aplay.player.APlayerAndImpl
import com.galrizo.materialspreview.utils.TimeFormatUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("SetTextI18n")
class AudioAPlayView : RelativeLayout, APlayerAndImpl,
    APlayViewImpl {
    private var thumbNormalRes = R.drawable.mp_ic_media_thumb_def
    private var thumbPressedRes = R.drawable.mp_ic_media_thumb_sel
    private var thumbNormal: Drawable? = null
    private var thumbPressed: Drawable? = null
    /**
     * The seek bar runs from 0 to 1000, so one step is a thousandth of the duration; syncTime
     * writes the literal 1000, so both must change together.
     */
    private val seekBarMax = 1000
    private var thumbOffset = 15
    private var totalTime = "00:00"
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so progress set by code
     * never triggers a seek.
     */
    var isUserPressThumb = false
    private var onAPlayerListener: OnAPlayerListener? = null
    lateinit var llBar: LinearLayout
    lateinit var tvTitle: TextView
    lateinit var ivPlay: ImageView
    lateinit var tvPlayTime: TextView
    lateinit var tvTime: TextView
    lateinit var seekBar: SeekBar

    private var entity: AudioEntity? = null

    /**
     * Position in milliseconds, truncated to Int; 0 when there is no entity or no playTime.
     */
    private fun getCurrentTime(): Int {
        return entity?.playTime?.toInt() ?: 0
    }

    private fun getTotalTime(): Int {
        return entity?.time?.toInt() ?: 0
    }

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
     * Every constructor calls this because it sets all the lateinit views that the other methods
     * use.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.mp_view_aplay_and, this)

        ivPlay = findViewById(R.id.iv_play)
        tvTitle = findViewById(R.id.tv_title)
        llBar = findViewById(R.id.ll_bar)
        tvPlayTime = findViewById(R.id.tv_played_time)
        tvTime = findViewById(R.id.tv_time)
        seekBar = findViewById(R.id.seek_bar)

        tvPlayTime.text = "00:00"
        tvTime.text = "00:00"

        initSeekBar()

        ivPlay.setOnClickListener {
            play()
        }

        tvTitle.setOnClickListener {
            play()
        }

    }


    private fun initSeekBar() {
        thumbNormal = context.getDrawable(thumbNormalRes)
        thumbPressed = context.getDrawable(thumbPressedRes)

        seekBar.thumb = thumbNormal
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (isUserPressThumb && fromUser) {
                    // Maps the drag to a time, e.g. progress 250 with a 200000 ms duration gives
                    // playTime 50000; with a duration of 0 the position becomes 0.
                    entity?.playTime = (1f * progress / seekBarMax * getTotalTime()).toLong()
                    syncTime()
                    onSeekTo(getCurrentTime())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isUserPressThumb = true
                seekBar?.thumbOffset = thumbOffset
                seekBar?.thumb = thumbPressed
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isUserPressThumb = false
                // A drag to the very end resets the position to 0, so the next start plays from
                // the beginning instead of from the end.
                if ((entity?.playTime ?: 0L) == (entity?.time ?: 0L)) {
                    entity?.let {
                        it.playTime = 0
                    }
                }
                changeBtnUI()
                onSeekTo(getCurrentTime())
                seekBar?.thumb = thumbNormal
            }
        })

        seekBar.max = seekBarMax
    }

    override fun setAudioEntity(entity: AudioEntity) {
        this.entity = entity
        tvTitle.text = entity.title
        // Only the title and elapsed time are shown here; the total label waits for setTotalTime.
        tvPlayTime.text = TimeFormatUtils.millisecondToMinute(entity.playTime ?: 0)
    }

    override fun setOnAPlayerListener(l: OnAPlayerListener?) {
        onAPlayerListener = l
    }

    private fun play() {
        // While the player reports a prohibited state, clicks do nothing at all.
        if (!APlayer.instance.prohibitedState()) {
            if (entity?.isPlay == true) {
                pause()
            } else {
                start()
            }
        }
    }

    /**
     * The position is always stored, but the player is asked to seek only while playing; when
     * paused, the next start uses the stored position.
     */
    private fun onSeekTo(time: Int) {
        entity?.playTime = time.toLong()
        if (entity?.isPlay == true) {
            APlayer.instance.seekPlayTo(time)
            Log.i("M_P", "AudioAPlayView#onSeekTo time")
        }
    }

    /**
     * Nothing happens without an entity; otherwise playback starts at the stored position.
     */
    private fun onStartAction() {
        Log.i("M_P", "AudioAPlayView#onStartAction")
        entity?.let {
            play(
                context,
                it.url,
                it.playTime?.toInt() ?: 0,
                onPlayerCallback(context, this, it, onAPlayerListener)
            )
        }
    }

    /**
     * Posts to the main thread so player callbacks may call it from any thread; e.g. 30000 ms of
     * 120000 ms gives progress 250.
     */
    private fun syncTime() {
        GlobalScope.launch(Dispatchers.Main) {
            tvPlayTime.text = TimeFormatUtils.millisecondToMinute(getCurrentTime())
            tvTime.text = totalTime
            seekBar.progress = (((1f * getCurrentTime()) / getTotalTime()) * 1000).toInt()
        }
    }

    /**
     * The label is built from the entity's duration, so with no entity it formats 0, not the given
     * time.
     */
    fun setTotalTime(time: Long) {
        entity?.let {
            it.time = time
        }
        totalTime = TimeFormatUtils.millisecondToMinute(getTotalTime())
        syncTime()
    }

    fun setTotalTime(time: Int) {
        setTotalTime(time.toLong())
    }

    /**
     * The progress set here is replaced when syncTime recomputes it from the time.
     */
    fun setCurrentTime(progress: Float, currentTime: Int) {
        seekBar.progress = progress.toInt()
        entity?.let {
            it.playTime = currentTime.toLong()
        }
        syncTime()
    }

    fun setCurrentTime(currentTime: Int) {
        entity?.let {
            it.playTime = currentTime.toLong()
        }
        syncTime()
    }

    /**
     * Scales a 0 to 100 buffer percentage to the bar range, e.g. 40 becomes 400.
     */
    fun setSecondaryProgress(percent: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            seekBar.secondaryProgress = ((1f * percent / 100) * seekBarMax).toInt()
        }
    }

    fun changePlayState(isPlay: Boolean) {
        entity?.let {
            it.isPlay = isPlay
        }
        changeBtnUI()
    }

    /**
     * isPlay is set first so that onSeekTo really calls seekPlayTo when resuming from a nonzero
     * position; both branches then start playback at that position.
     */
    fun start() {
        Log.i("M_P", "AudioAPlayView#start")
        entity?.let {
            it.isPlay = true
        }
        if (getCurrentTime() == 0) {
            onStartAction()
        } else {
            onSeekTo(getCurrentTime())
            onStartAction()
        }


    }

    fun pause() {
        Log.i("M_P", "AudioAPlayView#pause")
        entity?.let {
            it.isPlay = false
        }
        APlayer.instance.pause()
    }

    /**
     * State 3 hides both the bar and the loading text, and position and progress return to 0 so
     * the next start begins from the start.
     */
    fun onCompletion() {
        Log.i("M_P", "AudioAPlayView#onCompletion")
        entity?.let {
            it.isPlay = false
        }
        entity?.let {
            it.state = 3
        }
        seekBar.progress = 0
        entity?.let {
            it.playTime = 0
        }
        syncTime()
        changeBtnUI()
    }

    /**
     * For audio that is already playing: marks it as playing and reattaches the player callback
     * without restarting playback.
     */
    fun initPlayedState() {
        changePlayState(true)
        entity?.let {
            APlayer.instance
                .setOnPlayerListener(
                    onPlayerCallback(context, this, it, onAPlayerListener)
                )
        }
    }

    /**
     * The icon follows isPlay; runs on the main thread and looks up tv_loading on each call.
     */
    private fun changeBtnUI() {
        GlobalScope.launch(Dispatchers.Main) {
            ivPlay.setImageResource(
                if (entity?.isPlay == true) R.drawable.mp_ic_aplay_android_suspend else R.drawable.mp_ic_aplay_android_play
            )

            // state 0 shows the loading text, state 1 shows the progress bar, the rest hide both
            when (entity?.state) {
                0 -> {
                    llBar.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_loading).visibility = View.VISIBLE
                }

                1 -> {
                    llBar.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_loading).visibility = View.GONE
                }

                2,
                3 -> {
                    llBar.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_loading).visibility = View.GONE
                }
                else -> {
                    llBar.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_loading).visibility = View.GONE
                }
            }
        }
    }
}
