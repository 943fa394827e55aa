/*
 * A compound view with a play icon, a title and a zoom icon that toggles playback of an
 * AudioEntity through the shared APlayer instance and opens an interactive audio preview dialog.
 * Clicks do nothing until setAudioEntity supplies an entity, because play and showInterDialog both
 * skip a null entity. Playback status lives in the entity's isPlay and state fields, which
 * changeBtnUI reads to choose the icon, title and zoom visibility. Player events reach this view
 * through the callback built by onPlayerEInkCallback, handed over when playback starts or when
 * initPlayedState reattaches to audio that is already playing. The dialog is built once and
 * reused, and its close button stops the player.
 */
package com.galrizo.materialspreview.aplay.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galrizo.materialspreview.R
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.OnAPlayerListener
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.materialspreview.aplay.player.APlayerInkImpl
import com.galrizo.materialspreview.preview.BasePreviewDialog
import com.galrizo.materialspreview.preview.audio.AudioInterPreview
import com.galrizo.materialspreview.preview.audio.AudioPreviewInterDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AudioEPlayView : RelativeLayout, APlayerInkImpl, APlayViewImpl {

//region Variables

    lateinit var ivPlay: ImageView
    lateinit var tvTitle: TextView
    lateinit var ivZoom: ImageView

    /**
     * 播放实体类
     */
    private var entity: AudioEntity? = null

    /**
     * 音频交互弹框
     */
    private var previewInterDialog: AudioPreviewInterDialog? = null

    /**
     * 播放监听器
     */
    private var onAPlayerListener: OnAPlayerListener? = null

//endregion

//region Constructor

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

//endregion

//region Private Method

    /**
     * 初始化View
     */
    private fun initView() {
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the findViewById calls below can find them.
        LayoutInflater.from(context)
            .inflate(R.layout.mp_view_aplay_ink, this)
        ivPlay = findViewById(R.id.iv_play)
        tvTitle = findViewById(R.id.tv_title)
        ivZoom = findViewById(R.id.iv_zoom)

        ivPlay.setOnClickListener {
            play()
        }
        tvTitle.setOnClickListener {
            play()
        }
        ivZoom.setOnClickListener {
            showInterDialog()
        }

        // The dialog is created once here, and showInterDialog only rebuilds it if it is still
        // null.
        if (null == previewInterDialog) {
            previewInterDialog = buildPreviewInterDialog()
        }
    }

    /**
     * 监听按钮点击事件
     */
    private fun play() {
        Log.i("M_P", "AudioEPlayView#play")
        entity?.apply {
            // isPlay is a nullable Boolean, so null counts as not playing and the first click
            // starts playback.
            if (isPlay == true) {
                isPlay = false
                APlayer.getInstance().pause()
            } else {
                isPlay = true
                onStartAction()
            }
        }
    }

    /**
     * 点击播放/继续播放音频按钮
     */
    private fun onStartAction() {
        Log.i("M_P", "AudioEPlayView#onStartAction")
        entity?.run {
            // A null playTime becomes 0. The callback is given this view, the entity, the dialog
            // and the listener as they are at this moment.
            play(
                context, url, playTime?.toInt() ?: 0, onPlayerEInkCallback(
                    context, this@AudioEPlayView, this,
                    previewInterDialog, onAPlayerListener
                )
            )
        }
    }

    /**
     * 改变按钮UI
     */
    fun changeBtnUI() {
        Log.i("M_P", "AudioEPlayView#changeBtnUI")
        // The UI change is posted to the main dispatcher so that this method can be called from
        // any thread, such as from player callbacks.
        GlobalScope.launch(Dispatchers.Main) {
            ivPlay.setImageResource(
                if (entity?.isPlay == true)
                    R.drawable.mp_ic_aplay_eink_suspend
                else
                    R.drawable.mp_ic_aplay_eink_play
            )

            // A state of 0 shows the loading text and hides zoom. A state of 1 shows the title and
            // zoom. Any other value, including null, shows the title without zoom.
            when (entity?.state) {
                0 -> {
                    ivZoom.visibility = View.GONE
                    tvTitle.text = context.getString(R.string.audio_loading)
                }
                1 -> {
                    ivZoom.visibility = View.VISIBLE
                    tvTitle.text = entity?.title ?: ""
                }
                else -> {
                    ivZoom.visibility = View.GONE
                    tvTitle.text = entity?.title ?: ""
                }
            }
        }
    }

    /**
     * 显示音频交互弹框
     */
    private fun showInterDialog() {
        Log.i("M_P", "AudioEPlayView#showInterDialog")
        entity?.run {
            if (null == previewInterDialog) {
                previewInterDialog = buildPreviewInterDialog()
            }
            previewInterDialog?.run {
                show("", "audio", title ?: "")

                // 音频时长
                val duration = when {
                    // A non-null, non-zero stored time is used as is. Otherwise the player's
                    // duration is cached into the entity, so a null time with a player duration of
                    // 90000 sets entity.time to 90000.
                    0L != (time ?: 0L) -> {
                        time
                    }
                    else -> {
                        entity?.time = APlayer.getInstance().duration.toLong()
                        entity?.time
                    }
                }
                // 改变暂停状态
                changePlayState(true)

                // 构建音频的Controller
                buildMediaController(duration ?: 0L, object :
                    AudioInterPreview.OnInterActionListener {
                    // 拖动音频
                    override fun onSeekTo(position: Long) {
                        // The position is cut to an Int before it is passed to the player.
                        APlayer.getInstance().seekPlayTo(position.toInt())
                    }

                    // 继续播放，改变audio播放状态
                    override fun onStartAction() {
                        // The flag and button are updated before the player restarts and the
                        // listener hears onStart.
                        entity?.isPlay = true
                        changeBtnUI()
                        APlayer.getInstance().startPlay()
                        entity?.let { onAPlayerListener?.onStart(it) }
                    }

                    // 暂停播放
                    override fun onPauseAction() {
                        APlayer.getInstance().pause()
                        entity?.let { onAPlayerListener?.onStop(it) }
                    }

                })
            }
        }
    }

    /**
     * 构建音频交互弹框
     */
    private fun buildPreviewInterDialog(): AudioPreviewInterDialog {
        Log.i("M_P", "AudioEPlayView#buildPreviewInterDialog")
        // The dialog's shown and dismissed events are forwarded to the listener, and onCreated is
        // left empty.
        return AudioPreviewInterDialog(context, object : BasePreviewDialog.OnLifeCycleListener {
            override fun onCreated() {

            }

            override fun onShowed() {
                onAPlayerListener?.onInterDialogShowed()
            }

            override fun onDismiss() {
                onAPlayerListener?.onInterDialogDismiss()
            }
        }, true).apply {
            // Closing dismisses the dialog, stops the player and reports onStop for the current
            // entity.
            setOnCloseClickListener {
                dismiss()
                APlayer.getInstance().stopPlay()
                entity?.let { onAPlayerListener?.onStop(it) }
            }
        }
    }

//endregion

//region Public Method

    override fun setAudioEntity(entity: AudioEntity) {
        this.entity = entity
        // Only the title is set here. The icon and zoom visibility are not refreshed until
        // changeBtnUI runs.
        tvTitle.text = entity.title
    }

    override fun setOnAPlayerListener(l: OnAPlayerListener?) {
        // The dialog reads this listener when its events fire, but the player callback gets the
        // value passed when it is built, so set the listener before starting playback or calling
        // initPlayedState.
        this.onAPlayerListener = l
    }

    /**
     * 改变播放状态
     */
    fun changePlayState(isPlay: Boolean) {
        entity?.isPlay = isPlay
        changeBtnUI()
    }

    /**
     * 初始化已播放的状态
     */
    fun initPlayedState() {
        // This marks the entity as playing and registers a fresh player callback without starting
        // playback, so the view can follow audio that is already playing.
        this.changePlayState(true)
        entity?.run {
            APlayer.getInstance().setOnPlayerListener(
                onPlayerEInkCallback(
                    context,
                    this@AudioEPlayView,
                    this, previewInterDialog, onAPlayerListener
                )
            )
        }
    }
//endregion
}
