/*
 * Binds each question wrapper to a list row: a type title, an optional audio strip, a stem image
 * sized to the pad width, a handwriting pad laid over it, and a review-trace image. Full binds
 * take one of two routes. A single image goes through handleSinglePad(ImageItem, …), which
 * measures the height (fetching the bitmap if needed) and then calls loadSinglePad. Comprehensive
 * or multi-image stems go through mergeMulitStem, which merges the images in a coroutine. Both
 * routes size ivQuestion and flBoard, store the size on the item and set up the SignaturePad. A
 * view tag on ivQuestion lets async results for rows that have since been rebound be dropped, and
 * per-position merge delegates are cancelled on rebind and released in destroy.
 */
package com.galrizo.book.android.wrongtopic.reform.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.android.R
import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.api.response.QuestionContentImage
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.discrete.DiscreteAsyncListener
import com.galrizo.book.lib.discrete.DiscreteManager
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.utils.CommonUtil
import com.galrizo.book.lib.utils.StemUtil
import com.galrizo.book.lib.utils.convertAudioBeadWrapper
import com.galrizo.book.lib.utils.loadSVGOrJPNG
import com.galrizo.book.lib.wrongreform.BaseBookLeftAdapter
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.galrizo.book.lib.wrongreform.PenConfig
import com.galrizo.book.lib.wrongreform.StemMergeDelegate
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.OnAPlayerListener
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.materialspreview.aplay.view.AudioContainerView
import com.zennevo.base.notepad.HandWritingListener
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.PadConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import kotlin.math.ceil

