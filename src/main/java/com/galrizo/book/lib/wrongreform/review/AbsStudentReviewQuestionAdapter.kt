/*
 * Binds each question wrapper in a load-more list to a row with a title, a type label, an optional
 * audio player, a stem image and a read-only handwriting overlay. convert picks one of three image
 * paths: the stem image for stem rows, one bitmap merged from the question's and sub-questions'
 * PNG items for comprehensive types, or the first PNG for other types. Asynchronous loads tag the
 * ImageView with an expected key, so a recycled row ignores late results. Merges run on a
 * main-thread coroutine scope with one StemMergeDelegate per adapter position, and the owner
 * releases them through destroy. Image width comes from itemWidth, which must be set before the
 * first bind because the derived width is cached.
 */
package com.galrizo.book.lib.wrongreform.review

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.BusEvent
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.utils.BitmapUtil
import com.galrizo.book.lib.utils.CommonUtil
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.utils.StemUtil
import com.galrizo.book.lib.utils.convertAudioBeadWrapper
import com.galrizo.book.lib.utils.loadSVGOrJPNG
import com.galrizo.book.lib.wrongreform.StemMergeDelegate
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.OnAPlayerListener
import com.galrizo.materialspreview.aplay.view.AudioContainerView
import com.galrizo.scholl_book_library.R
import com.zennevo.base.notepad.PadConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.ceil

