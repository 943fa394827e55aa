/*
 * Binds each question row of the left-hand book list. A row has a title (shown only at adapter
 * position 1), an audio strip, a stem image sized to the pad width, a review overlay and a
 * SignaturePad for handwriting. convert sends a stem DTO or a one-image question through the
 * ImageItem overload of handleSinglePad and then loadSinglePad. Comprehensive or multi-image
 * questions go to mergeMulitStem, which stitches the images in a MainScope coroutine. Both paths
 * give the image view, board and pad the same width and height and store them with setWh. Pad
 * activation follows recyclerViewState, and the payload convert toggles it on scroll start and
 * stop.
 */
package com.galrizo.book.android.remark.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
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

class BookRemarkQuestionAdapter : BaseBookLeftAdapter<BookQuestionBeadWrapper, BaseViewHolder>(R.layout.item_book_question) {
    private val logger: Logger = LoggerFactory.getLogger("SchoolBook_Stem")
    /**
     * Shared by both retry listeners and across all rows, so a tap within 200 ms of the last
     * accepted tap on any row is ignored.
     */
    private var lastTime = System.currentTimeMillis()
    var penConfig: PenConfig
    var mode: NotePadMode
    /**
     * Keyed by adapter position, holding the delegate of the merge launched last for that row;
     * destroyMergeDelete releases the old one before a new merge replaces it.
     */
    private val mergeDelegateMap: HashMap<Int?, StemMergeDelegate?>
    /**
     * Zero means not yet computed; realPadWidth fills it on first use and keeps it from then on.
     */
    private var padWidth = 0
    /**
     * Recreated in mergeMulitStem whenever it is no longer active, so merges can still launch
     * after the scope is cancelled.
     */
    private var sc: CoroutineScope?
    var parentIndex: Int = 0

    init {
        penConfig = PenConfig()
        mode = NotePadMode.DRAW
        mergeDelegateMap = HashMap()
        sc = MainScope()
    }

