/*
 * Builds a list of material rows straight into a given LinearLayout, choosing one of three row
 * layouts per entry: a plain row, an audio row with an inline MediaControllerView, or an e-ink
 * audio row with play and zoom icons. setData inflates and binds one holder per item, and every
 * row first goes through the shared convert step for label, title, sizes and logo. Audio rows
 * drive the shared APlayer.instance and read or write the entity's isPlay, playedTime and time. On
 * e-ink, one AudioPreviewInterDialog is created lazily and reused by every e-ink row. Listeners
 * are read only when a click or dismiss happens, so they may be set before or after setData.
 */
package com.galrizo.assignment.materials

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galrizo.assignment.R
import com.galrizo.assignment.datasource.bean.BusEvent
import com.galrizo.assignment.utils.GlideCacheListener
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.glideCache
import com.galrizo.assignment.utils.layoutInflate
import com.galrizo.assignment.utils.toPx
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.materialspreview.preview.BasePreviewDialog
import com.galrizo.materialspreview.preview.MediaControllerView
import com.galrizo.materialspreview.preview.audio.AudioInterPreview
import com.galrizo.materialspreview.preview.audio.AudioPreviewInterDialog
import org.greenrobot.eventbus.EventBus

/**
 * receivedId is never used here except to be passed into the playback callbacks.
 */
class MaterialsListAdapter(private val context: Context, private val linearLayout: LinearLayout, private val receivedId:String) : AudioPlayerMaterialsImpl {

    private var onItemClickListener: OnItemClickListener? = null
    private var interDialogDismissListener: DialogInterface.OnDismissListener? = null
    var onAudioPlayListener:OnAudioPlayListener? = null
    private var audioPreviewInterDialog: AudioPreviewInterDialog? = null
    private val normalLayoutId = R.layout.assignment_item_materials
    private val audioLayoutId = R.layout.assignment_item_materials_audio
    private val eInkAudioLayoutId = R.layout.assignment_item_materials_audio_ink

    /**
     * The adapter never reads or writes this map itself; it only hands the same instance to every
     * playback callback, so the callbacks decide its keys and values.
     */
    private val audioLastStateMap: MutableMap<Int, Boolean> = mutableMapOf()

