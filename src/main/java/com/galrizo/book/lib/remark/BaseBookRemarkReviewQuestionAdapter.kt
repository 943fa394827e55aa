/*
 * Binds question rows for the left list of the review screen. convert sets header visibility from
 * the row position, binds audio, then routes stem images: stem rows pass their one stem image to
 * handleSingleImage, and comprehensive questions gather the parent's images and every
 * sub-question's images into one list for mergeMulitStem. Other questions send exactly one image
 * to handleSingleImage and several to mergeMulitStem, and rows without images collapse through
 * setNone. Subclasses implement the two image hooks and may keep StemMergeDelegate instances in
 * mergeDelegateMap and launch work in sc; destroy tears both down.
 */
package com.galrizo.book.lib.remark

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.utils.convertAudioBeadWrapper
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.wrongreform.BaseBookLeftAdapter
import com.galrizo.book.lib.wrongreform.StemMergeDelegate
import com.galrizo.book.lib.wrongreform.WrongQsPenConfig
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.OnAPlayerListener
import com.galrizo.materialspreview.aplay.view.AudioContainerView
import com.galrizo.scholl_book_library.R
import com.zennevo.base.notepad.NotePadMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import com.galrizo.book.lib.datasource.bean.BusEvent
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class BaseBookRemarkReviewQuestionAdapter(
    layoutId: Int = R.layout.book_item_review_question
) : BaseBookLeftAdapter<BookQuestionBeadWrapper, BaseViewHolder>(
    layoutId
) {
    /**
     * Shown plus one in the stem title, so parentIndex 2 gives the prefix "3.".
     */
    var parentIndex = 0
    var isFinishReview = false
    val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    /**
     * Filled by subclasses; destroy calls onDestroy on every value and then empties the map.
     */
    val mergeDelegateMap = hashMapOf<Int, StemMergeDelegate>()
    /**
     * MainScope runs on the main dispatcher; once destroy cancels it, coroutines launched in it no
     * longer run unless the field is given a new scope.
     */
    var sc: CoroutineScope = MainScope()
    var penConfig: WrongQsPenConfig = WrongQsPenConfig()
    var mode: NotePadMode = NotePadMode.DRAW

    override fun convert(helper: BaseViewHolder, item: BookQuestionBeadWrapper) {
        //标题
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        val tvStemTitle = helper.getView<TextView>(R.id.tvStemTitle)
        val vBlock = helper.getView<View>(R.id.vBlock)
        // Only the first row shows the main title, and it also hides the stem title, so position 0
        // never shows both.
        if (helper.adapterPosition == 0) {
            tvTitle.visibility = View.VISIBLE
            tvStemTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.GONE
        }
        //根据类型显示标题
        val qsType = when (val type = QuestionType.getType(item.questionType)) {
            QuestionType.UNKNOWN -> {
                tvStemTitle.visibility = View.GONE
                type
            }
            else -> {
                // Only position 1 shows the numbered title, e.g. parentIndex 0 gives "1." followed
                // by the type name; other positions hide it so a recycled holder does not keep an
                // old title.
                if (helper.adapterPosition == 1) {
                    tvStemTitle.visibility = View.VISIBLE
                    tvStemTitle.text = "${parentIndex + 1}.${type.getName()}"
                } else {
                    tvStemTitle.visibility = View.GONE
                }
                type
            }
        }
        //处理音频
        handleAudio(helper, item)
        // Stem rows hide the audio view that handleAudio may just have shown, so audio appears
        // only on question rows.
        if (item.isStemDTO) {
            val audioView = helper.getView<AudioContainerView>(R.id.audioListView)
            audioView.visibility = View.GONE
            // 设置边栏
            when {
                helper.adapterPosition == 0 -> vBlock.visibility = View.VISIBLE
                else -> vBlock.visibility = View.GONE
            }
            // 单独的stemdto对象，为空则隐藏
            val stemDTOBeanPng = item.stemDTOBean
            // A stem row with no stemDTOBean is collapsed and returns before handleSingleImage is
            // called.
            if (stemDTOBeanPng == null) {
                setNone(helper)
                return
            }

            // 提取题干路径
            val stemImgEntity = stemDTOBeanPng.stem
            handleSingleImage(stemImgEntity, helper, item)
        } else {
            // 当前题目
            val questionPng = item.questionBean!!
            val questionImageEntity = questionPng.questionImageEntity
            // 先判断 questionPng，如果为空 隐藏
            if (questionImageEntity == null) {
                setNone(helper)
                return
            }

            // 有可能走综合题的路径去，所以要把这些都整到同一个list 里面
            fun getStemPng(): ArrayList<ImageItem> {
                val imageItems = arrayListOf<ImageItem>()
                questionImageEntity.png?.let {
                    imageItems.addAll(it)
                }

                return imageItems
            }
            when {
                // A parent with 2 images and sub-questions with 1 and 3 images give a 6-image
                // list. This branch calls mergeMulitStem even for one image or none, never
                // setNone.
                qsType.isComprehensive() -> {
                    val imgArray = getStemPng()
                    val subQuestionsEntity = item.questionBean!!.subQuestionsEntity
                    subQuestionsEntity.values.forEach {
                        it.questionImageEntity?.png?.let { imagePath ->
                            imgArray.addAll(imagePath)
                        }
                    }
                    mergeMulitStem(imgArray, helper, item)
                }
                else -> {
                    val stemImgArr = questionImageEntity.png
                    // 试题回显
                    when {
                        stemImgArr.isNotEmpty() -> {
                            // One image goes to handleSingleImage; two or more go to
                            // mergeMulitStem as a copy of the same images.
                            when (stemImgArr.size) {
                                1 -> {
                                    handleSingleImage(stemImgArr[0], helper, item)
                                }
                                else -> {
                                    mergeMulitStem(getStemPng(), helper, item)
                                }
                            }
                        }
                        else -> {
                            // 说明题干没有图片，设置空
                            setNone(helper)
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the stem image and sets the image and both signature pads to zero height. Nothing
     * here restores those heights, so that is left to the image hooks when a recycled row gets
     * content again.
     */
    private fun setNone(helper: BaseViewHolder) {
        //显示无
        val stemView = helper.getView<ImageView>(R.id.ivStem)
        stemView.setImageDrawable(null)
        val stemLayoutParams = stemView.layoutParams
        stemLayoutParams.height = 0
        //隐藏绘制板
        helper.getView<SignaturePad>(R.id.ivPad).layoutParams.height = 0
        helper.getView<SignaturePad>(R.id.ivAdditionPad).layoutParams.height = 0
    }

    /**
     * A null or empty result from convertAudioBeadWrapper hides the audio view. Otherwise the
     * listener ignores start and stop, and it brackets each dialog with a disable-handwriting
     * event when the dialog shows and an enable event when it closes.
     */
    private fun handleAudio(helper: BaseViewHolder, item: BookQuestionBeadWrapper) {
        val audioView = helper.getView<AudioContainerView>(R.id.audioListView)
        //处理音频
        val audios = item.convertAudioBeadWrapper()
        if (audios == null || audios.isEmpty()) {
            audioView.visibility = View.GONE
        } else {
            audioView.visibility = View.VISIBLE
            audioView.setAudio(audios, MacUtil.isEink(),
                object : OnAPlayerListener {
                    override fun onStart(audio: AudioEntity) {

                    }

                    override fun onStop(audio: AudioEntity) {
                    }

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
     * 合并多题干
     */
    abstract fun mergeMulitStem(
        imgs: List<ImageItem>,
        helper: BaseViewHolder,
        item: BookQuestionBeadWrapper
    )

    /**
     * 处理单题干
     */
    abstract fun handleSingleImage(
        imgEntity: ImageItem?,
        helper: BaseViewHolder,
        item: BookQuestionBeadWrapper
    )

    /**
     * Runs the base teardown first, then each merge delegate's onDestroy, then cancels sc. A
     * second call finds the map already empty.
     */
    override fun destroy() {
        super.destroy()
        mergeDelegateMap.forEach {
            it.value.onDestroy()
        }
        mergeDelegateMap.clear()
        sc.cancel()
    }
}
