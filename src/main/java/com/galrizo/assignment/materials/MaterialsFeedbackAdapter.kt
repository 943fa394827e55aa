/*
 * Binds feedback media entities into RecyclerView rows and picks the row layout from each entity's
 * MediaType code. Audio and image get real layouts, while video and document share an empty layout
 * that convert never fills. Audio rows set the delete button and a background tint, then hand the
 * duration label and playback to the AudioPlayerFeedbackImpl defaults. Image rows preload the file
 * to size it against the parent width, and in review mode they add a second centred image. The
 * callback must be set before an image row binds outside e-ink mode, because convertImage
 * dereferences it with !!.
 */
package com.galrizo.assignment.materials

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.MediaType
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.BaseUiUtil
import com.galrizo.assignment.utils.GlidePreloadListener
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.glidePreload
import com.galrizo.assignment.utils.resetDrawableLeftBound
import com.galrizo.assignment.utils.toPx
import com.galrizo.assignment.view.AudioProgressBar
import com.galrizo.assignment.view.MultiImageView
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.materialspreview.aplay.player.APlayerBaseImpl
import com.galrizo.materialspreview.utils.OnMediaTimeSyncListener

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MaterialsFeedbackAdapter(data: MutableList<MaterialsFeedbackMediaEntity>, private val isEinkMode: Boolean) :
    BaseMultiItemQuickAdapter<MaterialsFeedbackMediaEntity, BaseViewHolder>(data), AudioPlayerFeedbackImpl {

    /**
     * Passed to setMediaTime for every audio row.
     */
    private val logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.logName)

    interface OnCallbackListener {
        /** 同步父视图的宽度 **/
        fun syncParentWidth(): Int

        /** 是否展示删除按钮 **/
        fun onCanShowBtn(): Boolean

        /** 删除按钮的IconBound **/
        fun onBounds(): IntArray?

        /** 是否是点评课 **/
        fun isReview(): Boolean
    }

    /**
     * Read at bind time. When it is null, the delete button shows, its icon bounds are zero and
     * review mode is off, but image rows will throw.
     */
    var callback: OnCallbackListener? = null

    /**
     * Each code maps to the layout inflated for rows of that type. VIDEO and DOCUMENT both map to
     * the empty layout.
     */
    init {
        addItemType(MediaType.AUDIO.code, R.layout.assignment_item_materials_feedback_audio)
        addItemType(MediaType.IMAGE.code, R.layout.assignment_item_materials_feedback_image)
        addItemType(MediaType.VIDEO.code, R.layout.assignment_item_materials_feedback_null)
        addItemType(MediaType.DOCUMENT.code, R.layout.assignment_item_materials_feedback_null)
    }

    /**
     * Rows of any other view type are inflated but left unbound.
     */
    override fun convert(helper: BaseViewHolder, item: MaterialsFeedbackMediaEntity) {
        when (helper.itemViewType) {
            MediaType.AUDIO.code -> convertAudio(helper, item)
            MediaType.IMAGE.code -> convertImage(helper, item)
        }
    }

    private fun convertAudio(holder: BaseViewHolder, item: MaterialsFeedbackMediaEntity?) {
        convertDeleteBtn(holder, item)

        // Asks MacUtil.isEink() about the device instead of using the constructor's isEinkMode
        // flag.
        holder.getView<LinearLayout>(R.id.ll_bar).setBackgroundColor(Color.parseColor(if (MacUtil.isEink()) "#F0F0F0" else "#F5F5F5"))

        val playCheckBox: CheckBox = holder.getView(R.id.cb_audio)
        val audioBar: AudioProgressBar = holder.getView(R.id.apb_audio)
        val tvPlayTime: TextView = holder.getView(R.id.tv_play_time)
        // For a null item, the delete button and tint are still set, but the duration and playback
        // are skipped.
        item?.apply {
            setMediaTime(path ?: "", holder.getView(R.id.tv_time), item, logger)
            playAudio(context, playCheckBox, audioBar, tvPlayTime, item)
        }
    }

    private fun convertImage(holder: BaseViewHolder, item: MaterialsFeedbackMediaEntity?) {
        // Shrinks the row to zero size with no margins, so it takes no space, and returns before
        // the delete button or image is bound.
        if (isEinkMode) {
            val lp: RecyclerView.LayoutParams = holder.getView<LinearLayout>(R.id.item_image_root).layoutParams as RecyclerView.LayoutParams
            lp.height = 0
            lp.width = 0
            lp.setMargins(0, 0, 0, 0)
            return
        }
        convertDeleteBtn(holder, item)

        val miv = holder.getView<MultiImageView>(R.id.miv)
        // Queued with post so setBackground runs on the UI thread even when the preload callback
        // fires later. A zero or negative size falls back to the URL-only overload.
        val setBackground = { url: String, w: Int, h: Int ->
            miv.backgroundImage.post {
                if (w > 0 && h > 0) {
                    miv.setBackground(url, w, h)
                } else {
                    miv.setBackground(url)
                }
            }
        }

        item?.apply {
            // The image is 124.toPx() narrower than the parent. If 124.toPx() yields 372, a 1080
            // px parent gives 708.
            val mivWidth = callback!!.syncParentWidth() - 124.toPx()
            glidePreload(context, item.path ?: "", object : GlidePreloadListener {
                override fun onPreloadFailed() {
                    setBackground(item.path ?: "", 0, 0)
                }

                override fun onPreloadSuccess(bitmap: Bitmap?) {
                    if (bitmap == null) {
                        setBackground(item.path ?: "", 0, 0)
                    } else {
                        // The display height is the bitmap's aspect ratio scaled to mivWidth, so
                        // width and height stay in proportion.
                        val ratio = BaseUiUtil.getHeightByWidthRatio(bitmap.width, bitmap.height, mivWidth)
                        setBackground(item.path ?: "", mivWidth, ratio)
                    }
                }
            })
            // Only review rows get the centre layer, sized from the stored reviewImageSize instead
            // of a loaded bitmap.
            when {
                callback?.isReview() == true -> { // 点评课（作业反馈）
                    val ratio1 = BaseUiUtil.getHeightByWidthRatio(item.reviewImageSize.first, item.reviewImageSize.second, mivWidth)
                    miv.centerLayerImage.post { miv.setCenterLayer(item.reviewPath, mivWidth, ratio1) }
                }
                else -> return@apply
            }
        }
    }

    private fun convertDeleteBtn(holder: BaseViewHolder, item: MaterialsFeedbackMediaEntity?) {
        // The button hides only if the callback or the item forbids deletion. A null callback or
        // item counts as allowed.
        val isShow = true and (callback?.onCanShowBtn() ?: true) and (item?.canDelete ?: true)
        // Clears any listener left by a recycled row. Tapping the button does nothing here.
        holder.getView<View>(R.id.tv_delete).setOnClickListener { }
        holder.setVisible(R.id.tv_delete, isShow)
        holder.getView<TextView>(R.id.tv_delete).resetRemoveIcon()
    }

    private fun TextView.resetRemoveIcon() {
        // The bounds are read as left, top, right, bottom, so the array needs at least four
        // entries.
        val bounds = callback?.onBounds() ?: intArrayOf(0, 0, 0, 0)
        resetDrawableLeftBound(this, bounds[0], bounds[1], bounds[2], bounds[3])
    }

    /**
     * This and the following overrides only forward to the AudioPlayerFeedbackImpl defaults.
     */
    override fun changePlayState(position: Int, entity: AudioEntity, callback: APlayerBaseImpl.OnChangePlayStateCallback): Boolean {
        return super<AudioPlayerFeedbackImpl>.changePlayState(position, entity, callback)
    }

    override fun play(context: Context, path: String, position: Int?, onPlayerListener: APlayer.OnPlayerListener?) {
        super<AudioPlayerFeedbackImpl>.play(context, path, position, onPlayerListener)
    }

    override fun playAudio(context: Context, playCheckBox: CheckBox, audioBar: AudioProgressBar, tvPlayTime: TextView, item: MaterialsFeedbackMediaEntity) {
        super<AudioPlayerFeedbackImpl>.playAudio(context, playCheckBox, audioBar, tvPlayTime, item)
    }

    override fun setMediaTime(path: String, textView: TextView, item: MaterialsFeedbackMediaEntity, logger: Logger?) {
        super<AudioPlayerFeedbackImpl>.setMediaTime(path, textView, item, logger)
    }

    override fun syncMediaDuration(path: String, listener: OnMediaTimeSyncListener) {
        super<AudioPlayerFeedbackImpl>.syncMediaDuration(path, listener)
    }
}