class BookAndroidQuestionAdapter :
    BaseBookLeftAdapter<BookQuestionBeadWrapper, BaseViewHolder>(R.layout.item_book_question) {

    /**
     * Cached pad width. Zero means it has not been computed yet, and getRealPadWidth fills it on
     * first use.
     */
    private var padWidth: Int = 0
    internal val logger: Logger = LoggerFactory.getLogger("SchoolBook_Stem")
    /**
     * The retry click handlers ignore a click when fewer than 200 ms have passed since this
     * timestamp.
     */
    internal var lastTime = System.currentTimeMillis()
    /**
     * The pen colour and width applied to every pad on full binds and on non-mode payload updates.
     */
    var penConfig: PenConfig = PenConfig()
    /**
     * The pad mode applied on full binds and again when a NotePadMode payload arrives.
     */
    var mode = NotePadMode.DRAW
    /**
     * Scope that runs the stem merges. mergeMulitStem replaces it with a fresh MainScope once it
     * is no longer active.
     */
    private var sc: CoroutineScope = MainScope()

    override fun convert(helper: BaseViewHolder, item: BookQuestionBeadWrapper) {
        // Each full bind resets the pen colour to black and keeps the current width, so an earlier
        // colour in penConfig does not survive a full bind.
        penConfig.update("#000000", penConfig.penWidth)
        if (item.isStemDTO) {
            val textTitle = helper.getView<TextView>(R.id.tvTitle)
            textTitle.visibility = GONE
            // Stem-DTO rows hide the title and use the stem url as the key, so stemDTOBean and its
            // url must be non-null for these rows.
            handleSinglePad(item.stemDTOBean!!.stem, helper, item.stemDTOBean!!.stem.url!!, item)
        } else {
            val textTitle = helper.getView<TextView>(R.id.tvTitle)
            textTitle.visibility = VISIBLE
            val questionContentData = item.questionBean!!
            textTitle.text = QuestionType.getType(questionContentData.questionType).getName()

            // 音频控件显示
            val audioViewContainer = helper.getView<AudioContainerView>(R.id.audioListView)
            // A null or empty result hides the audio strip, so a recycled row never keeps audio
            // from another question.
            val convertAudioBeadWrapper = convertAudioBeadWrapper(item)
            if (convertAudioBeadWrapper == null || convertAudioBeadWrapper.isEmpty()) {
                audioViewContainer.visibility = GONE
            } else {
                audioViewContainer.visibility = VISIBLE
                audioViewContainer.setAudio(
                    convertAudioBeadWrapper,
                    false,
                    object : OnAPlayerListener {
                        override fun onInterDialogShowed() {
                        }

                        override fun onInterDialogDismiss() {
                        }

                        override fun onStart(audio: AudioEntity) {
                        }

                        override fun onStop(audio: AudioEntity) {
                        }
                    })
            }

            // 显示题干图片
            val questionContentImage = item.questionBean!!.getQuestionImageEntity()
            // Without an image entity this bind does no sizing, no image load and no pad setup.
            if (questionContentImage != null) {
                if (QuestionType.getType(item.questionBean!!.questionType)
                        .isComprehensive()) {
                    // Main-stem images come first, then each sub-question's images in map order.
                    // For example, 2 main images plus subs with 1 and 3 images give 6 images
                    // merged into one bitmap.
                    val imgList = arrayListOf<ImageItem>()
                    // 先放主干图片
                    imgList.addAll(questionContentImage.png)
                    // 把所有子干图片也放进来
                    item.questionBean!!.subQuestionsEntity.forEach {
                        val imgs = it.value.getQuestionImageEntity()?.png
                        if (imgs != null) {
                            imgList.addAll(imgs)
                        }
                    }
                    // 合并图片
                    mergeMulitStem(imgList, helper, item)
                } else {
                    // 0个或者多个图片显示的方式
                    if (questionContentImage.png.size == 1) {
                        handleSinglePad(
                            questionContentImage.imageItem,
                            helper,
                            item.questionBean!!.stemId!!,
                            item
                        )
                    } else {
                        // 合并图片
                        mergeMulitStem(questionContentImage.png, helper, item)
                    }
                }
            }
        }
    }

    /**
     * Returns true when the entity is null or has no images, when a single image lacks imageItem
     * or its url, or when any of several images has an empty url. For example, three images with
     * one blank url give true.
     */
    private fun checkStemIsNull(imgEntity: QuestionContentImage?): Boolean {
        if (imgEntity == null) {
            return true
        }
        if (imgEntity.png.isNullOrEmpty()) {
            return true
        } else {
            if (imgEntity.png.size == 1) {
                if (imgEntity.imageItem == null) {
                    return true
                }
                if (imgEntity.imageItem!!.url.isNullOrEmpty()) {
                    return true
                }
            }
            if (imgEntity.png.size > 1) {
                var nullCount = 0
                imgEntity.png.forEach {
                    if (it.url.isNullOrEmpty()) {
                        nullCount++
                    }
                }
                if (nullCount > 0) {
                    return true
                }
            }
        }
        return false
    }

    internal fun mergeMulitStem(
        imgs: List<ImageItem>,
        helper: BaseViewHolder,
        item: BookQuestionBeadWrapper
    ) {
        val padW = getRealPadWidth()
        // Height starts at 1 and adds each image's height scaled to padW, so images scaling to 300
        // and 200 give 501. Null entries are skipped.
        var padH = 1
        imgs.forEach {
            if (it != null) {
                padH += StemUtil.getImageH(it, padW)
            }
        }
        logger.info("handlePad, position = ${helper.adapterPosition}, padW = $padW, padH = $padH")
        val imageView = helper.getView<ImageView>(R.id.ivQuestion)
        val params = imageView!!.layoutParams
        params!!.width = padW
        params!!.height = padH
        // The board, the item size and the pad are set before the merge starts, so the row has its
        // final height while the bitmap is still being built.
        updateBoardH(padH, helper, item)
        item.setWh(w = padW, h = padH)
        // 单图铺底板
        handleSinglePad(helper, item, padW, padH)
        // A cancelled scope cannot launch, so a new one is created before launching.
        if (!sc.isActive) {
            sc = MainScope()
        }
        val url = item.questionBean!!.getQuestionImageEntity()?.imageItem?.url
        // The view is tagged with the main image url. The merged bitmap is applied only if the tag
        // still equals it when the merge ends, because a rebind of this view to another item
        // changes the tag (handleSinglePad sets a new token object).
        imageView.setTag(imageView.id, url)
        sc.launch {
            // Releases any earlier merge delegate for this position before registering the new
            // one. The position is read when the coroutine runs.
            destroyMergeDelete(helper.adapterPosition)
            val stemMergeDelegate = StemMergeDelegate()
            mergeDelegateMap.put(helper.adapterPosition, stemMergeDelegate)
            // A null result means the merge failed and leads to the retry button below.
            val display = stemMergeDelegate.mergeStem(context, imgs, padW)

            if (display != null) {
                val objTag = imageView.getTag(imageView.id)
                if (objTag == url) {
                    // A recycled bitmap is not set on the view, but the review trace is still
                    // applied.
                    if (!display.isRecycled) {
                        imageView.setImageBitmap(display)
                    } else {
                        logger.warn("图片被释放， position = ${helper.adapterPosition}")
                    }
                    setReviewPath(helper, item, padW, padH)
                } else {
                    logger.warn("tag 不一致， position = ${helper.adapterPosition}")
                }
            } else {
                // Retry re-runs the whole merge with the same image list, helper and item.
                helper.getView<TextView>(R.id.tVRetry).visibility = VISIBLE
                helper.getView<TextView>(R.id.tVRetry)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (System.currentTimeMillis() - lastTime < 200) {
                                return
                            }
                            mergeMulitStem(imgs, helper, item)
                        }
                    })
            }
        }
    }

    /**
     * One merge delegate per adapter position. Entries are replaced on re-merge and all released
     * in destroy.
     */
    internal val mergeDelegateMap = HashMap<Int, StemMergeDelegate>()
    internal fun destroyMergeDelete(positon: Int) {
        // Calls onDestroy on the delegate before removing it from the map, so its work is stopped
        // as well as forgotten.
        mergeDelegateMap.get(positon)?.onDestroy()
        mergeDelegateMap.remove(positon)
    }

    /**
     * 处理图片单题干、主干、子干,需要显示驳回痕迹
     */
    private fun handleSinglePad(
        imgEntity: ImageItem?,
        helper: BaseViewHolder,
        key: String,
        item: BookQuestionBeadWrapper
    ) {
        logger.info("handlePad, position = ${helper.adapterPosition}, imgEntityUrl = ${imgEntity?.url}")
        val questionView = helper.getView<ImageView>(R.id.ivQuestion)
        // A fresh token on each call. The Glide callback compares it by identity, so only the
        // latest bind of this view continues to loadSinglePad.
        val tagToken = Any()
        questionView.setTag(questionView.id, tagToken)
        // With no image or url, the drawable is cleared and the method returns, leaving the board
        // height and pad as they were.
        if (imgEntity == null || imgEntity.url.isNullOrEmpty()) {
            helper.getView<ImageView>(R.id.ivQuestion)!!.setImageDrawable(null)
            logger.error("题干图片为空")
            return
        }

        val padW = getRealPadWidth()
        // StemUtil returns 0 when the height is unknown. In that case the bitmap is downloaded
        // just to measure it.
        var padH = StemUtil.getImageH(imgEntity, padW)

        if (padH == 0) {
            Glide.with(context)
                .asBitmap()
                .load(imgEntity.url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        if (questionView.getTag(questionView.id) !== tagToken) {
                            return
                        }
                        // Scales the bitmap height to padW, rounding up. An 800×600 bitmap with
                        // padW 1000 gives ceil(600000 / 800) = 750.
                        padH = ceil((resource.height * padW).toDouble() / resource.width).toInt()
                        loadSinglePad(imgEntity, helper, key, item, padW, padH)
                    }
                })
        } else {
            loadSinglePad(imgEntity, helper, key, item, padW, padH)
        }
    }

    internal fun loadSinglePad(
        imgEntity: ImageItem,
        helper: BaseViewHolder,
        key: String,
        item: BookQuestionBeadWrapper,
        padW: Int,
        padH: Int
    ) {
        logger.info("handlePad, position = ${helper.adapterPosition}, padW = $padW, padH = $padH")
        val imageView = helper.getView<ImageView>(R.id.ivQuestion)
        val params = imageView!!.layoutParams
        params!!.width = padW
        params!!.height = padH
        updateBoardH(padH, helper, item)
        // Here the review trace is set before the stem image loads. On the merge path it is set
        // only after a successful merge.
        setReviewPath(helper, item, padW, padH)
        item.setWh(w = padW, h = padH)
        // 单图铺底板
        handleSinglePad(helper, item, padW, padH)
        Glide.with(context)
            .load(CommonUtil.getImgRealUrl(imgEntity.url, padW))
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Failure shows the retry button. Returning false lets Glide go on with its
                    // own failure handling on the target.
                    handleRetry(imgEntity, helper, key, item)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Success hides any retry button left from an earlier failure on this row.
                    helper.getView<TextView>(R.id.tVRetry).visibility = GONE
                    return false
                }
            })
            .override(padW, padH)
            .into(imageView!!)
    }

    private fun updateBoardH(
        h: Int,
        helper: BaseViewHolder,
        item: BookQuestionBeadWrapper
    ) {
        val flBoard = helper.getView<RelativeLayout>(R.id.flBoard)!!
        // The board height follows the image height so the pad and review overlay line up with the
        // stem.
        flBoard!!.layoutParams.height = h
    }

    private fun handleSinglePad(
        helper: BaseViewHolder,
        item: BookQuestionBeadWrapper,
        w: Int,
        h: Int
    ) {
        val spView = helper.getView<SignaturePad>(R.id.spPad)
        // When the list is idle, the pad is activated and given the item's first path. While
        // scrolling it is inactive with an empty path, and the SCROLL_STOP payload later restores
        // the path.
        val path = if (recyclerViewState == RecyclerView.SCROLL_STATE_IDLE) {
            spView?.setActivate(true)
            item.getFirstPath()
        } else {
            spView?.setActivate(false)
            ArrayList()
        }
        spView.init(
            path,
            w, h,
            PadConfig.Builder().setNeedClearAction(false).build()
        )
        spView.switchMode(mode)
        spView.setPenColor(penConfig.penColor)
        spView.setPenWidth(penConfig.penWidth.toInt())
        // Carries the item's modified flag into the reused pad. The listener below writes changes
        // back to the item.
        spView.setPathChanged(item.pathIsModify)
        spView.setOnPathChangeListener(object : SignaturePad.OnPathChangeListener {
            override fun onPathCHanged(isChange: Boolean) {
                item.pathIsModify = isChange
            }
        })
        spView.setHandWritingListener(object : HandWritingListener {
            override fun release(mode: NotePadMode) {
                // On pen release the item is registered with DiscreteManager as its listener, so
                // items must implement DiscreteAsyncListener or the cast throws.
                DiscreteManager.getInstance()
                    .discreteAsyncMonitoring(item as DiscreteAsyncListener)
            }
        })
    }

    private fun getRealPadWidth(): Int {
        if (padWidth == 0) {
            // Item width minus both side margins. For example, itemWidth 1080 with a 40 px margin
            // gives 1000. The value is computed once and cached.
            padWidth =
                itemWidth - 2 * context.resources.getDimension(R.dimen.book_detail_left_margin)
                    .toInt()
        }
        return padWidth
    }

    internal fun setReviewPath(
        helper: BaseViewHolder,
        item: BookQuestionBeadWrapper,
        w: Int,
        h: Int
    ) {
        val imageView = helper.getView<ImageView>(R.id.ivReviewPath)!!
        // Clearing first keeps a recycled row from showing another item's review trace when this
        // item has none.
        imageView.setImageDrawable(null)
        if (item.reviewPath?.url.isNullOrEmpty()) {
            return
        }
        val params = imageView!!.layoutParams
        params!!.width = w
        params!!.height = h
        context.loadSVGOrJPNG(imageView, item.reviewPath?.url!!)
    }

    private fun handleRetry(
        imgEntity: ImageItem,
        helper: BaseViewHolder,
        key: String,
        item: BookQuestionBeadWrapper
    ) {
        // Shows the retry button. Its click re-runs handleSinglePad, which sets a new tag token
        // and measures and loads again.
        helper.getView<TextView>(R.id.tVRetry)
            .visibility = VISIBLE
        helper.getView<TextView>(R.id.tVRetry)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (System.currentTimeMillis() - lastTime < 200) return
                    handleSinglePad(imgEntity, helper, key, item)
                }

            })
    }

    override fun convert(helper: BaseViewHolder, item: BookQuestionBeadWrapper, payloads: List<Any>) {
        // An empty payload list falls back to a full bind through super.
        if (payloads.isEmpty()) super.convert(helper, item, payloads)
        val spView = helper.getViewOrNull<SignaturePad>(R.id.spPad)
        if (spView != null) {
            // A NotePadMode payload only reapplies the adapter's mode. Any other payload reapplies
            // the pen and then checks for a scroll start or stop.
            when (val obj = payloads[0]) {
                is NotePadMode -> {
                    spView?.switchMode(mode)
                    return
                }
                else -> {
                    logger.info("pc hash = ${penConfig.hashCode()}")
                    spView?.setPenColor(penConfig.penColor)
                    spView?.setPenWidth(penConfig.penWidth.toInt())
                    // Scroll stop reloads the item's first path and activates the pad, matching
                    // the idle case of the full bind. Scroll start only deactivates it.
                    if (obj == BaseBookRightAdapter.SCROLL_STOP) {
                        spView?.resume(item.getFirstPath())
                        spView?.setActivate(true)
                    } else if (obj == BaseBookRightAdapter.SCROLL_START) {
                        spView?.setActivate(false)
                    }
                }
            }
        }
    }

    override fun destroy() {
        // Releases every merge delegate, empties the map, and stops and releases the shared
        // player. Exceptions are logged, not rethrown.
        super.destroy()
        try {
            mergeDelegateMap.forEach { it.value.onDestroy() }
            mergeDelegateMap.clear()
            APlayer.instance.stopPlay()
            APlayer.instance.release()
        } catch (e: Exception) {
            logger.error("错题题干销毁出错${e.message}")
        }
    }
}
