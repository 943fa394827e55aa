/*
 * Binds the stem rows of a similar-question list. Each row is either a stem DTO with one image or
 * a question whose stem images are handled in one of two ways. A single image is sized and loaded
 * with Glide. Several images, or a comprehensive question, are merged into one bitmap by a
 * StemMergeDelegate inside a main-thread coroutine. Delegates and audio lists are kept per adapter
 * position, so doPause can stop playback across rows and destroy can release every delegate.
 */
package com.galrizo.book.android.wrongtopic.similar

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.utils.CommonUtil
import com.galrizo.book.lib.utils.StemUtil
import com.galrizo.book.lib.utils.convertAudioBeadWrapper
import com.galrizo.book.lib.wrongreform.BaseBookLeftAdapter
import com.galrizo.book.lib.wrongreform.StemMergeDelegate
import com.galrizo.book.lib.wrongreform.WrongQsPenConfig
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.OnAPlayerListener
import com.galrizo.materialspreview.aplay.player.APlayer
import com.galrizo.materialspreview.aplay.view.AudioContainerView
import com.zennevo.base.notepad.NotePadMode

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.slf4j.LoggerFactory

class SimilarQsStemAdapter() :
    BaseBookLeftAdapter<BookQuestionBeadWrapper, BaseViewHolder>(R.layout.book_similar_qs_question_stem) {
    internal val logger = LoggerFactory.getLogger(LoggerConfig.SIMILAR_QS.logName)
    /**
     * Zero means the pad width has not been computed yet; getRealPadWidth fills it on first use.
     */
    private var padWidth = 0

    private var lastTime = System.currentTimeMillis()//解决重复点击的防抖动时间

    var penConfig = WrongQsPenConfig()
    var mode = NotePadMode.DRAW

    /**
     * One merge delegate per adapter position; a new merge for a position destroys the previous
     * one first.
     */
    internal val mergeDelegateMap = HashMap<Int, StemMergeDelegate>()

    /**
     * Reassigned in mergeMulitStem when it is no longer active.
     */
    private var sc = MainScope()

    private var stemAudioList = arrayListOf<AudioEntity>()

    /**
     * Keyed by adapter position, so rebinding a position replaces its entry rather than adding
     * one.
     */
    private val stemAudioMap = HashMap<Int, List<AudioEntity>>()

    override fun convert(helper: BaseViewHolder, item: BookQuestionBeadWrapper) {
        // Passes the current colour, width and draw flag back into update on every bind.
        penConfig.update(penConfig.penColor, penConfig.penWidth, penConfig.canDraw)
        // Stem DTO rows take their single image straight from the DTO and use its URL as the view
        // tag key.
        if (item.isStemDTO) {
            handleSinglePad(
                item.stemDTOBean!!.stem,
                helper,
                item.stemDTOBean!!.stem.url,
                item
            )
        } else {
            val audioListView = helper.getView<AudioContainerView>(R.id.audioListView)

            // Overwritten on every bind; each row's audio is also kept by position for doPause.
            stemAudioList = item.convertAudioBeadWrapper()
            stemAudioMap[helper.adapterPosition] = stemAudioList

            if (stemAudioList.isNullOrEmpty()) {
                audioListView.visibility = View.GONE
            } else {
                audioListView.visibility = View.VISIBLE
                //音频
                audioListView.setAudio(stemAudioList, false, object : OnAPlayerListener {
                    override fun onStart(audio: AudioEntity) {
                    }

                    override fun onStop(audio: AudioEntity) {
                    }

                    override fun onInterDialogDismiss() {
                    }

                    override fun onInterDialogShowed() {
                    }
                })
            }

            val imgEntity = item.questionBean!!.getQuestionImageEntity()
            if (imgEntity != null) {
                // A comprehensive question shows the main images followed by every sub-question's
                // images, in the map's iteration order, as one merged bitmap.
                val type = QuestionType.getType(item.questionBean!!.questionType)
                if (type.isComprehensive) {
                    val imgList = arrayListOf<ImageItem>()
                    imgList.addAll(imgEntity.png)
                    item.questionBean!!.subQuestionsEntity.entries.forEach {
                        it.value.getQuestionImageEntity()?.png?.apply {
                            imgList.addAll(this)
                        }
                    }
                    mergeMulitStem(imgList, helper, item)
                    // Returning here skips the single or multi-image choice below.
                    return
                }

                // Exactly one image uses the single path keyed by stemId; zero or two or more
                // images go to the merge path.
                if (imgEntity.png.size == 1) {
                    handleSinglePad(
                        imgEntity.imageItem, helper, item.questionBean!!.stemId!!, item
                    )
                } else {
                    mergeMulitStem(imgEntity.png, helper, item)
                }
            }
        }
    }

    //合并多张题干图片，总高度由各图片高度在这里相加得出
    internal fun mergeMulitStem(
        imgs: List<ImageItem?>,
        helper: BaseViewHolder,
        item: BookQuestionBeadWrapper
    ) {
        // The height starts at 1 and each non-null image adds its scaled height, so images of 300
        // and 200 give 501, and an all-null list still gives 1.
        val padW = getRealPadWidth()
        var padH = 1
        imgs.forEach {
            if (it != null) {
                padH += StemUtil.getImageH(it, padW)
            }
        }

        logger.info("handlePad, position = ${helper.adapterPosition}, padW = $padW, padH = $padH")
        val ivQuestion = helper.getView<ImageView>(R.id.ivQuestion)
        ivQuestion.layoutParams.width = padW
        ivQuestion.layoutParams.height = padH

        updateBoardH(padH, helper, item)
        item.setWh(0, padW, padH, 0)

        // A cancelled scope would not run new launches, so a fresh one is made before launching.
        if (!sc.isActive) {
            sc = MainScope()
        }

        // The tag is stored before the suspend call so the result can be checked against whatever
        // row the view shows when the merge finishes.
        val tag = item.questionBean!!.getQuestionImageEntity()?.imageItem?.url
        ivQuestion.setTag(ivQuestion.id, tag)

        sc.launch {
            // Runs inside the coroutine, so the old delegate for this position is released before
            // the new one is registered.
            destroyMergeDelete(helper.adapterPosition)

            val mergeDelegate = StemMergeDelegate()
            mergeDelegateMap[helper.adapterPosition] = mergeDelegate

            // Suspends until the merged bitmap is ready; a null or recycled result leads to the
            // retry button.
            val mergeBitmap = mergeDelegate.mergeStem(context, imgs, padW)

            val tVRetry = helper.getView<TextView>(R.id.tVRetry)
            if (mergeBitmap != null && !mergeBitmap.isRecycled) {
                // A different tag means the view now belongs to another row, so the bitmap is not
                // applied.
                if (ivQuestion.getTag(ivQuestion.id) != tag) {
                    logger.warn("tag 不一致， position = ${helper.adapterPosition}")
                    return@launch
                }

                // Checked again just before display, since the bitmap may have been recycled after
                // the first check.
                if (!mergeBitmap.isRecycled) {
                    tVRetry.visibility = View.GONE
                    ivQuestion.setImageBitmap(mergeBitmap)
                } else {
                    logger.warn("图片被释放， position = ${helper.adapterPosition}")
                }

            } else {
                tVRetry.visibility = View.VISIBLE
                tVRetry.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Clicks within 200 ms of lastTime are ignored.
                        if (System.currentTimeMillis() - lastTime < 200) {
                            return
                        }
                        // Retry reruns the whole merge, including resizing and a new delegate.
                        mergeMulitStem(imgs, helper, item)
                    }
                })
            }
        }
    }

    /**
     * A position with no delegate is a no-op; otherwise the delegate is destroyed and its entry
     * dropped.
     */
    internal fun destroyMergeDelete(positon: Int) {
        val oldMergeDelegate = mergeDelegateMap[positon]
        oldMergeDelegate?.onDestroy()
        mergeDelegateMap.remove(positon)
    }

    private fun handleSinglePad(
        imgEntity: ImageItem?, helper: BaseViewHolder, key: String, item: BookQuestionBeadWrapper
    ) {
        logger.info("handlePad, position = ${helper.adapterPosition}, imgEntityUrl = ${imgEntity?.url}")
        // Tags the view with the key before any early return.
        helper.getView<ImageView>(R.id.ivQuestion).setTag(R.id.ivQuestion, key)

        // A null or empty URL clears the image and keeps the view's previous size.
        if (imgEntity?.url.isNullOrEmpty()) {
            helper.getView<ImageView>(R.id.ivQuestion).setImageDrawable(null)
            logger.error("题干图片为空")
            return
        }

        var padW = getRealPadWidth()
        var padH = StemUtil.getImageH(imgEntity!!, padW)

        // A height of 0 from StemUtil means the image must be downloaded to measure it. For
        // example, an 800×600 bitmap at padW 1000 gives ceil(600·1000/800) = 750.
        if (padH == 0) {
            Glide.with(context).asBitmap().load(imgEntity.url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap, transition: Transition<in Bitmap>?
                    ) {
                        // A recycled bitmap cannot be measured, so nothing is loaded.
                        if (resource.isRecycled) {
                            return
                        }
                        padH = Math.ceil((resource.height * padW).toDouble() / resource.width.toDouble()).toInt()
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
        // Sizes the image view and board to padW×padH and records the size on the item before
        // Glide loads the picture.
        logger.info("handlePad, position = ${helper.adapterPosition}, padW = $padW, padH = $padH")
        val ivQuestion = helper.getView<ImageView>(R.id.ivQuestion)
        ivQuestion.layoutParams.width = padW
        ivQuestion.layoutParams.height = padH

        updateBoardH(padH, helper, item)
        item.setWh(0, padW, padH, 0)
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
                    handleRetry(imgEntity, helper, key, item)
                    // Returning false lets Glide go on to its normal failure handling for the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    helper.getView<TextView>(R.id.tVRetry).visibility = View.GONE
                    // Returning false lets Glide still set the drawable on ivQuestion.
                    return false
                }

            }).override(padW, padH).into(ivQuestion)
    }

    /**
     * The board height follows the image height, so the drawing area covers exactly the stem
     * picture.
     */
    private fun updateBoardH(padH: Int, helper: BaseViewHolder, item: BookQuestionBeadWrapper) {
        val flBoard = helper.getView<RelativeLayout>(R.id.flBoard)
        flBoard.layoutParams.height = padH
    }

    fun doPause() {
        // The labelled run block lets the loop stop after the first playing entry, so stopPlay is
        // called at most once.
        run breaking@{
            stemAudioMap.values.flatten().forEach {
                if (it.isPlay == true) {
                    logger.info("停止相似题的题干音频")
                    APlayer.instance.stopPlay()
                    return@breaking
                }
            }
        }
    }

    /**
     * Computed once and then cached. For example, itemWidth 1080 with a 40 px margin on each side
     * gives 1000, and later changes to itemWidth are not picked up.
     */
    private fun getRealPadWidth(): Int {
        if (padWidth == 0) {
            padWidth =
                itemWidth - context.resources.getDimension(R.dimen.book_detail_left_margin).toInt() * 2
        }

        return padWidth
    }

    /**
     * Shows the retry button; a click reruns handleSinglePad, so a missing height is measured
     * again too.
     */
    private fun handleRetry(
        imgEntity: ImageItem, helper: BaseViewHolder, key: String, item: BookQuestionBeadWrapper
    ) {
        val tVRetry = helper.getView<TextView>(R.id.tVRetry)
        tVRetry.visibility = View.VISIBLE
        tVRetry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (System.currentTimeMillis() - lastTime < 200) {
                    return
                }
                handleSinglePad(imgEntity, helper, key, item)
            }
        })
    }

    override fun destroy() {
        super.destroy()
        // Every delegate is released and the map cleared; an exception is logged instead of
        // propagating out of destroy.
        try {
            mergeDelegateMap.forEach {
                it.value.onDestroy()
            }
            mergeDelegateMap.clear()
        } catch (e: Exception) {
            logger.error("错题题干销毁出错" + e.message)
        }
    }
}
