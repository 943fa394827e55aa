/*
 * Binds review-question list items: it sizes the stem image to the pad width, draws it, and lays
 * SignaturePad layers over it. One pad replays saved marks read-only, and a second, editable
 * addition pad appears once review is finished. Multi-image stems are merged on a MainScope
 * coroutine through a StemMergeDelegate kept per adapter position. A view tag holding the stem URL
 * is checked after each async step, so a recycled holder never shows another item's bitmap.
 * Partial binds with payloads touch only the addition pad's mode, pen and activation.
 */
package com.galrizo.book.android.remark.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.remark.BaseBookRemarkReviewQuestionAdapter
import com.galrizo.book.lib.utils.BitmapUtil
import com.galrizo.book.lib.utils.CommonUtil
import com.galrizo.book.lib.utils.StemUtil
import com.galrizo.book.lib.utils.loadSVGOrJPNG
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.galrizo.book.lib.wrongreform.StemMergeDelegate
import com.galrizo.scholl_book_library.R
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.PadConfig
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.ceil

class BookRemarkReviewQuestionAdapter :
        BaseBookRemarkReviewQuestionAdapter(R.layout.book_item_review_question) {

    /**
     * Cached pad width; zero means it has not been computed yet, and getRealPadWidth fills it on
     * first use.
     */
    private var padWidth = 0

    // 针对多图情况下的逻辑处理
    override fun mergeMulitStem(
            imgs: List<ImageItem>, helper: BaseViewHolder, item: BookQuestionBeadWrapper
    ) {
        // 获取合并后图片的高度
        val realPadWidth = getRealPadWidth()

        // Starts at 1 and adds each image's height at the pad width, so images of 300 and 200 give
        // a total of 501.
        var padH = 1
        for (img in imgs) {
            padH += StemUtil.getImageH(img, realPadWidth)
        }

        // The pads are sized from the summed height before the merge starts, so they are set up
        // even if merging later fails.
        handleAdditionPad(helper, realPadWidth, padH, item)
        handlePathImage(helper, item)

        logger.info("handlePad, position = ${helper.adapterPosition}, padW = $realPadWidth, padH = $padH")
        val ivStem = helper.getView<ImageView>(R.id.ivStem)
        // 清理
        ivStem.setImageBitmap(null)
        val lp = ivStem.layoutParams
        lp.width = realPadWidth
        lp.height = padH

        // Records the merged size on the item right away, before the bitmap exists.
        item.setWh(w = realPadWidth, h = padH)

        // A cancelled scope would reject new launches, so a fresh MainScope replaces it.
        if (!sc.isActive) {
            sc = MainScope()
        }

        sc.launch {
            // 摧毁之前的
            destroyMergeDelete(helper.adapterPosition)

            // 最外层
            val imgUrl = item.questionBean!!
                    .getQuestionImageEntity()?.getImageItem()?.getUrl()

            ivStem.setTag(ivStem.id, imgUrl) // 用于校验

            // Any earlier delegate for this position has just been destroyed, so the map holds at
            // most one live merge per position.
            val delegate = StemMergeDelegate()
            mergeDelegateMap[helper.adapterPosition] = delegate
            val bitmap = delegate.mergeStem(context, imgs, realPadWidth)
            if (bitmap == null) {
                logger.error("合并图片失败")
                return@launch
            }

            // The holder may have been rebound while the merge was suspended; a changed tag means
            // this bitmap belongs to another item and is dropped.
            if (ivStem.getTag(ivStem.id) != imgUrl) {
                logger.warn("tag 不一致， position = ${helper.adapterPosition}")
                return@launch
            }
            if (!bitmap.isRecycled) {
                ivStem.setImageBitmap(bitmap)
            } else {
                logger.warn("图片被释放， position = ${helper.adapterPosition}")
            }
        }
    }

    /**
     * Stops and forgets the merge delegate stored under a position; does nothing if none is
     * stored.
     */
    private fun destroyMergeDelete(positon: Int) {
        val delegate = mergeDelegateMap[positon]
        delegate?.onDestroy()
        mergeDelegateMap.remove(positon)
    }

    /**
     * The tag is set before the empty check, so an item without a stem still overwrites the old
     * URL and makes pending loads for that view discard their result.
     */
    override fun handleSingleImage(imgEntity: ImageItem?, helper: BaseViewHolder, item: BookQuestionBeadWrapper) {
        val realPadWidth = getRealPadWidth()

        val ivStem = helper.getView<ImageView>(R.id.ivStem)

        // 用于校验
        ivStem.setTag(ivStem.id, imgEntity?.getUrl())

        // 题干不存在，暂时不处理
        if (imgEntity == null || imgEntity.getUrl().isNullOrEmpty()) {
            helper.getView<ImageView>(R.id.ivStem).setImageDrawable(null)
            logger.error("题干图片为空")
            return
        }

        // Zero means the height is unknown, so Glide fetches the bitmap and the height is derived
        // from its real size.
        var imageH = StemUtil.getImageH(imgEntity, realPadWidth)
        // imageH = 0 时先在本地计算高度值
        if (imageH == 0) {

            Glide.with(context)
                    .asBitmap()
                    .load(imgEntity.getUrl())
                    .into(object : SimpleTarget<Bitmap>() {

                        override fun onResourceReady(
                                resource: Bitmap, transition: Transition<in Bitmap>?
                        ) {
                            if (ivStem.getTag(ivStem.id) != imgEntity.getUrl()) {
                                logger.warn("tag 不一致， position = ${helper.adapterPosition}")
                                return
                            }
                            // 图片原始高度 除以 图片原始宽度 等于 裁切后高度除以裁切后宽度
                            val h = ceil((resource.height * realPadWidth).toDouble() / resource.width).toInt()
                            // The height above keeps the aspect ratio: a 1000x500 image at pad
                            // width 800 gives ceil(500*800/1000) = 400.
                            val bitmap = BitmapUtil.zoomImg(resource, realPadWidth, h)

                            val lp = ivStem.layoutParams
                            lp.width = realPadWidth
                            lp.height = h
                            if (bitmap != null && !bitmap.isRecycled) {
                                ivStem.setImageBitmap(bitmap)
                            }

                            // The pads are set up only here, once the real height is known.
                            handleAdditionPad(helper, realPadWidth, h, item)
                            handlePathImage(helper, item)
                        }
                    })

        } else {
            handleAdditionPad(helper, realPadWidth, imageH, item)
            handlePathImage(helper, item)
            // With a known height, the layout is fixed first and the image is requested at the pad
            // width.
            val lp = ivStem.layoutParams
            lp.width = realPadWidth
            lp.height = imageH
            context.loadSVGOrJPNG(ivStem, CommonUtil.getImageRealUrl(imgEntity.getUrl(), realPadWidth)!!)
        }
    }

    /**
     * Returns at once unless review is finished; otherwise it stores the size under remarkType 1
     * and starts an empty pad. It applies the current mode and pen, and restores the saved
     * addition path. Its listener keeps the item's additionPathIsModify flag in step with edits.
     */
    fun handleAdditionPad(
            helper: BaseViewHolder, padW: Int, padH: Int, item: BookQuestionBeadWrapper
    ) {
        if (!isFinishReview) return

        item.setWh(w = padW, h = padH, remarkType = 1)

        val ivBitmap = helper.getView<SignaturePad>(R.id.ivAdditionPad)

        ivBitmap.init(
                ArrayList(), padW, padH,
                PadConfig.Builder().setNeedClearAction(false).build()
        )

        ivBitmap.switchMode(mode)
        ivBitmap.setPenColor(penConfig.penColor)
        ivBitmap.setPenWidth(penConfig.penWidth.toInt())
        ivBitmap.setActivate(penConfig.canDraw)
        ivBitmap.resume(item.getFirstPath(remarkType = 1))
        ivBitmap.setPathChanged(item.pathIsModify)

        ivBitmap.setOnPathChangeListener(object : SignaturePad.OnPathChangeListener {

            override fun onPathCHanged(isChanged: Boolean) {
                item.additionPathIsModify = isChanged
            }
        })
    }

    /**
     * Shows the saved page-0 path read-only; the pad is hidden when there is no path or no stored
     * size for page 0.
     */
    fun handlePathImage(
            helper: BaseViewHolder, item: BookQuestionBeadWrapper
    ) {

        val wh = item.getWh(page = 0)

        val ivBitmap = helper.getView<SignaturePad>(R.id.ivPad)

        val oldActions = item.getFirstPath()

        if (oldActions.isNullOrEmpty() || wh == null) {
            ivBitmap.visibility = View.GONE
            return
        }

        ivBitmap.visibility = View.VISIBLE
        ivBitmap.init(
                ArrayList(),
                wh.padW, wh.padH,
                PadConfig.Builder().setNeedClearAction(false).build()
        )
        ivBitmap.resume(item.getFirstPath())
        // Posted to the view's queue, so the disable runs after this bind step.
        ivBitmap.post {
            // 禁用所有触摸事件
            ivBitmap.isEnabled = false
        }
    }

    /**
     * Expects at least one payload. A NotePadMode payload only switches the mode; any other
     * payload reapplies the pen settings. SCROLL_STOP then restores the saved path and enables
     * drawing, while SCROLL_START disables drawing during the scroll.
     */
    override fun convert(helper: BaseViewHolder, item: BookQuestionBeadWrapper, payloads: List<Any>) {
        super.convert(helper, item, payloads)
        val ivBitmap = helper.getViewOrNull<SignaturePad>(R.id.ivAdditionPad)
        if (ivBitmap != null) {
            val first = payloads[0]
            if (first is NotePadMode) {
                ivBitmap.switchMode(mode)
            } else {
                logger.info("pc hash = ${penConfig.hashCode()}")
                ivBitmap.updatePadConfig(
                        PadConfig.Builder().setNeedClearAction(false).build()
                )
                ivBitmap.setPenColor(penConfig.penColor)
                ivBitmap.setPenWidth(penConfig.penWidth.toInt())
                if (first == BaseBookRightAdapter.SCROLL_STOP) {
                    // 恢复已保存图片
                    ivBitmap.resume(item.getFirstPath(remarkType = 1))
                    ivBitmap.setActivate(true)

                } else if (first == BaseBookRightAdapter.SCROLL_START) {
                    ivBitmap.setActivate(false)
                }
            }
        }
    }

    /**
     * Item width minus twice the left margin: 1000 with a margin of 40 gives 920, and that value
     * is kept for later calls.
     */
    private fun getRealPadWidth(): Int {
        if (padWidth == 0) {
            padWidth = itemWidth - context.resources
                    .getDimension(R.dimen.book_detail_left_margin).toInt() * 2
        }
        return padWidth
    }

}
