/*
 * Renders completion and free-response answers in review mode by stacking pads in the flContent
 * frame. A read-only PhotoNoteView shows the stored answer (the type 2 pad entry). When review is
 * finished and the paper is submitted or checked, an editable AnswerBoardView for the type 1 entry
 * is added on top, sized to match. maxLayoutWidth, derived from the screen size, caps the width of
 * that stacked case. The payload convert then drives only the AnswerBoardView children: mode
 * switches, pen settings, and activation on scroll stop and start. setAuxLine draws a ruled
 * auxiliary bitmap behind a pad at the pad's size.
 */
package com.galrizo.book.android.remark.adapter

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.android.R
import com.galrizo.book.android.view.PhotoNoteView
import com.galrizo.book.android.view.answerboard.AnswerBoardView
import com.galrizo.book.api.response.AuxContent
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.datasource.bean.PadWH
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.remark.BaseBookRemarkReviewAnswerAdapter
import com.galrizo.book.lib.utils.HandwritingFileUtils
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.zennevo.base.notepad.NotePadMode

class BookRemarkReviewAnswerAdapter(context: Context, datas: List<MultiItemEntity>)
    : BaseBookRemarkReviewAnswerAdapter(datas.toMutableList()) {

    /**
     * Computed once in init, so it does not follow later rotation or window resizing.
     */
    private val maxLayoutWidth: Int

    init {
        val point = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getSize(point)
        // The larger screen side is halved and two dp_24 margins are removed. For example, a
        // 1920x1200 screen with dp_24 at 36px gives 960 - 72 = 888.
        maxLayoutWidth = point.x.coerceAtLeast(point.y) / 2 - context.resources.getDimensionPixelOffset(R.dimen.dp_24) * 2
    }

    /**
     * Existing children are cleared first because recycled holders still hold pads from a previous
     * item.
     */
    override fun addCompletionView(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper) {
        val answerContent = helper.getView<FrameLayout>(R.id.flContent)
        answerContent.removeAllViews()
        val answerWH = answerBean.getPadWHFirstByType(2)
        val submitStatueEnum = answerBean.submitStatue
        // 上传答卷是否已结束
        val hadSubmit = submitStatueEnum != null && submitStatueEnum.isSubmittedOrChecked
        if ((isFinishReview && hadSubmit)) {
            val additionWH = answerBean.getPadWHFirstByType(1)
            val qeMaxWidth = maxLayoutWidth
            // A width from 1 to qeMaxWidth-1 is kept, and anything else becomes qeMaxWidth. With a
            // max of 888, a padW of 600 stays 600, while 0 or 1000 both become 888.
            val realWidth = if (answerWH.padW in 1 until qeMaxWidth) answerWH.padW else qeMaxWidth
            // Both layers take the taller of the two heights so the answer and addition pads line
            // up.
            val newAnswerWH = PadWH(realWidth, Math.max(answerWH.padH, additionWH.padH))
            // isShowAux is false here so the aux lines are drawn only once, by handleAdditionPad,
            // at the addition size.
            handleAnswerPad(helper, answerContent, answerBean, newAnswerWH, false)
            handleAdditionPad(helper, answerContent, answerBean, newAnswerWH)
        } else {
            handleAnswerPad(helper, answerContent, answerBean, answerWH)
        }
    }

    /**
     * The addition size is forced to the answer pad's width and the taller height, and it is
     * written back through setPadWh before the board is initialised with that size.
     */
    private fun handleAdditionPad(helper: BaseViewHolder, flContent: FrameLayout, item: BookAnswerBeanWrapper, answerWH: PadWH) {
        val imgBackground = helper.getView<ImageView>(R.id.ivAux)
        val additionWH = item.getPadWHFirstByType(1)
        additionWH.padW = answerWH.padW
        additionWH.padH = Math.max(answerWH.padH, additionWH.padH)
        val rlPadParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val pv = AnswerBoardView(context)

        flContent.addView(pv, rlPadParams)

        item.setPadWh(0, additionWH.padW, additionWH.padH, 1)
        pv.initPadData(additionWH.padW, additionWH.padH, ArrayList(), true, helper.adapterPosition)
        pv.setNoPaper(false)
        pv.signaturePad?.setActivate(true)
        pv.signaturePad?.resume(item.getPathFirst(1))
        pv.setPenWidth(penConfig.penWidth)
        pv.padSwitchMode(this.mode)
        pv.setPenColor(penConfig.penColor)
        pv.initImage(item.getImageFirst(1), additionWH.padW, additionWH.padH)

        pv.padSwitchModeListener(object : SignaturePad.OnSwitchModeListener {
            override fun onSwitch(): NotePadMode {
                return mode
            }
        })
        pv.setOnSizeChangeListener(object : AnswerBoardView.OnSizeChangeListener {
            override fun onSizeWidthChanged(newW: Int) {
                val tmpWH = item.getPadWHFirstByType(1)
                // A reported width of 0 falls back to the width set at bind time.
                tmpWH.padW = if (newW == 0) additionWH.padW else newW
            }

            override fun onSizeHeightChanged(newH: Int) {
                val tmpWH = item.getPadWHFirstByType(1)
                // A reported height of 0 falls back to 300, and the aux lines are redrawn for the
                // new size.
                tmpWH.padH = if (newH == 0) 300 else newH
                setAuxLine(flContent.context, imgBackground, item.auxContent, tmpWH)
            }

        })

        pv.syncBoardH(additionWH.padH)
        setAuxLine(flContent.context, imgBackground, item.auxContent, item.getPadWHFirstByType(1))
    }

    /**
     * Checked shows the wall layer and deactivates the pad. Unchecked shows the pad layer. The
     * choice is recorded in boardLayerIsPad.
     */
    private fun handlePadPic(isChecked: Boolean, item: BookAnswerBeanWrapper, pv: AnswerBoardView) {
        item.boardLayerIsPad = !isChecked
        pv.setPadActivate(!isChecked)
        pv.switchLayer(if (isChecked) AnswerBoardView.LAYER_WALL else AnswerBoardView.LAYER_PAD)
    }

    /**
     * Builds a display-only answer pad: drawing is disabled, the add-page button is hidden, and
     * images[0] must exist. The background is transparent once review is finished and dashed
     * otherwise.
     */
    private fun handleAnswerPad(helper: BaseViewHolder, flContent: FrameLayout, answerBean: BookAnswerBeanWrapper, answerWH: PadWH, isShowAux: Boolean = true) {
        val rlPadParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val pv = PhotoNoteView(context, null)
        if (isFinishReview) {
            pv.setBackgroundColor(ContextCompat.getColor(flContent.context, R.color.transparent))
        } else {
            pv.setBackgroundResource(R.drawable.book_bg_question_dash)
        }
        flContent.addView(pv, rlPadParams)

        //答案版
        pv.initData(answerWH, answerBean.getPathFirst(), null, answerBean.images[0])
        pv.pad.isEnabled = false
        pv.addPageBt.visibility = View.GONE
        if (!isShowAux) return
        setAuxLine(flContent.context, helper.getView<ImageView>(R.id.ivAux), answerBean.auxContent, answerWH)
    }

    /**
     * Only the first payload is read. A NotePadMode payload switches the pad to the adapter's own
     * mode, not to the payload value. Any other payload reapplies pen colour and width, then
     * resumes the type 1 paths and activates the pad on SCROLL_STOP, or deactivates it on
     * SCROLL_START.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity, payloads: List<Any>) {
        super.convert(helper, item, payloads)

        val tvType = item.itemType
        // 不是填空题和主观题，继续往下执行
        if (QuestionType.FREE_RESPONSE.code != tvType &&
                QuestionType.COMPLETION.code != tvType) {
            return
        }
        if (item !is BookAnswerBeanWrapper) return

        val flContent = helper.getView<FrameLayout>(R.id.flContent)

        val childCount = flContent.childCount
        for (i in 0..childCount) {
            val childAt = flContent.getChildAt(i)
            // Only the AnswerBoardView reacts. The read-only PhotoNoteView in the same frame is
            // left untouched.
            if (childAt is AnswerBoardView) {
                val signaturePad = childAt.signaturePad as SignaturePad?
                val payload = payloads[0]
                if (payload is NotePadMode) {
                    signaturePad?.switchMode(mode)
                } else {
                    logger.info("pc hash = ${penConfig.hashCode()}")
                    signaturePad?.setPenColor(penConfig.penColor)
                    signaturePad?.setPenWidth(penConfig.penWidth.toInt())
                    when (payload) {
                        BaseBookRightAdapter.SCROLL_STOP -> {
                            signaturePad?.resume(item.getPathFirst(1))
                            signaturePad?.setActivate(true)
                        }

                        BaseBookRightAdapter.SCROLL_START -> {
                            signaturePad?.setActivate(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * An auxType of 0 clears the image. A zero width or height leaves the view unchanged.
     * Otherwise the view is resized to the pad before the bitmap for that size and aux type is
     * set.
     */
    private fun setAuxLine(context: Context, auxImageView: ImageView?, auxType: AuxContent, wh: PadWH) {
        if (auxImageView == null) return

        // 没有背景线
        if (auxType.auxType == 0) {
            auxImageView.setImageBitmap(null)
            return
        }

        val currentPadW = wh.padW
        val currentPadH = wh.padH

        if (currentPadW == 0 || currentPadH == 0) return

        val lpat = auxImageView.layoutParams
        lpat.width = currentPadW
        lpat.height = currentPadH

        val auxBitmap = HandwritingFileUtils.getAuxLineBitmap(context, currentPadW, currentPadH, auxType.auxType)

        if (auxBitmap == null || !auxBitmap.isRecycled) {
            auxImageView.setImageBitmap(auxBitmap)
        }
    }

    /**
     * These drawables supply the orange marks for wrong, right and half-right results.
     */
    override fun getWrongDrawable(): Int {
        return R.drawable.book_orange_wrong
    }

    override fun getRightDrawable(): Int {
        return R.drawable.book_orange_right
    }

    override fun getHalfRightDrawable(): Int {
        return R.drawable.book_orange_harf_right
    }
}