    fun setData(data: ArrayList<MaterialsEntity>) {
        // Clearing first means a second call replaces the rows instead of appending. An empty list
        // leaves the layout empty.
        linearLayout.removeAllViews()
        data.forEachIndexed { index, materialsEntity ->
            when (materialsEntity.type) {
                "audio" -> {
                    // The e-ink check runs per audio item. Every other type, including "image",
                    // gets the normal row.
                    if (MacUtil.isEink()) {
                        val holder = buildAudioViewEInk()
                        linearLayout.addView(holder.view)
                        convertAudioEInk(holder, materialsEntity, index)
                    } else {
                        val holder = buildAudioView()
                        linearLayout.addView(holder.view)
                        convertAudio(holder, materialsEntity, index)
                    }
                }
                else -> {
                    val holder = buildNormalView()
                    linearLayout.addView(holder.view)
                    convertNormal(holder, materialsEntity, index)
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    interface OnAudioPlayListener{
        fun onAudioPlay(position:Int)
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        this.onItemClickListener = l
    }

    fun setDismissCallback(dismissCallback: () -> Unit) {
        // The dialog's onDismiss calls this wrapper with a null DialogInterface, and the wrapper
        // ignores that argument.
        interDialogDismissListener = DialogInterface.OnDismissListener { dismissCallback.invoke() }
    }

    private fun buildNormalView(): ViewHolderNormal {
        // Inflated with no parent; setData attaches the row afterwards with addView.
        val view = layoutInflate(context, normalLayoutId, viewGroup = null)
        return ViewHolderNormal(view)
    }

    private fun buildAudioView(): ViewHolderAudio {
        val view = layoutInflate(context, audioLayoutId, viewGroup = null)
        return ViewHolderAudio(view)
    }

    private fun buildAudioViewEInk(): ViewHolderAudioEInk {
        val view = layoutInflate(context, eInkAudioLayoutId, viewGroup = null)
        return ViewHolderAudioEInk(view)
    }

    private fun convertNormal(helper: ViewHolderNormal, item: MaterialsEntity, position: Int) {
        convert(helper, item, position)
        // Type label, title and logo all report the same row index to onItemClickListener.
        helper.tvType.setOnClickListener {
            onClick(position)
        }
        helper.tvTitle.setOnClickListener {
            onClick(position)
        }
        helper.ivLogo.setOnClickListener {
            onClick(position)
        }
    }

    private fun convertAudio(helper: ViewHolderAudio, item: MaterialsEntity, position: Int) {
        convert(helper, item, position)
        setMediaTime(item, helper.mcv, null)
        helper.mcv.setOnActionListener(object : MediaControllerView.OnActionListener {
            // Every start first reports the row index. If isPlay is already true, it seeks to the
            // saved playedTime. Otherwise it starts playing item.url from playedTime. This method
            // never sets isPlay itself.
            override fun onStartAction() {
                onAudioPlayListener?.onAudioPlay(position)
                if (item.isPlay) {
                    APlayer.instance.seekPlayTo(item.playedTime.toInt())
                    Log.i("APMI", "onSeekTo time")
                } else {
                    play(context, item.url, item.playedTime.toInt(), onMaterialsMediaPlayerCallback(context, helper.tvTitle, helper.mcv, audioLastStateMap, receivedId, item))
                }
                Log.i("APMI", "onStartAction")
            }

            override fun onPauseAction() {
                APlayer.instance.pause()
                Log.i("APMI", "onPauseAction")
            }

            override fun autoChangeUI(): Boolean {
                return false
            }

            // Start and pause are allowed only while APlayer.instance.prohibitedState() returns
            // false.
            override fun canAction(): Boolean {
                return !APlayer.instance.prohibitedState()
            }

            override fun syncCurrentTime(): Long {
                return -1L
            }

            override fun onSeekTo(time: Long) {
                // The position is always stored, so a later start resumes from it. The player is
                // only moved when this item is already marked as playing.
                item.playedTime = time
                if (item.isPlay) {
                    APlayer.instance.seekPlayTo(time.toInt())
                    Log.i("APMI", "onSeekTo time")
                }
            }
        })
    }

    private fun convertAudioEInk(helper: ViewHolderAudioEInk, item: MaterialsEntity, position: Int) {
        convert(helper, item, position)
        //  `audioPreviewInterDialog` init
        if (audioPreviewInterDialog == null) {
            audioPreviewInterDialog = AudioPreviewInterDialog(context, object : BasePreviewDialog.OnLifeCycleListener {
                override fun onCreated() {

                }

                override fun onShowed() {
                    // Handwriting is disabled while the dialog is visible and enabled again on
                    // dismiss, which also forwards to the setDismissCallback listener.
                    EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
                }

                override fun onDismiss() {
                    EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
                    interDialogDismissListener?.onDismiss(null)
                }
            }, MacUtil.isEink())
            audioPreviewInterDialog?.setOnCloseClickListener {
                // Dismissing before stopping means the enable-handwriting event and the dismiss
                // callback fire, and then playback stops.
                audioPreviewInterDialog?.dismiss()
                APlayer.instance.stopPlay()
            }
        }
        // Unlike the non-e-ink row, this toggle flips isPlay itself. A tap on a playing item
        // pauses it, and a tap on a stopped item starts playback from the saved playedTime. The
        // row index is reported before either branch.
        val play: () -> Unit = {
            onAudioPlayListener?.onAudioPlay(position)
            if (item.isPlay) {
                item.isPlay = false
                APlayer.instance.pause()
            } else {
                item.isPlay = true
                play(context, item.url, item.playedTime.toInt(), onMaterialsMediaPlayerEInkCallback(context, helper.tvTitle, helper.ivPlay, helper.ivZoom, audioPreviewInterDialog, audioLastStateMap, receivedId, item))
            }
        }
        // The type label, title, logo and play icon all share the same toggle.
        helper.tvType.setOnClickListener {
            play.invoke()
        }
        helper.tvTitle.setOnClickListener {
            play.invoke()
        }
        helper.ivLogo.setOnClickListener {
            play.invoke()
        }
        helper.ivPlay.setOnClickListener {
            play.invoke()
        }
        helper.ivZoom.setOnClickListener {
            audioPreviewInterDialog?.show("", item.type, item.title)

            // A cached item.time is reused. If it is 0, the player's current duration is read and
            // stored in the item. For example, time 0 and a player duration of 183000 set
            // item.time to 183000, and later zooms reuse it without asking the player.
            val duration = if (item.time != 0L) item.time else {
                item.time = APlayer.instance.duration.toLong()
                item.time
            }
            audioPreviewInterDialog?.changePlayState(true)
            audioPreviewInterDialog?.buildMediaController(duration, object : AudioInterPreview.OnInterActionListener {
                override fun onStartAction() {
                    // Marks the item as playing and refreshes this row's title, play and zoom
                    // icons before resuming the shared player.
                    item.isPlay = true
                    changeEInkUI(context, helper.tvTitle, helper.ivPlay, helper.ivZoom, 1, item.title)
                    APlayer.instance.startPlay()
                }

                override fun onPauseAction() {
                    APlayer.instance.pause()
                }

                override fun onSeekTo(time: Long) {
                    APlayer.instance.seekPlayTo(time.toInt())
                }
            })
        }
    }

    private fun convert(helper: ViewHolderNormal, item: MaterialsEntity, position: Int) {
        helper.tvType.text = getTypeName(item.type)
        // Defaults are 14 and 19 when unset. They are converted with toPx and applied in pixel
        // units, so the text is not scaled a second time.
        helper.tvType.setTextSize(TypedValue.COMPLEX_UNIT_PX, (item.typeTextSize ?: 14).toPx().toFloat())
        // A malformed colour string makes Color.parseColor throw.
        helper.tvType.setTextColor(Color.parseColor(item.typeTextColor))
        helper.tvTitle.text = item.title
        helper.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (item.titleTextSize ?: 19).toPx().toFloat())
        // With no icon resource, the layout's own logo drawable stays.
        item.iconResId?.let {
            helper.ivLogo.setImageDrawable(context.resources.getDrawable(it, null))
        }
        if (MacUtil.isEink()) {
            helper.ivLogo.setBackgroundColor(Color.parseColor("#d9d9d9"))
        }
        // Image rows drop the padding so the thumbnail fills the logo view. Every other type gets
        // an even 14-unit inset.
        if (item.type == "image") {
            helper.ivLogo.setPadding(0, 0, 0, 0)
            val url = item.url
            loadLogo(helper.ivLogo, url)
        } else {
            val padding = 14.toPx()
            helper.ivLogo.setPadding(padding, padding, padding, padding)
        }
    }

    /**
     * load logo
     */
    private fun loadLogo(view: ImageView, url: String) {
        // Requests a square thumbnail 60 units wide, converted to pixels.
        val thumbSizes = 60.toPx().let { intArrayOf(it, it) }
        // Precondition: context must be an Activity, or this cast throws. Loading is skipped while
        // the activity is finishing or destroyed.
        if ((context as Activity).isFinishing or context.isDestroyed) {
            return
        }
        glideCache(context, url, object : GlideCacheListener {
            override fun onCacheSuccess(bitmap: Bitmap) {
                // The bitmap replaces the icon only on success. On failure the resource icon set
                // in convert remains.
                view.setImageBitmap(bitmap)
            }

            override fun onCacheFailed() {
            }
        }, intArray = thumbSizes)
    }

    private fun onClick(position: Int) {
        onItemClickListener?.onItemClick(position)
    }

    private fun getTypeName(type: String): String {
        // Unrecognised types fall back to the generic label rather than failing.
        return when (type) {
            "pdf" -> "PDF文件"
            "ppt" -> "PPT文件"
            "word" -> "WORD文件"
            "audio" -> "音频文件"
            "excel" -> "EXCEL文件"
            "image" -> "图片文件"
            "video" -> "视频文件"
            else -> "未知文件"
        }
    }

    /**
     * Each row layout must contain these three ids. The subclasses add the audio controller, or
     * the e-ink play and zoom icons.
     */
    open class ViewHolderNormal(val view: View) {
        val tvType: TextView = view.findViewById(R.id.tv_type)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val ivLogo: ImageView = view.findViewById(R.id.iv_logo)
    }

    class ViewHolderAudio(view: View) : ViewHolderNormal(view) {
        val mcv: MediaControllerView = view.findViewById(R.id.mcv)
    }

    class ViewHolderAudioEInk(view: View) : ViewHolderNormal(view) {
        val ivPlay: ImageView = view.findViewById(R.id.iv_play)
        val ivZoom: ImageView = view.findViewById(R.id.iv_zoom)
    }
}