class AbsStudentReviewQuestionAdapter : BaseQuickAdapter<BookQuestionBeadWrapper, BaseViewHolder>(
    R.layout.book_item_review_question
), LoadMoreModule {
    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    /**
     * Keyed by adapter position; each entry is the delegate last started for that row, destroyed
     * before a new merge at that position and on destroy.
     */
    private val mergeDelegateMap = HashMap<Int, StemMergeDelegate>()
    /**
     * Cached usable image width in pixels; 0 means not yet computed, see realPadWidth.
     */
    private var padWidth = 0
    /**
     * Replaced with a fresh MainScope in mergeMulitStem when cancelled, so merges can start again
     * after destroy.
     */
    private var sc: CoroutineScope = MainScope()
    /**
     * Full row width in pixels set by the owner; realPadWidth subtracts twice the left margin from
     * it.
     */
    var itemWidth = 0

    override fun convert(helper: BaseViewHolder, item: BookQuestionBeadWrapper) {
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        val tvStemTitle = helper.getView<TextView>(R.id.tvStemTitle)
        val vBorder = helper.getView<View>(R.id.vBlock)
        val ivStem = helper.getView<ImageView>(R.id.ivStem)
        // Clears the key a recycled row may still carry, so a late load for its previous item
        // fails the tag check.
        ivStem.setTag(ivStem.id, null)
        // Only the first row shows the list title; every other row hides it.
        if (helper.adapterPosition == 0) {
            tvTitle.visibility = View.VISIBLE
            tvStemTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.GONE
        }
        // Stem rows never show audio or the type label, and draw the border only in the first row.
        if (item.isStemDTO) {
            helper.getView<AudioContainerView>(R.id.audioListView).visibility = View.GONE
            tvStemTitle.visibility = View.GONE
            if (helper.adapterPosition == 0) {
                vBorder.visibility = View.VISIBLE
            } else {
                vBorder.visibility = View.GONE
            }
            // A stem row without stem data clears the image and the overlay instead of binding.
            if (item.stemDTOBean == null) {
                setNone(helper)
                return
            }
            val stemDTOBean = item.stemDTOBean
            handleSingleImage(stemDTOBean?.stem, helper, item)
        } else {
            handleAudio(helper, item)
            // Non-stem rows assume questionBean is present; audio is bound before the image check,
            // so it is set even when there is no question image.
            val questionImageEntity = item.questionBean!!.questionImageEntity
            if (questionImageEntity == null) {
                setNone(helper)
                return
            }
            val type = QuestionType.getType(item.questionBean!!.questionType)
            tvStemTitle.visibility = View.VISIBLE
            tvStemTitle.text = type.getName()
            // Comprehensive questions gather the main PNG list, then each sub-question's PNG list
            // in map iteration order, and merge them into one tall image.
            if (type.isComprehensive) {
                val imgs = ArrayList<ImageItem>()
                if (questionImageEntity.png != null) {
                    imgs.addAll(questionImageEntity.png!!)
                }
                for (entry in item.questionBean!!.subQuestionsEntity.entries) {
                    val subQuestionsEntity = entry.value
                    val imageEntity = subQuestionsEntity.questionImageEntity
                    if (imageEntity != null) {
                        if (imageEntity.png != null) {
                            imgs.addAll(imageEntity.png!!)
                        }
                    }
                }
                mergeMulitStem(imgs, helper, item)
            } else {
                // Other types show only the first PNG item; a missing or empty list skips image
                // binding.
                if (questionImageEntity.png?.isNotEmpty() == true) {
                    handleSingleImage(questionImageEntity.png!![0], helper, item)
                }
            }
        }
    }

    /**
     * Clears the stem image and resumes the handwriting pad with an empty path list.
     */
    private fun setNone(helper: BaseViewHolder) {
        val imageView = helper.getView<ImageView>(R.id.ivStem)
        imageView.setImageDrawable(null)
        val padPathContainer = helper.getView<SignaturePad>(R.id.ivPad)
        padPathContainer.resume(ArrayList())
    }

    /**
     * Shows the audio strip only when the wrapper converts to at least one audio entity.
     */
    private fun handleAudio(helper: BaseViewHolder, item: BookQuestionBeadWrapper) {
        val audioListview = helper.getView<AudioContainerView>(R.id.audioListView)
        val audioEntities = convertAudioBeadWrapper(item)
        if (audioEntities == null || audioEntities.isEmpty()) {
            audioListview.visibility = View.GONE
        } else {
            audioListview.visibility = View.VISIBLE
            audioListview.setAudio(audioEntities, MacUtil.isEink(), object : OnAPlayerListener {
                override fun onStart(audio: AudioEntity) {}
                override fun onStop(audio: AudioEntity) {}
                // While the player's dialog is showing, an event bus message disables handwriting;
                // dismissing it posts the message that enables it again.
                override fun onInterDialogShowed() {
                    EventBus.getDefault().post(BusEvent(BusEvent.TYPE_DISABLE_HANDWRITING))
                }

                override fun onInterDialogDismiss() {
                    EventBus.getDefault().post(BusEvent(BusEvent.TYPE_ABLE_HANDWRITING))
                }
            })
        }
    }

    /**
     * 合并多个题干的处理
     *
     * @param imgs   多个题干
     * @param helper BaseViewHolder
     * @param item   数据
     */
    private fun mergeMulitStem(imgs: List<ImageItem?>, helper: BaseViewHolder, item: BookQuestionBeadWrapper) {
        // The height is the sum of each image's height scaled to padW, plus 1; for example, items
        // of 300 and 450 give 751. The size is stored on the item with setWh before the overlay is
        // built.
        val padW = realPadWidth
        var padH = 1
        for (img in imgs) {
            if (img != null) {
                padH += StemUtil.getImageH(img, padW)
            }
        }
        logger.info("handlePad, position = " + helper.adapterPosition + ", padW = " + padW + ", padH = " + padH)
        val imageView = helper.getView<ImageView>(R.id.ivStem)
        val layoutParams = imageView.layoutParams
        layoutParams.width = padW
        layoutParams.height = padH
        item.setWh(w = padW, h = padH)
        handlePathImage(helper, item)
        // A cancelled scope would cancel any new launch at once, so a fresh MainScope replaces it.
        if (!sc.isActive) { // 已取消
            sc = MainScope()
        }
        // The tag records which item this ImageView belongs to; the coroutine sets the bitmap only
        // if the tag still matches when the merge finishes.
        val stemKey = item.questionBean!!.questionImageEntity?.imageItem?.url
        imageView.setTag(imageView.id, stemKey)
        sc.launch {
            // Stops any earlier merge for this position before registering the new delegate.
            destroyMergeDelete(helper.adapterPosition)
            val stemMergeDelegate = StemMergeDelegate()
            mergeDelegateMap[helper.adapterPosition] = stemMergeDelegate
            val stemBitmap = stemMergeDelegate.mergeStem(context, imgs, padW)
            if (stemBitmap == null) {
                logger.error("合并图片失败")
                return@launch
            }
            if (imageView.getTag(imageView.id) != stemKey) {
                logger.warn("tag 不一致， position = " + helper.adapterPosition)
                return@launch
            }
            // Skips a bitmap that was recycled before it could be shown.
            if (!stemBitmap.isRecycled) {
                imageView.setImageBitmap(stemBitmap)
            } else {
                logger.warn("图片被释放， position = " + helper.adapterPosition)
            }
        }
    }

    /**
     * 销毁该位置上的题干合并代理并移除。
     */
    private fun destroyMergeDelete(positon: Int) { // 释放前一个item
        val delegate = mergeDelegateMap[positon]
        delegate?.onDestroy()
        mergeDelegateMap.remove(positon)
    }

    /**
     * 处理图片高度。普通相同的题干题型，直接等比例压缩处理
     * 综合题排除
     *
     * @param imgEntity
     * @param helper
     * @param item
     */
    private fun handleSingleImage(imgEntity: ImageItem?, helper: BaseViewHolder, item: BookQuestionBeadWrapper) { // 缩放并且设置宽高
        // A null item or a blank URL clears the image and returns before the overlay is touched.
        val padW = realPadWidth
        val imageView = helper.getView<ImageView>(R.id.ivStem)
        if (imgEntity == null || imgEntity.url.isNullOrEmpty()) {
            helper.getView<ImageView>(R.id.ivStem).setImageDrawable(null)
            logger.error("题干图片为空")
            return
        }
        val imageH = StemUtil.getImageH(imgEntity, padW)
        handlePathImage(helper, item)
        // A zero height from StemUtil leads to a full bitmap download whose own dimensions set the
        // height; the URL tag drops the result if the row was rebound in the meantime.
        if (imageH == 0) {
            imageView.setTag(imageView.id, imgEntity.url)
            Glide.with(context)
                .asBitmap()
                .load(imgEntity.url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        if (imageView.getTag(imageView.id) != imgEntity.url) {
                            return
                        }
                        // Keeps the aspect ratio at padW, rounded up: a 1000x1500 bitmap with padW
                        // 800 gives ceil(1500*800/1000) = 1200.
                        val imageH = ceil((resource.height * padW).toDouble() / resource.width).toInt()
                        val stem = BitmapUtil.zoomImg(resource, padW, imageH)
                        val params = imageView.layoutParams
                        params.width = padW
                        params.height = imageH
                        if (stem != null && !stem.isRecycled) {
                            imageView.setImageBitmap(stem)
                        }
                    }
                })
        } else {
            val params = imageView.layoutParams
            params.width = padW
            params.height = imageH
            // The view is sized up front from the known height, and CommonUtil derives the URL
            // requested for this width.
            val url = CommonUtil.getImageRealUrl(imgEntity.url, padW)!!
            context.loadSVGOrJPNG(imageView, url)
        }
    }

    /**
     * Shows the overlay only when the item has a first path and a stored size; the pad is set up
     * at that size with the clear action off, and the path is replayed.
     */
    private fun handlePathImage(helper: BaseViewHolder, item: BookQuestionBeadWrapper) {
        val padWh = item.getWh(0)
        val padPathContainer = helper.getView<SignaturePad>(R.id.ivPad)
        if (item.getFirstPath().isNullOrEmpty() || padWh == null) {
            padPathContainer.visibility = View.GONE
        } else {
            padPathContainer.visibility = View.VISIBLE
            padPathContainer.init(
                ArrayList(),
                padWh.padW, padWh.padH,
                PadConfig.Builder().setNeedClearAction(false).build()
            )
            padPathContainer.resume(item.getFirstPath())
            // Disabling is posted, so it runs on a later main-thread pass after init and resume.
            padPathContainer.post {
                padPathContainer.isEnabled = false
            }
        }
    }

    /**
     * Computed once as itemWidth minus the left margin on both sides, for example 1000 px with a
     * 40 px margin gives 920; once cached, later changes to itemWidth are ignored.
     */
    private val realPadWidth: Int
        private get() {
            if (padWidth == 0) {
                padWidth = itemWidth - context.resources
                    .getDimension(R.dimen.book_detail_left_margin).toInt() * 2
            }
            return padWidth
        }

    /**
     * Destroys every merge delegate, empties the map and cancels the scope, which stops pending
     * merges; the owner calls this when the list is torn down.
     */
    fun destroy() {
        for ((_, value) in mergeDelegateMap.entries) {
            value.onDestroy()
        }
        mergeDelegateMap.clear()
        sc.cancel()
    }
}
