/*
 * Binds a list of materials entries to one of three row layouts chosen by item type: audio
 * feedback, a layered feedback image, or board pages. convert dispatches on the view type. Audio
 * rows show play state and duration and pass the media to playAudio. Image rows stack a cached
 * background, a center layer and a foreground in a MultiImageView. Board rows rebuild their page
 * views in a posted runnable. Sizing is deferred with post because it depends on measured view
 * widths, which are zero until layout has run.
 */
package com.galrizo.assignment.materials

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.MediaType
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.BitmapUtils
import com.galrizo.assignment.utils.GlideCacheListener
import com.galrizo.assignment.utils.HandwritingFileUtils
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.getSuffixByPath
import com.galrizo.assignment.utils.glideCache
import com.galrizo.assignment.utils.glideLoad
import com.galrizo.assignment.utils.loadSvg
import com.galrizo.assignment.view.AudioProgressBar
import com.galrizo.assignment.view.DraftImgThumbnailView
import com.galrizo.assignment.view.MultiImageView
import com.galrizo.assignment.view.photowall.PhotoWall
import com.galrizo.assignment.view.photowall.PhotoWallEntity
import com.galrizo.assignment.view.photowall.PhotoWallReviewImpl

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MaterialsExplainAdapter(data: MutableList<MaterialsExplainEntity>) :
    BaseMultiItemQuickAdapter<MaterialsExplainEntity, BaseViewHolder>(data), AudioPlayerFeedbackImpl,
    PhotoWallReviewImpl {
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.logName)
    /**
     * Every board thumbnail forwards its preview callback here; while this is null, preview
     * requests are dropped.
     */
    var onPreviewListener: DraftImgThumbnailView.OnPreviewListener? = null
    var rootWidth = 0
    init {
        // The type codes registered here are the same ones convert switches on, so each code pairs
        // one layout with one binding branch.
        addItemType(MediaType.AUDIO.code, R.layout.assignment_item_materials_feedback_audio)
        addItemType(MediaType.IMAGE.code, R.layout.assignment_item_materials_feedback_image)
        addItemType(MaterialsExplainEntity.BOARD_IMAGE, R.layout.assignment_item_materials_explain_imgs)
    }

    override fun convert(helper: BaseViewHolder, item: MaterialsExplainEntity) {
        when (helper.itemViewType) {
            MediaType.AUDIO.code -> {
                helper.setVisible(R.id.tv_delete, false)
                val cbAudio = helper.getView<CheckBox>(R.id.cb_audio)
                val apbAudio = helper.getView<AudioProgressBar>(R.id.apb_audio)
                val tvPlayTime = helper.getView<TextView>(R.id.tv_play_time)
                // Set on every bind so a recycled row never keeps another item's check state; a
                // null media shows unchecked.
                cbAudio.isChecked = item.media?.isPlay ?: false
                item.media?.apply {
                    // A null path is passed on as an empty string.
                    setMediaTime(path ?: "", helper.getView<TextView>(R.id.tv_time), this, logger)
                    playAudio(context, cbAudio, apbAudio, tvPlayTime, this)
                }
            }
            MediaType.IMAGE.code -> {
                convertImage(helper, item)
            }
            MaterialsExplainEntity.BOARD_IMAGE -> {
                setBoardImage(item, helper)
            }
            else -> {
                logger.info("MaterialsExplainAdapter else no this type")
            }
        }
    }

    /**
     * Binds a board row: sets the draft thumbnail, then in a posted runnable fills llBoard with
     * one stacked RelativeLayout per page, or a single one for extra items, plus an optional
     * auxiliary-line image.
     */
    private fun setBoardImage(item: MaterialsExplainEntity, helper: BaseViewHolder) {
        val llBoard: LinearLayout = helper.getView(R.id.ll_board)
        val ivAuxLine: ImageView = helper.getView(R.id.ivAuxLine)
        val draftImgThumbnailView: DraftImgThumbnailView = helper.getView(R.id.draftImage)
        draftImgThumbnailView.onPreviewListener = (object : DraftImgThumbnailView.OnPreviewListener {
            override fun onPreview(context: Context, image: ImageItem, padWidth: Int) {
                onPreviewListener?.onPreview(context, image, padWidth)
            }
        })
        draftImgThumbnailView.setData(item.boardEntity?.attachImage)
        ivAuxLine.visibility = View.GONE

        // The holder is reused across items, so page views left from an earlier binding must go
        // before new ones are added.
        llBoard.removeAllViews()
        // Does nothing when either size is zero or there are no photos. The scale maps the given
        // width onto llBoard's width; loadPhotoWall passes llBoard.width itself, so the scale
        // there is 1.0.
        val buildPhotoWall = { parent: RelativeLayout,
                               wh: Pair<Int, Int>,
                               photo: ArrayList<PhotoWallEntity> ->
            if (wh.first != 0 && wh.second != 0 && photo.isNotEmpty()) {
                val photoWall = PhotoWall(context)
                photoWall.layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                parent.addView(photoWall)
                val scale: Float = llBoard.width.toFloat() / wh.first
                photoWallInit(photoWall, photo, scale, wh.first, wh.second)
            }
            Unit
        }

        // Skips entities with an empty image string. The height keeps the aspect ratio in integer
        // math, e.g. wh (800, 600) on a 1000px board gives 601 * 1000 / 800 = 751.
        val buildImageView: (RelativeLayout, MaterialsExplainAnswerEntity) -> Unit =
            { parent, entity ->
                if (entity.image.isNotEmpty()) {
                    val iv = ImageView(context)
                    iv.layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    parent.addView(iv)
                    if (entity.wh.first != 0) {
                        val imageH: Int = (entity.wh.second + 1) * llBoard.width / entity.wh.first
                        setUrl(entity.image, iv, intArray = intArrayOf(llBoard.width, imageH))
                    } else {
                        // Without a known width the image loads with no target size.
                        setUrl(entity.image, iv)
                    }
                }
            }

        // Looks up page i; a missing map or a missing entry adds nothing.
        val loadImage: (RelativeLayout, Int, Map<Int, MaterialsExplainAnswerEntity?>?) -> Unit =
            { parent, i, map ->
                val entity = map?.get(i)
                if (entity != null) {
                    buildImageView(parent, entity)
                }
            }

        val loadPhotoWall: (RelativeLayout, Int, Pair<Int, Int>, Map<Int, ArrayList<PhotoWallEntity>?>?) -> Unit = { parent, i, wh, map ->
            val l = map?.get(i)
            // a missing size comes in as (0, 0) and cannot be scaled
            if (l != null && l.isNotEmpty() && wh.first != 0) {
                // Same integer aspect formula as buildImageView, so a photo wall and its page
                // image get the same height.
                val imageH: Int = (wh.second + 1) * llBoard.width / wh.first
                buildPhotoWall(parent, Pair(llBoard.width, imageH), map.get(i) ?: ArrayList())
            }
        }

        // A RelativeLayout with no layout rules places children at its top-left and draws them in
        // add order. The photo walls therefore sit at the bottom, under the answer, addition, mark
        // and review images, with review on top. Index -1 is the key used for extra items.
        val buildChildBoardView = { i: Int ->
            val boardEntity = item.boardEntity
            if (boardEntity != null) {
                val parent = RelativeLayout(context)
                parent.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                llBoard.addView(parent)
                // The photo wall takes its size from the answer entry of the same page; (0, 0)
                // makes loadPhotoWall skip it.
                val wh = boardEntity.answer?.get(i)?.wh ?: Pair(0, 0)
                loadPhotoWall(parent, i, wh, boardEntity.photoWallList)
                val wh2 = boardEntity.addition?.get(i)?.wh ?: Pair(0, 0)
                loadPhotoWall(parent, i, wh2, boardEntity.additionPhotoWallList)
                loadImage(parent, i, boardEntity.answer)
                loadImage(parent, i, boardEntity.addition)
                loadImage(parent, i, boardEntity.mark)
                loadImage(parent, i, boardEntity.review)

            }
        }

        // Pages 0 and 1 are checked independently, so a board can get neither, either or both.
        val setHardImage = {
            item.boardEntity?.apply {
                if (this.hasOnePages()) {
                    buildChildBoardView(0)
                }
                if (this.hasTwoPages()) {
                    buildChildBoardView(1)
                }
            }
        }

        // An auxType of 0 hides the line image. Otherwise the height follows the board's aspect,
        // e.g. board width 1000, getWidth 1999, getHeight 1500 gives scale 0.5 and h 750, before
        // checkAuxLineBitmapH adjusts it. Without a boardEntity the size stays (1, 1).
        val setAuxLine = {
            if (item.auxContent.auxType == 0) {
                ivAuxLine.visibility = View.GONE
            } else {
                ivAuxLine.visibility = View.VISIBLE
                var wh = Pair(1, 1)

                item.boardEntity?.apply {
                    val scale: Float = llBoard.width.toFloat() / (getWidth() + 1)
                    val h = (getHeight() * scale).toInt()
                    wh = Pair(llBoard.width, HandwritingFileUtils.checkAuxLineBitmapH(h))
                }

                ivAuxLine.layoutParams.apply {
                    width = wh.first
                    height = wh.second
                }

                val auxLine: Bitmap? = HandwritingFileUtils.getAuxLineBitmap(
                    context, wh.first, wh.second, item.auxContent.auxType
                )
                auxLine?.apply {
                    // A recycled bitmap cannot be drawn, so it is skipped and the view keeps its
                    // old image.
                    if (!this.isRecycled) {
                        ivAuxLine.setImageBitmap(BitmapUtils.zoomImg(auxLine, wh.first, wh.second))
                    }
                }
            }
        }

        (llBoard.tag as? Runnable)?.let { llBoard.removeCallbacks(it) }
        // The runnable is kept in llBoard's tag so the next binding of this holder can cancel it,
        // as done just above, before it builds a stale item. Posting also waits until llBoard has
        // a measured width.
        val buildBoard = Runnable {
            // Extra items show only the index -1 page and never the auxiliary line.
            if (item.isExtra) {
                buildChildBoardView(-1)
            } else {
                setAuxLine()
                setHardImage()
            }
        }
        llBoard.tag = buildBoard
        llBoard.post(buildBoard)

    }


    /**
     * An empty url leaves the view untouched. SVG paths go through loadSvg and everything else
     * through glideLoad with the optional target size. A null visible falls back to VISIBLE.
     */
    private fun setUrl(
        url: String, imageView: ImageView, visible: Int? = View.VISIBLE, intArray: IntArray? = null
    ) {
        if (url.isEmpty()) {
            return
        }
        if (getSuffixByPath(url) == "svg") {
            imageView.visibility = visible ?: View.VISIBLE
            loadSvg(context, url, imageView)
        } else {
            imageView.visibility = visible ?: View.VISIBLE
            glideLoad(context, url, imageView, intArray = intArray)
        }
        logger.info("setUrl url:$url end")
    }

    private fun convertImage(helper: BaseViewHolder, item: MaterialsExplainEntity) {
        helper.getView<View>(R.id.tv_delete).visibility = View.GONE
        // On e-ink devices the row collapses to zero size with no margins and no images are
        // loaded.
        if (MacUtil.isEink()) {
            val params = helper.getView<LinearLayout>(R.id.item_image_root).layoutParams as RecyclerView.LayoutParams
            params.height = 0
            params.width = 0
            params.setMargins(0,0,0,0)
            return
        }
        item.media?.apply {
            val miv = helper.getView<MultiImageView>(R.id.miv)
            // Once cached, the background height is set to keep the bitmap's aspect, e.g. a
            // 500px-wide view and a 1000x800 bitmap give 400. A failed load leaves the view as it
            // was.
            glideCache(context,path?: "", object : GlideCacheListener{
                override fun onCacheSuccess(bitmap: Bitmap) {
                    miv.backgroundImage.post {
                        val params = miv.backgroundImage.layoutParams
                        val height = (miv.backgroundImage.width.toFloat() / bitmap.width.toFloat() *  bitmap.height).toInt()
                        params.height = height
                        miv.backgroundImage.layoutParams = params
                        miv.backgroundImage.setImageBitmap(bitmap)
                    }
                }

                override fun onCacheFailed() {
                }
            })
            miv.setCenterLayer(reviewPath)
            // The height is recomputed only when a size is known. It is width / first * second, so
            // a 600px view with size (1200, 900) gets 450.
            if (reviewImageSize.second.toInt() != 0) {
                miv.centerLayerImage.post {
                    val params = miv.centerLayerImage.layoutParams
                    val height = (miv.centerLayerImage.width / reviewImageSize.first.toFloat() *  reviewImageSize.second.toFloat()).toInt()
                    params.height = height
                    miv.centerLayerImage.layoutParams = params
                }
            }

            miv.setForeground(explainPath)
            // Same aspect sizing as the center layer, using the explain image size.
            if (explainImageSize.second.toInt() != 0) {
                miv.foregroundImage.post {
                    val params = miv.foregroundImage.layoutParams
                    val height = (miv.foregroundImage.width / explainImageSize.first.toFloat() *  explainImageSize.second.toFloat()).toInt()
                    params.height = height
                    miv.foregroundImage.layoutParams = params
                }
            }
        }
    }
}
