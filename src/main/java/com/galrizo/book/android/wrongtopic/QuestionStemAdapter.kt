/*
 * Binds each wrong-question entry to a row that shows its stem image with a drawing pad laid over
 * it, optional audio players and an optional review-trace image. convert picks one of two paths.
 * Stem DTO rows and single-image questions go through handleSinglePad and loadSinglePad.
 * Comprehensive or multi-image questions go through mergeMulitStem, which merges the images into
 * one bitmap in a coroutine. Both paths apply the same width and height to the image view, the
 * board height, item.setWh and the SignaturePad, so these line up. penConfig and mode are shared
 * by all rows and are reapplied on payload rebinds. mergeDelegateMap keeps one merge delegate per
 * adapter position, so the next merge at that position or destroy() can call onDestroy on it.
 */
package com.galrizo.book.android.wrongtopic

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
import com.galrizo.book.lib.wrongreform.StemMergeDelegate
import com.galrizo.book.lib.wrongreform.WrongQsPenConfig
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.OnAPlayerListener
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

class QuestionStemAdapter :
    BaseBookLeftAdapter<BookQuestionBeadWrapper, BaseViewHolder>(R.layout.book_an_question_stem) {

    /**
     * Cached pad width; 0 means not computed yet. getRealPadWidth fills it once and every row
     * reuses it.
     */
    private var padWidth: Int = 0

    private val logger: Logger = LoggerFactory.getLogger("SchoolBook_Stem")

    /**
     * The retry click handlers ignore clicks that come within 200 ms of this timestamp.
     */
    private var lastTime: Long = System.currentTimeMillis()

    /**
     * Shared by every row; assigning a new config does not redraw visible pads until a full or
     * payload rebind reads it.
     */
    var penConfig: WrongQsPenConfig = WrongQsPenConfig()

    var mode: NotePadMode = NotePadMode.DRAW

    /**
     * Keyed by adapterPosition at launch time, so each position holds at most one live merge
     * delegate.
     */
    private val mergeDelegateMap = HashMap<Int, StemMergeDelegate>()

    /**
     * Replaced with a fresh MainScope in mergeMulitStem when it is no longer active, so merges can
     * still launch after a cancellation.
     */
    private var sc: CoroutineScope = MainScope()

    override fun convert(helper: BaseViewHolder, item: BookQuestionBeadWrapper) {
        // Feeds the config's own color, width and canDraw back through update before any pad in
        // this row is configured.
        penConfig.update(penConfig.penColor, penConfig.penWidth, penConfig.canDraw)
        //获取题干画板
        if (!item.isStemDTO) {
            //题目标题显示题型名称
            val tvTitle = helper.getView<TextView>(R.id.tvTitle)
            tvTitle.visibility = View.VISIBLE
            // Non-DTO rows show the question type name as the title; questionBean must be non-null
            // here, or the !! throws.
            tvTitle.text = QuestionType.getType(item.questionBean!!.questionType).getName()

            //播放器控件
            val audioListView = helper.getView<AudioContainerView>(R.id.audioListView)
            val audioList = item.convertAudioBeadWrapper()
            // A null or empty audio list hides the player container.
            if (audioList == null || audioList.isEmpty()) {
                audioListView.visibility = View.GONE
            } else {
                audioListView.visibility = View.VISIBLE
                // Every listener callback is empty, so playback events have no effect on this row.
                audioListView.setAudio(audioList, false, object : OnAPlayerListener {
                    override fun onStart(audio: AudioEntity) {

                    }

                    override fun onStop(audio: AudioEntity) {

                    }

                    override fun onInterDialogShowed() {

                    }

                    override fun onInterDialogDismiss() {

                    }
                })
            }
            // With no image entity, the image view, board and pad are left as they are for this
            // bind.
            val imgEntity = item.questionBean!!.getQuestionImageEntity()
            if (imgEntity != null) {
                val questionType = QuestionType.getType(item.questionBean!!.questionType)
                //综合题合并所有小题的题目图片
                if (questionType.isComprehensive) {
                    //如果是综合题库
                    val imgList = ArrayList<ImageItem?>()
                    // The parent's images come first, then each sub-question's images in
                    // subQuestionsEntity order, all collected into one list to merge.
                    imgList.addAll(imgEntity.png)
                    for (subQuestion in item.questionBean!!.subQuestionsEntity) {
                        subQuestion.value.getQuestionImageEntity()?.let { questionImageEntity ->
                            questionImageEntity.png?.let { imgList.addAll(it) }
                        }
                    }
                    mergeMulitStem(imgList, helper, item)
                } else {
                    //如果不是综合题库
                    if (imgEntity.png.size == 1) {
                        // Exactly one image: its imageItem is shown directly, with stemId as the
                        // key.
                        handleSinglePad(
                            imgEntity.imageItem,
                            helper,
                            item.questionBean!!.stemId!!,
                            item
                        )
                    } else {
                        mergeMulitStem(
                            imgEntity.png,
                            helper,
                            item
                        )
                    }

                }
            }
        } else {
            helper.getView<TextView>(R.id.tvTitle).visibility = View.GONE
            // Stem DTO rows hide the title and use the stem image, with its url as the key.
            handleSinglePad(
                item.stemDTOBean!!.stem,
                helper,
                item.stemDTOBean!!.stem.url,
                item
            )
        }
    }

    /**
     * Returns true when the entity is null, png is empty, a single image lacks a url, or any of
     * several images lacks one. Example: three images with one empty url gives true.
     */
    private fun checkStemIsNull(imgEntity: QuestionContentImage?): Boolean {
        if (imgEntity == null) {
            return true
        }
        if (imgEntity.png == null || imgEntity.png.isNullOrEmpty()) {
            return true
        }
        if (imgEntity.png.size == 1) {
            if (imgEntity.imageItem == null) {
                return true
            }
            if (imgEntity.imageItem!!.url.isNullOrEmpty()) {
                return true
            }
        }
        if (imgEntity.png.size > 1) {
            var count = 0
            for (img in imgEntity.png) {
                if (img.url.isNullOrEmpty()) {
                    count += 1
                }
            }
            if (count > 0) {
                return true
            }
        }

        return false
    }

    private fun mergeMulitStem(
        imgs: List<ImageItem?>,
        helper: BaseViewHolder,
        item: BookQuestionBeadWrapper
    ) {
        val realPadWidth = getRealPadWidth()
        // Starts at 1 and adds each non-null image's height scaled to the pad width. Example:
        // heights of 200 and 300 give 501.
        var padH = 1
        imgs.forEach { item ->
            item?.let {
                padH += StemUtil.getImageH(it, realPadWidth)
            }
        }

        logger.info("handlePad, position = ${helper.adapterPosition}, padW = $realPadWidth, padH = $padH")

        //首先获取题目图片，以备下面重新进行加载
        val ivQuestion = helper.getView<ImageView>(R.id.ivQuestion)
        val layoutParams = ivQuestion.layoutParams
        layoutParams.width = realPadWidth
        // Views are sized before the merge finishes, so the row has its final height at once.
        layoutParams.height = padH

        //先更新背景高度
        updateBoardH(padH, helper, item)
        //更新board尺寸
        item.setWh(w = realPadWidth, h = padH)
        (handleSinglePad(helper, item, realPadWidth, padH))

        //异步合并题目图片
        if (!sc.isActive) {
            sc = MainScope()
        }
        // Stored under ivQuestion.id, which is R.id.ivQuestion. handleSinglePad writes its bind
        // token under the same key, so if the holder is later bound as a single-pad row, this
        // merge's result is dropped.
        val curImgUrl = item.questionBean!!.getQuestionImageEntity()?.imageItem?.url
        //记录当前题目图片地址，合并完成后用于校验
        ivQuestion.setTag(ivQuestion.id, curImgUrl)
        // Runs on the main scope: it releases the previous delegate at this position, registers a
        // new one, and then merges.
        sc.launch {
            //合并合并图片前首先销毁上一个图片合并子线程
            destroyMergeDelete(helper.adapterPosition)

            val delegate = StemMergeDelegate()
            mergeDelegateMap[helper.adapterPosition] = delegate

            // The merged bitmap is produced at realPadWidth. A null or recycled bitmap counts as
            // failure.
            val bitmap = delegate.mergeStem(context, imgs, realPadWidth)

            // The holder may have been rebound to another question while the merge ran; the
            // tag no longer matches then, and the stale result is dropped instead of being
            // shown on the wrong row.
            if (ivQuestion.getTag(ivQuestion.id) != curImgUrl) {
                logger.warn("tag 不一致， position = ${helper.adapterPosition}")
                return@launch
            }
            val tvReTry = helper.getView<TextView>(R.id.tVRetry)
            // On failure the retry button appears; clicking it reruns the whole mergeMulitStem
            // with the same images.
            if (bitmap == null || bitmap.isRecycled) {
                //重新加载按钮出现，点击可以重新触发合并
                tvReTry.visibility = View.VISIBLE
                tvReTry.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (System.currentTimeMillis() - lastTime < 200) return
                        mergeMulitStem(imgs, helper, item)
                    }
                })
            } else {
                //加载成功，加载图片，点击重新加载按钮要消失.只有在异步线程当前的图片和imgEntity对象相等的时候才加载
                tvReTry.visibility = View.GONE
                // The trace is loaded only after a successful merge, with the same width and
                // height as the pad.
                if (!bitmap.isRecycled) {
                    ivQuestion.setImageBitmap(bitmap)
                } else {
                    logger.warn("图片被释放， position = ${helper.adapterPosition}")
                }

                //加载痕迹，应该在题干宽度和高度更新完成后加载
                setReviewPath(helper, item, realPadWidth, padH)
            }
        }
    }

    //释放消息队列对应的合并子线程
    private fun destroyMergeDelete(positon: Int) {
        // Calls onDestroy and then removes the entry, so the map holds only live delegates.
        mergeDelegateMap[positon]?.onDestroy()
        mergeDelegateMap.remove(positon)
    }

    private fun handleSinglePad(
        imgEntity: ImageItem?,
        helper: BaseViewHolder,
        key: String,
        item: BookQuestionBeadWrapper
    ) {
        logger.info("handlePad, position = ${helper.adapterPosition}, imgEntityUrl = ${imgEntity?.url}")
        // A fresh token per bind. The Glide callback compares it by identity and ignores bitmaps
        // that arrive for an earlier bind of this holder.
        val bindToken = Any()
        helper.getView<ImageView>(R.id.ivQuestion).setTag(R.id.ivQuestion, bindToken)
        // With no url, the image is cleared and the method returns before the board or pad are
        // sized.
        if (imgEntity == null || imgEntity.url.isNullOrEmpty()) {
            helper.getView<ImageView>(R.id.ivQuestion).setImageDrawable(null)
            logger.error("题干图片为空")
            return
        }
        val realPadWidth = getRealPadWidth()

        // A height of 0 means it is unknown, so the bitmap is decoded to compute it. Example: an
        // 800x1200 bitmap at a pad width of 600 gives ceil(1200*600/800) = 900.
        var padH = StemUtil.getImageH(imgEntity, realPadWidth)
        if (padH == 0) {
            Glide.with(context).asBitmap().load(imgEntity.url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        if (resource.isRecycled || helper.getView<ImageView>(R.id.ivQuestion)
                                .getTag(R.id.ivQuestion) !== bindToken
                        ) {
                            return
                        }
                        padH = Math.ceil(resource.height * realPadWidth * 1.0 / resource.width)
                            .toInt()
                        loadSinglePad(imgEntity, helper, key, item, realPadWidth, padH)
                    }
                })
        } else {
            loadSinglePad(imgEntity, helper, key, item, realPadWidth, padH)
        }


    }

    private fun loadSinglePad(
        imgEntity: ImageItem,
        helper: BaseViewHolder,
        key: String,
        item: BookQuestionBeadWrapper,
        padW: Int,
        padH: Int
    ) {
        // Order: image view size, board height, review trace, item size, pad init, then the image
        // load. The image is requested at pad width and overridden to padW x padH, so it matches
        // the pad's coordinates.
        logger.info("handlePad, position = ${helper.adapterPosition}, padW = $padW, padH = $padH")
        val ivQuestion = helper.getView<ImageView>(R.id.ivQuestion)
        val layoutParams = ivQuestion.layoutParams
        layoutParams.width = padW
        layoutParams.height = padH


        updateBoardH(padH, helper, item)

        setReviewPath(helper, item, padW, padH)

        item.setWh(w = padW, h = padH)
        handleSinglePad(helper, item, padW, padH)
        // DiskCacheStrategy.RESOURCE caches the decoded, resized result rather than the source
        // data.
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
                    logger.info("错题详情，题干图片加载失败")
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // A successful load hides the retry button. A failed load only logs, so the
                    // button keeps whatever state it had.
                    helper.getView<TextView>(R.id.tVRetry).visibility = View.GONE
                    return false
                }

            })
            .override(padW, padH)
            .into(ivQuestion)
    }

    private fun updateBoardH(h: Int, helper: BaseViewHolder, item: BookQuestionBeadWrapper) {
        val flBoard = helper.getView<RelativeLayout>(R.id.flBoard)
        val boardLP = flBoard.layoutParams
        // Only the board's height is set; its width comes from the layout.
        boardLP.height = h
    }

    private fun handleSinglePad(
        helper: BaseViewHolder,
        item: BookQuestionBeadWrapper,
        w: Int,
        h: Int
    ) {
        val spPad = helper.getView<SignaturePad>(R.id.spPad)
        // While the list scrolls, the pad is initialised with no paths and deactivated. The
        // SCROLL_STOP payload later restores the first path through resume.
        val paths = if (recyclerViewState == RecyclerView.SCROLL_STATE_IDLE) {
            spPad?.setActivate(penConfig.canDraw)
            item.getFirstPath()
        } else {
            spPad?.setActivate(false)
            ArrayList()
        }
        //这里先把notepad一次性初始化掉
        spPad.init(
            paths,
            w, h,
            PadConfig.Builder()
                .setNeedClearAction(false)
                .build()
        )

        // The shared mode and pen settings are applied after init, so they hold for this freshly
        // initialised pad.
        spPad.switchMode(mode)
        spPad.setPenColor(penConfig.penColor)
        spPad.penWidth = penConfig.penWidth.toInt()
        spPad.setActivate(penConfig.canDraw)
        spPad.setPathChanged(item.pathIsModify)
        spPad.setOnPathChangeListener(object : SignaturePad.OnPathChangeListener {
            // The pad reports changes into item.pathIsModify; setPathChanged passes that value
            // back in on the next bind.
            override fun onPathCHanged(changed: Boolean) {
                item.pathIsModify = changed
            }
        })
        //书写抬笔时触发离散数据同步
        spPad.setHandWritingListener(object : HandWritingListener {
            override fun release(mode: NotePadMode?) {
                // Each pen lift hands the item to DiscreteManager for asynchronous syncing.
                DiscreteManager.getInstance().discreteAsyncMonitoring(item)
            }
        })
    }

    private fun getRealPadWidth(): Int {
        if (padWidth == 0) {
            // itemWidth minus twice the left margin. Example: 1000 - 2*40 = 920. Computed only
            // once, so later changes to itemWidth are not picked up.
            padWidth =
                itemWidth - context.resources.getDimension(R.dimen.book_detail_left_margin)
                    .toInt() * 2
        }
        return padWidth
    }

    /**
     * 显示练习痕迹
     */
    private fun setReviewPath(
        helper: BaseViewHolder,
        item: BookQuestionBeadWrapper,
        w: Int,
        h: Int
    ) {
        val imgReviewPath = helper.getView<ImageView>(R.id.ivReviewPath)
        // Cleared first, so a recycled row never shows the previous item's trace.
        imgReviewPath.setImageDrawable(null)
        if (item.reviewPath != null && !TextUtils.isEmpty(item.reviewPath?.url)) {
            val layoutParams = imgReviewPath.layoutParams
            layoutParams.width = w
            layoutParams.height = h
            context.loadSVGOrJPNG(imgReviewPath, item.reviewPath!!.url)
        }
    }

    /**
     * Shows the retry button; a click reruns handleSinglePad with the same image, key and item.
     */
    private fun handleRetry(
        imgEntity: ImageItem?,
        helper: BaseViewHolder,
        key: String,
        item: BookQuestionBeadWrapper
    ) {
        val tVRetry = helper.getView<TextView>(R.id.tVRetry)
        tVRetry.visibility = View.VISIBLE
        tVRetry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (System.currentTimeMillis() - lastTime < 200) return
                handleSinglePad(imgEntity, helper, key, item)
            }
        })
    }

    override fun convert(
        helper: BaseViewHolder,
        item: BookQuestionBeadWrapper,
        payloads: List<Any>
    ) {
        super.convert(helper, item, payloads)

        val spPad = helper.getViewOrNull<SignaturePad>(R.id.spPad)
        if (spPad != null) {
            // Only the first payload is read. A NotePadMode payload only switches mode. Any other
            // payload reapplies pen color, width, activation and mode, then SCROLL_STOP restores
            // paths and SCROLL_START deactivates the pad.
            when (payloads[0]) {
                is NotePadMode -> {
                    spPad.switchMode(mode)
                }
                else -> {
                    logger.info("pc hash = ${penConfig.hashCode()}")
                    spPad.setPenColor(penConfig.penColor)
                    spPad.penWidth = penConfig.penWidth.toInt()
                    spPad.setActivate(penConfig.canDraw)
                    spPad.switchMode(mode)
                    when {
                        payloads[0] == BaseBookRightAdapter.SCROLL_STOP -> {
                            spPad.resume(item.getFirstPath())
                            spPad.setActivate(penConfig.canDraw)
                        }
                        payloads[0] == BaseBookRightAdapter.SCROLL_START -> {
                            spPad.setActivate(false)
                        }
                    }
                }
            }
        }
    }

    override fun destroy() {
        super.destroy()
        try {
            // Every outstanding merge delegate is released and the map is emptied. Exceptions are
            // logged and not rethrown.
            for (entry in mergeDelegateMap) {
                entry.value.onDestroy()
            }
            mergeDelegateMap.clear()
        } catch (e: Exception) {
            logger.error("错题题干销毁出错" + e.message)
        }
    }
}