    override fun convert(baseViewHolder: BaseViewHolder, bookQuestionWrapper: BookQuestionBeadWrapper) {
        // Resets the pen colour to black on every full bind while keeping the current pen width.
        penConfig.update("#000000", penConfig.penWidth)
        val tvTitle = baseViewHolder.getView<TextView>(R.id.tvTitle)
        val type = QuestionType.getType(bookQuestionWrapper.getQuestionType())
        // The title appears only for the item at adapter position 1 with a known type; every other
        // row hides it.
        if (type == QuestionType.UNKNOWN || baseViewHolder.adapterPosition != 1) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = "${parentIndex+1}.${type.getName()}"
        }
        val audioContainerView = baseViewHolder.getView<AudioContainerView>(R.id.audioListView)
        val audios = convertAudioBeadWrapper(bookQuestionWrapper)
        if (audios.isNullOrEmpty()) {
            audioContainerView.visibility = View.GONE
        } else {
            audioContainerView.visibility = View.VISIBLE
            // The player callbacks are empty, so playback events do not change anything in this
            // adapter.
            audioContainerView.setAudio(audios, false, object : OnAPlayerListener {
                override fun onStart(audioEntity: AudioEntity) {}
                override fun onStop(audioEntity: AudioEntity) {}
                override fun onInterDialogShowed() {}
                override fun onInterDialogDismiss() {}
            })

        }
        if (bookQuestionWrapper.isStemDTO) {
            // For a stem DTO, the stem's own URL is the key handed on to the retry path.
            handleSinglePad(bookQuestionWrapper.stemDTOBean!!.stem, baseViewHolder,
                bookQuestionWrapper.stemDTOBean!!.stem.url, bookQuestionWrapper)
        } else {
            val questionBean = bookQuestionWrapper.questionBean
            val questionImageEntity = questionBean!!.getQuestionImageEntity() ?: return

            // A comprehensive question becomes one image: first the parent's PNGs, then each
            // sub-question's PNGs in the map's iteration order, skipping sub-questions without an
            // image entity or PNG list.
            if (type.isComprehensive) {
                val list= ArrayList<ImageItem>()
                list.addAll(questionImageEntity.png)
                for (subQuestion in bookQuestionWrapper.questionBean!!.subQuestionsEntity){
                    val item = subQuestion.value.getQuestionImageEntity()
                    item?.let {
                        item.png?.let { its->
                            list.addAll(its)
                        }
                    }
                }
                mergeMulitStem(list, baseViewHolder, bookQuestionWrapper)
                return
            }

            // Exactly one PNG uses the single-image path keyed by stemId; zero or several PNGs go
            // to the merge path.
            if (questionImageEntity.png.size == 1) {
                //单张题干
                handleSinglePad(questionImageEntity.imageItem,
                    baseViewHolder,
                    bookQuestionWrapper.questionBean!!.stemId!!,
                    bookQuestionWrapper)
            } else {
                mergeMulitStem(questionImageEntity.png, baseViewHolder, bookQuestionWrapper)
            }
        }
    }
    /**
     * 检测题干是否是空的
     * @param imgEntity 题干图片集合
     * @return 是否是空的
     */
    private fun checkStemIsNull(imgEntity: QuestionContentImage?): Boolean {
        if (imgEntity == null) {
            return true
        }
        if (imgEntity.png.isNullOrEmpty()) {
            return true
        }
        // A single image counts as present only when imageItem exists and has a non-empty URL.
        if (imgEntity.png.size == 1) {
            if (imgEntity.imageItem == null) {
                return true
            }
            if (imgEntity.imageItem!!.url.isNullOrEmpty()) {
                return true
            }
        }
        // 判断拼接题干里面是否有空图
        if (imgEntity.png.size > 1) {
            // With several images, one empty URL is enough to treat the whole stem as empty.
            var hasErrorCount = 0
            for (stem in imgEntity.png) {
                if (stem.url.isNullOrEmpty()) {
                    hasErrorCount++
                }
            }
            if (hasErrorCount > 0) {
                return true
            }
        }
        return false
    }

    /**
     * Sizes the row for the stitched image before it exists, then builds it asynchronously and
     * drops the result if the view has since been rebound.
     */
    internal fun mergeMulitStem(imgs: List<ImageItem?>, helper: BaseViewHolder, item: BookQuestionBeadWrapper?) {
        val padW = realPadWidth
        // Starting at 1 keeps the height above zero for an empty or all-null list; two images
        // scaled to 300 and 500 give 801.
        var padH = 1

        for (img in imgs) {
            img?.let {
                padH += StemUtil.getImageH(img, padW)
            }
        }

        logger.info("handlePad, position = ${helper.adapterPosition}, padW = ${padW}, padH = ${padH}")
        val ivConfirmedStem = helper.getView<ImageView>(R.id.ivQuestion)
        val params = ivConfirmedStem.layoutParams
        params.width = padW
        params.height = padH
        // Board, wrapper size and pad are set up before the merge, so handwriting is possible
        // while the image is still loading.
        updateBoardH(padH, helper, item!!)
        item.setWh(w = padW, h = padH)
        handleSinglePad(helper, item, padW, padH)
        if (!sc!!.isActive) {
            sc = MainScope()
        }
        sc!!.launch {
            // Releases any earlier merge for this position before registering the new delegate.
            destroyMergeDelete(helper.adapterPosition)
            val url = item.questionBean!!.getQuestionImageEntity()?.imageItem?.url
            // The parent's image URL tags the view. After the merge, a different tag means the
            // holder now shows another question, and the bitmap is discarded.
            ivConfirmedStem.setTag(ivConfirmedStem.id, url)
            val delegate = StemMergeDelegate()
            mergeDelegateMap[helper.adapterPosition] = delegate
            val bitmap = delegate.mergeStem(context, imgs, padW)
            val errorView = helper.getView<TextView>(R.id.tVRetry)
            // On failure the retry view reruns the whole mergeMulitStem, including the resizing
            // and pad setup.
            if (bitmap == null) {
                errorView.visibility = View.VISIBLE
                errorView.setOnClickListener {
                    if (System.currentTimeMillis() - lastTime < 200) {
                        return@setOnClickListener
                    }
                    lastTime = System.currentTimeMillis()
                    mergeMulitStem(imgs, helper, item)
                }
                return@launch
            }
            val tag = ivConfirmedStem.getTag(ivConfirmedStem.id)
            if (tag != url) {
                logger.warn("tag 不一致， position = ${helper.adapterPosition}")
                return@launch
            }
            // A recycled bitmap is not shown; the row keeps its previous image and the review
            // overlay is still applied below.
            if (!bitmap.isRecycled) {
                errorView.visibility = View.GONE
                ivConfirmedStem.setImageBitmap(bitmap)
            } else {
                logger.warn("图片被释放， position = ${helper.adapterPosition}")
            }

            // The review overlay is reached only when the bitmap is non-null and the tag still
            // matches.
            setReviewPath(helper, item, padW, padH)
        }
    }

    /**
     * Releases and forgets the delegate for one position; a position without a delegate is simply
     * removed.
     */
    internal fun destroyMergeDelete(positon: Int) {
        val delegate = mergeDelegateMap[positon]
        delegate?.onDestroy()
        mergeDelegateMap.remove(positon)
    }

    private fun handleSinglePad(imgEntity: ImageItem?, helper: BaseViewHolder, key: String, item: BookQuestionBeadWrapper?) {
        logger.info("handlePad, position = ${helper.adapterPosition}, imgEntityUrl = ${imgEntity?.url}")
        // A missing image or URL clears the stem view and sets no size, board or pad for this
        // bind.
        if (imgEntity == null || imgEntity.url.isNullOrEmpty()) {
            val ivConfirmedStem = helper.getView<ImageView>(R.id.ivQuestion)
            ivConfirmedStem.setImageDrawable(null)
            logger.error("题干图片为空")
            return
        }
        val padW = realPadWidth
        var padH = StemUtil.getImageH(imgEntity, padW)
        // A height of 0 means StemUtil could not size the image. The bitmap is loaded to read its
        // ratio: 800×1200 at padW 600 gives ceil(1200·600/800) = 900.
        if (padH == 0) {
            // 未知高度时先加载原图，按宽度等比计算高度
            Glide.with(context)
                .asBitmap()
                .load(imgEntity.url)
                .into(object : SimpleTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        padH = ceil((resource.height * padW).toDouble() / resource.width).toInt()
                        loadSinglePad(imgEntity, helper, key, item, padW, padH)
                    }
                })
        } else {
            loadSinglePad(imgEntity, helper, key, item, padW, padH)
        }
    }

    /**
     * Sizes the image view and board, applies the review overlay, stores the size, initialises the
     * pad, then loads the image at exactly padW by padH.
     */
    internal fun loadSinglePad(imgEntity: ImageItem, helper: BaseViewHolder, key: String, item: BookQuestionBeadWrapper?, padW: Int, padH: Int) {
        logger.info("handlePad, position = ${helper.adapterPosition}, padW = ${padW}, padH = ${padH}")
        val ivConfirmedStem = helper.getView<ImageView>(R.id.ivQuestion)
        val params = ivConfirmedStem.layoutParams
        params.width = padW
        params.height = padH
        updateBoardH(padH, helper, item!!)
        setReviewPath(helper, item, padW, padH)
        item.setWh(w = padW, h = padH)
        handleSinglePad(helper, item, padW, padH)
        // The URL is rewritten by CommonUtil for the pad width, and RESOURCE caching stores the
        // resized result rather than the source data.
        Glide.with(context)
            .load(CommonUtil.getImageRealUrl(imgEntity.url, padW))
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .addListener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(e: GlideException?,
                                          model: Any,
                                          target: Target<Drawable?>,
                                          isFirstResource: Boolean): Boolean {
                    handleRetry(imgEntity, helper, key, item)
                    // Returning false lets Glide still deliver the failure to the target; the
                    // listener only adds the retry view.
                    return false
                }

                override fun onResourceReady(resource: Drawable?,
                                             model: Any,
                                             target: Target<Drawable?>,
                                             dataSource: DataSource,
                                             isFirstResource: Boolean): Boolean {
                    // Hides a retry view left from an earlier failure once the image arrives.
                    helper.getView<TextView>(R.id.tVRetry).visibility = View.GONE
                    return false
                }
            })
            .override(padW, padH)
            .into(ivConfirmedStem)
    }

    /**
     * Only the board height changes; its width stays as the layout defines it.
     */
    private fun updateBoardH(h: Int, helper: BaseViewHolder, item: BookQuestionBeadWrapper) {
        val flBoard = helper.getView<RelativeLayout>(R.id.flBoard)
        val flBoardParams = flBoard.layoutParams
        flBoardParams.height = h
    }

    private fun handleSinglePad(helper: BaseViewHolder?, item: BookQuestionBeadWrapper, w: Int, h: Int) {
        val pad = helper!!.getView<SignaturePad>(R.id.spPad)
        // When the list is idle, the pad loads the item's first path and accepts input. While
        // scrolling it starts empty and inactive, and the SCROLL_STOP payload later restores the
        // strokes through resume.
        if (recyclerViewState == RecyclerView.SCROLL_STATE_IDLE) {
            pad.setActivate(true)
            pad.init(item.getFirstPath(), w, h,
                PadConfig.Builder().setNeedClearAction(false).build()
            )
        } else {
            pad.setActivate(false)
            pad.init(ArrayList(), w, h,
                PadConfig.Builder().setNeedClearAction(false).build()
            )
        }

        pad.switchMode(mode)
        pad.setPenColor(penConfig.penColor)
        pad.setPenWidth(penConfig.penWidth.toInt())
        // The modified flag round-trips through the wrapper, so a rebound pad keeps reporting
        // earlier edits.
        pad.setPathChanged(item.pathIsModify)
        pad.setOnPathChangeListener(object : SignaturePad.OnPathChangeListener {
            override fun onPathCHanged(modify: Boolean) {
                item.pathIsModify = modify
            }
        })
        pad.setHandWritingListener(object : HandWritingListener {
            override fun release(newMode: NotePadMode) {
                // Each pen release submits the item to DiscreteManager's asynchronous monitoring.
                DiscreteManager.getInstance().discreteAsyncMonitoring(item)
            }
        })
    }

    private val realPadWidth: Int
        /**
         * Item width minus the left margin on both sides: itemWidth 1000 with a 40 px margin gives
         * 920.
         */
        private get() {
            if (padWidth == 0) {
                padWidth = itemWidth - context.resources.getDimension(R.dimen.book_detail_left_margin).toInt() * 2
            }
            return padWidth
        }

    internal fun setReviewPath(helper: BaseViewHolder?, item: BookQuestionBeadWrapper?, w: Int, h: Int) {
        val ivReviewPath = helper!!.getView<ImageView>(R.id.ivReviewPath)
        // Cleared first so a recycled row never shows the previous question's overlay, even when
        // this item has none.
        ivReviewPath.setImageDrawable(null)
        val imageItem = item!!.reviewPath
        if (imageItem == null) {
            return
        }
        if (TextUtils.isEmpty(imageItem.url)) {
            return
        }
        val reviewPathParams = ivReviewPath.layoutParams
        reviewPathParams.width = w
        reviewPathParams.height = h
        context.loadSVGOrJPNG(ivReviewPath, imageItem.url)
    }

    /**
     * The retry click reruns the full single-image flow, including height measurement, with the
     * same key.
     */
    private fun handleRetry(imgEntity: ImageItem, helper: BaseViewHolder?, key: String, item: BookQuestionBeadWrapper?) {
        val errorView = helper!!.getView<TextView>(R.id.tVRetry)
        errorView.visibility = View.VISIBLE
        errorView.setOnClickListener(View.OnClickListener {
            if (System.currentTimeMillis() - lastTime < 200) {
                return@OnClickListener
            }
            lastTime = System.currentTimeMillis()
            handleSinglePad(imgEntity, helper, key, item)
        })
    }

    override fun convert(helper: BaseViewHolder, item: BookQuestionBeadWrapper, payloads: List<Any>) {
        super.convert(helper, item, payloads)
        val pad = helper.getViewOrNull<SignaturePad>(R.id.spPad)
        if (pad != null) {
            // Reads only the first payload, so it relies on partial binds always carrying at least
            // one.
            val obj = payloads[0]
            if (obj is NotePadMode) {
                // Switches to the adapter's current mode field, not to the mode carried in the
                // payload.
                pad.switchMode(mode)
            } else {
                // Any other payload first reapplies the shared pen colour and width, then handles
                // the scroll markers.
                logger.info("pc hash = " + penConfig.hashCode())
                pad.setPenColor(penConfig.penColor)
                pad.setPenWidth(penConfig.penWidth.toInt())
                if (obj == BaseBookRightAdapter.SCROLL_STOP) {
                    pad.resume(item.getFirstPath())
                    pad.setActivate(true)
                } else if (obj == BaseBookRightAdapter.SCROLL_START) {
                    pad.setActivate(false)
                }
            }
        }
    }

    /**
     * Releases every merge delegate, empties the map and stops and releases the shared APlayer
     * instance. Any exception is logged instead of propagated.
     */
    override fun destroy() {
        super.destroy()
        try {
            for ((_, value) in mergeDelegateMap) {
                value?.let {
                    it.onDestroy()
                }

            }
            mergeDelegateMap.clear()
            APlayer.instance.stopPlay()
            APlayer.instance.release()
        } catch (e: Exception) {
            logger.error("错题题干销毁出错" + e.message)
        }
    }
}
