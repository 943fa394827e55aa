/*
 * Binds one answer-pad list row, a BaseViewHolder plus an AssignmentAnswerBeanWrapper, to its
 * drawing board, layer checkbox, add-picture button, draft thumbnails, undo/redo bar and
 * auxiliary-line picker, and records tracking events for photo answers and handwriting. handlePad
 * is the entry point. It computes the board height and usable width, sets the initial view state,
 * initializes pad data, pen and mode, and loads images. It then attaches listeners that write pad
 * size, layer choice, aux type and the path-modified flag back into the item, so a later bind
 * restores them. A gallery pick is tied to a row through PictureSelectCache by adapter position,
 * and handlePad applies and clears it when that position is bound.
 */
package com.galrizo.assignment.android.assignmentdetail

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.assignment.android.R
import com.galrizo.assignment.android.utils.OnPictureSelectResultListenerImpl
import com.galrizo.assignment.android.utils.OnPictureSelectResultListenerImplCallback
import com.galrizo.assignment.android.utils.PictureSelectCache
import com.galrizo.assignment.android.utils.PictureSelectUtil
import com.galrizo.assignment.android.view.AndroidDraftImgThumbnailView
import com.galrizo.assignment.android.view.OperateHandlerView
import com.galrizo.assignment.android.view.answerboard.AnswerBoardView
import com.galrizo.assignment.android.view.answerboard.AnswerMultiBoardView
import com.galrizo.assignment.assignmentdetail.PenConfig
import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository
import com.galrizo.assignment.discrete.DiscreteManager
import com.galrizo.assignment.utils.AuxHelper
import com.galrizo.assignment.utils.HandwritingFileUtils
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.assignment.utils.clickWithTrigger
import com.galrizo.assignment.utils.resetDrawableLeftBound
import com.galrizo.assignment.view.AuxLineSelectView
import com.galrizo.assignment.view.ResizeIconTextView
import com.galrizo.photowall.PhotoWall
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.materialspreview.aplay.player.APlayer
import com.zennevo.base.notepad.HandWritingListener
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.operating.OnOperateListener
import org.slf4j.LoggerFactory

object AssignmentPadDelegate {
    private val logger = LoggerFactory.getLogger(LoggerConfig.ASSIGNMENT.logName)
    /**
     * A single AnswerImageFactory instance is shared by every row that goes through
     * loadAnswerPathImage.
     */
    private val answerImageFactory = AnswerImageFactory()

    /**
     * 草稿：仅显示，不提供任何交互（缩略图）
     */
    private fun handleDraftImage(helper: BaseViewHolder, item: AssignmentAnswerBeanWrapper) {
        // getViewOrNull lets row layouts without a draft thumbnail skip this step.
        val draftImgView = helper.getViewOrNull<AndroidDraftImgThumbnailView>(R.id.draftThumb)
        draftImgView?.apply {
            setData(item.draftImgList)
        }
    }

    /**
     * 初始化操作view（undo/redo按钮）
     */
    private fun initOperateView(
        helper: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper,
        signaturePad: SignaturePad?
    ) {
        // getView is the non-null lookup, so every row reaching this method must contain R.id.ohv.
        val ohv = helper.getView<OperateHandlerView>(R.id.ohv)
        val version = item.padVersion
        // With padVersion below 1, for example 0, the bar is hidden and no listeners are attached
        // on either side.
        if (version < 1) {
            ohv.visibility = View.GONE
            return
        }
        // The pad reports undo/redo availability, and the bar shows when either is possible; for
        // example, canUndo true and canRedo false shows it with only undo enabled.
        signaturePad?.setOnOperateListener(object : OnOperateListener {
            override fun onOperateListener(canUndo: Boolean, canRedo: Boolean) {
                ohv.visibility = if (canUndo || canRedo) View.VISIBLE else View.GONE
                ohv.setCanRedo(canRedo)
                ohv.setCanUndo(canUndo)
            }
        })

        // Bar clicks are forwarded to the pad, and they do nothing when signaturePad is null.
        ohv.setOnOperateListener(object : com.galrizo.assignment.android.view.OnOperateListener {
            override fun onUndo(iv: ImageView) {
                signaturePad?.undo()
            }

            override fun onRedo(iv: ImageView) {
                signaturePad?.redo()
            }
        })
        // This sets the visibility at bind time: the bar shows unless the pad config requests a
        // clear action. Later operate callbacks from the pad can change it again.
        if (!item.getPadConfig().isNeedClearAction) {
            ohv.visibility = View.VISIBLE
        } else {
            ohv.visibility = View.GONE
        }
    }

    /**
     * 辅助线功能
     */
    private fun initAuxState(helper: BaseViewHolder, item: AssignmentAnswerBeanWrapper, isSubmitted: Boolean) {
        // 已提交的作业不显示辅助线
        val avSelect = helper.getViewOrNull<AuxLineSelectView>(R.id.auxVSelect)
        // handlePad passes isAnswer == false here, so non-answer boards hide the picker and attach
        // no callback.
        if (isSubmitted) {
            avSelect?.visibility = View.GONE
            return
        }

        // The chosen line type is stored on the item before redrawing, so the choice survives
        // rebinding.
        avSelect?.setCallback(object : AuxLineSelectView.Callback {
            override fun onCallback(auxType: Int) {
                item.auxContent.auxType = auxType
                AuxHelper.setAuxLine(helper.getViewOrNull(R.id.ivAux), item.auxContent, item.getPadWHFirst())
                //区别remarkId，防止bigImg取到旧缓存
                item.resetRemarkId()
            }
        })
        // On every bind, the picker icon and ivAux are synced to the stored auxType, sized from
        // the first pad's width and height.
        avSelect?.setDefIcon(item.auxContent.auxType)
        AuxHelper.setAuxLine(helper.getViewOrNull<ImageView>(R.id.ivAux), item.auxContent, item.getPadWHFirst())
    }

    /**
     * Resolves R.id.pad as an AnswerBoardView, and getView requires that view to exist in the row.
     */
    private fun getBoardView(helper: BaseViewHolder, isAnswer: Boolean? = true): AnswerBoardView {
        return if (isAnswer == true)
            helper.getView(R.id.pad)
        else
            helper.getView(R.id.pad)
    }

    /**
     * The height is the larger of answerHeight (300 when null) and the stored pad height, where a
     * stored value of 0 or less falls back to R.dimen.pad_height. For example, answerHeight 300
     * with a stored 520 gives 520. The result is written back to padH, so later binds never go
     * below it.
     */
    private fun getBoardHeight(dContext: Context, item: AssignmentAnswerBeanWrapper, answerHeight: Int? = 300): Int {
        return (answerHeight ?: 300).coerceAtLeast(
                getH(dContext, item.getPadWHFirst().padH)
        ).also {
            item.getPadWHFirst().padH = it
            return it
        }
    }

    /**
     * The board's context is cast to Activity for the gallery. The start event is recorded right
     * after opening. Success sets the image and records the end event with status 0, and failure
     * records it with status 1.
     */
    internal fun onPictureSelect(abv: AnswerBoardView, item: AssignmentAnswerBeanWrapper) {
        PictureSelectUtil.instance.openGallery(abv.context as Activity, OnPictureSelectResultListenerImpl(
            abv.context, object : OnPictureSelectResultListenerImplCallback {
                override fun onPictureSuccess(path: String) {
                    abv.setImage(path)
                    photoAnswerPoint(item, false, true)
                }
                override fun onPictureFailure() {
                    photoAnswerPoint(item, false, false)
                }
            }))
        photoAnswerPoint(item, true)
    }
    internal fun checkBoxChange(abv: AnswerBoardView, cb: CheckBox
    ) {
        // Layer 1 when checked, layer 0 otherwise.
        abv.switchLayer(if (cb.isChecked) 1 else 0)
    }

    private fun setInitialState(
        abv: AnswerBoardView,
        cb: CheckBox?,
        imageTV: ResizeIconTextView?,
        item: AssignmentAnswerBeanWrapper,
        boardH: Int,
        position: Int,
        isAnswer: Boolean? = true
    ) {
        // Checked means the non-pad layer. isChecked mirrors !boardLayerIsPad, and a click stores
        // the inverse back before switching layers.
        cb?.apply {
            visibility = View.VISIBLE
            isChecked = !item.boardLayerIsPad
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    item.boardLayerIsPad = !cb.isChecked
                    checkBoxChange(abv, cb)
                }
            })
            resetDrawableLeftBound(cb, 0, 0, 32, 32)
        }
        imageTV?.apply {
            // The add-picture button shows only while fewer than two images exist: one image shows
            // it and two hide it, the same rule that onSyncLength applies later.
            visibility = if (item.getImageFirst().size < 2) View.VISIBLE else View.GONE
            clickWithTrigger {
                // Stops any audio playing and records this row's position in PictureSelectCache
                // before the gallery opens.
                APlayer.instance.stopPlay()
                PictureSelectCache.getInstance()?.setAnswerPosition(position)
                onPictureSelect(abv, item)
            }
        }
        // 多页 Board 先关闭"多页图片"显示
        if (abv is AnswerMultiBoardView) {
            abv.hideMultiImage()
        }
        abv.syncBoardH(boardH)
    }

    /**
     * @param rvW RV 宽度
     */
    fun handlePad(
        helper: BaseViewHolder,
        item: AssignmentAnswerBeanWrapper,
        rvW: Int,
        dPenConfig: PenConfig,
        dMode: NotePadMode,
        isAnswer: Boolean? = true,
        answerHeight: Int? = 300,
        isReview: Boolean? = false,
        switchModeListener: SignaturePad.OnSwitchModeListener? = null,
        hideAction: Boolean? = false
    ) {

        val dContext = helper.itemView.context

        val boardH = getBoardHeight(dContext, item, answerHeight)

        val abv = getBoardView(helper, isAnswer)
        val cb: CheckBox? = helper.getViewOrNull(R.id.checkbox)
        val imageTV: ResizeIconTextView? = helper.getViewOrNull(R.id.tv_picture)

        // The margin is subtracted for both sides; for example, rvW 1080 with a 24 margin gives a
        // parentWidth of 1032.
        val parentPaddingCross =
            (dContext.resources.getDimension(R.dimen.assignment_detail_left_margin) * 2)
        // 去掉左右边距后的宽度
        val parentWidth = rvW.toFloat() - parentPaddingCross

        handleDraftImage(helper, item)

        setInitialState(abv, cb, imageTV, item, boardH, helper.adapterPosition, isAnswer)

        initAuxState(helper, item, isAnswer == false)

        // A null signaturePad is allowed, and initOperateView then wires only the bar's
        // visibility.
        initOperateView(helper, item, abv.signaturePad as SignaturePad?)

        Log.d(
            "handlePad",
            "${helper.adapterPosition} $answerHeight $boardH ${item.getPadWHFirst().padH}"
        )
        // Width is parentWidth truncated to Int and height is the boardH computed above. The third
        // argument is always a new empty list.
        abv.initPadData(
            parentWidth.toInt(),
            boardH,
            arrayListOf(),
            item.getPadConfig(),
            true,
            helper.adapterPosition
        )
        // Pen width, mode listener, mode and colour are applied after initPadData.
        abv.setPenWidth(dPenConfig.penWidth)
        abv.padSwitchModeListener(switchModeListener)
        abv.padSwitchMode(dMode)
        abv.setPenColor(dPenConfig.penColor)

        abv.initImage(
            item.getImageFirst(), parentWidth.toInt(), boardH
        )

        // Only multi-page boards load the generated answer image, and only when hideAction is
        // exactly false, so null skips it. This path passes answerHeight, not boardH, as the
        // height.
        if (abv is AnswerMultiBoardView && hideAction == false) {
            loadAnswerPathImage(
                item, helper, parentWidth.toInt(), answerHeight!!, abv, isReview == true // isReview
            )
        }

        abv.syncBoardH(boardH)

        // A picture picked for this adapter position is applied once and logged as a successful
        // end event. The cache is then cleared so later binds do not apply it again.
        if (PictureSelectCache.getInstance()?.haveAnswerCache(helper.adapterPosition) == true) {
            PictureSelectCache.getInstance()?.answerImagePath?.also {
                abv.setImage(it)
                photoAnswerPoint(item, false, true)
            }
            PictureSelectCache.getInstance()?.clearAnswerCache()
        }
        abv.setOnSizeChangeListener(object : AnswerBoardView.OnSizeChangeListener {
            override fun onSizeWidthChanged(newW: Int) {
                // A zero width falls back to parentWidth. A zero height in the next callback falls
                // back to 300, and the aux line is redrawn for the new size.
                item.getPadWHFirst().padW = if (newW == 0) parentWidth.toInt() else newW
            }

            override fun onSizeHeightChanged(newH: Int) {
                Log.d("handlePad sync", "${helper.adapterPosition} sync h $newH")

                item.getPadWHFirst().padH = if (newH == 0) 300 else newH
                AuxHelper.setAuxLine(helper.getViewOrNull<ImageView>(R.id.ivAux), item.auxContent, item.getPadWHFirst())
            }
        })

        abv.setSyncImageListLengthListener(object : PhotoWall.OnSyncListLengthListener {
            override fun onSyncLength(length: Int) {
                // 有两个及以上时隐藏添加图片按钮
                imageTV?.apply {
                    visibility = if (length >= 2) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
                // Every length change also triggers discreteAsync for the item, after the button
                // visibility is updated.
                DiscreteManager.getInstance().discreteAsync(item)
            }

            override fun onDelete() {
                photoDeletePoint(item)
            }
        })

        // Without a signature pad, path tracking and handwriting events are not wired.
        if (abv.signaturePad != null) {
            val pad = abv.signaturePad as SignaturePad
            // The pad starts from the item's stored modified flag, and every change is written
            // back to the item.
            pad.setPathChanged(item.pathIsModify)
            pad.setOnPathChangeListener(object : SignaturePad.OnPathChangeListener {
                override fun onPathCHanged(isChanged: Boolean) {
                    item.pathIsModify = isChanged
                }
            })
            pad.setHandWritingListener(object : HandWritingListener {
                override fun release(mode: NotePadMode) {
                    // On each release the clear action flag is turned off and an event is
                    // recorded: DRAW gives start_writing_subjective and any other mode gives
                    // erase_writing_content. Then discreteAsyncMonitoring runs.
                    item.getPadConfig().updateClearAction(false)
                    val name =
                        if (mode === NotePadMode.DRAW) "start_writing_subjective" else "erase_writing_content"
                    val map = buildPointBaseMap(item)
                    DataBuriedPointRepository.getInstance().collect(
                        name, System.currentTimeMillis(), item.bean.receivedId, map
                    )
                    DiscreteManager.getInstance().discreteAsyncMonitoring(item)
                }
            })
        }
        // Applies the checkbox's current state to the board layer at the end of binding.
        cb?.apply {
            checkBoxChange(abv, this)
        }
    }

    /**
     * 生成作答图片后以多页图片显示
     */
    private fun loadAnswerPathImage(
        item: AssignmentAnswerBeanWrapper,
        helper: BaseViewHolder,
        w: Int,
        h: Int,
        abv: AnswerMultiBoardView,
        isReview: Boolean
    ) {

        val dContext = helper.itemView.context
        // The answer image is cached as page 0 of this row, for example
        // <cacheDir>/stemId_receivedId_answer_3_0.png for position 3.
        val cacheImgPath = getCachePath(dContext, item, helper.adapterPosition, 0, true)

        // 作答图片为网络地址时删除本地缓存图片
        fun cleanLocalPath() {
            // Only the first student answer image is checked. If its url starts with http, the
            // locally built file is deleted once building finishes.
            item.studentAnswerImage?.takeIf { it.isNotEmpty() }?.get(0)?.apply {
                if (this.url.startsWith("http")) {
                    HandwritingFileUtils.deleteFile(cacheImgPath)
                }
            }
        }

        // Builds from the first pad's student paths into cacheImgPath at the given size, then
        // shows the answer pages, with review beans only when isReview is true.
        answerImageFactory.build(item.getStudentAnswerPathsFirst(), item.studentAnswerImage, cacheImgPath, w, h,
            object : AnswerImageFactory.OnAnswerImageFactoryListener {
                override fun onBuilt() {
                    cleanLocalPath()
                    // 答案图片是多页
                    abv.setMultiImage(item.studentAnswerImage, if (isReview) item.reviewBean else arrayListOf(), w)
                }
            })
    }

    /**
     * A stored height of 0 or less uses the R.dimen.pad_height dimension converted to Int; any
     * positive value is returned unchanged.
     */
    private fun getH(dContext: Context, defH: Int) =
        if (defH <= 0)
            (dContext.resources.getDimension(R.dimen.pad_height)).toInt()
        else
            defH

    private fun getCachePath(
        dContext: Context, item: AssignmentAnswerBeanWrapper,
        adapterPosition: Int,
        page: Int,
        isAnswer: Boolean? = false
    ): String {
        // Only isAnswer == true gives "answer"; false and null both give "revise".
        val name = if (isAnswer == true) "answer" else "revise"
        return dContext.cacheDir.path + "/" + "${item.bean.stemId}_${item.bean.receivedId}_${name}_" +
                "${adapterPosition}_${page}.png"
    }


    internal fun buildPointBaseMap(item: AssignmentAnswerBeanWrapper): MutableMap<String, String> {
        // The map holds questionId and stemId copied as they are from item.bean.
        val map = mutableMapOf<String, String?>()
        map["questionId"] = item.bean.questionId
        map["stemId"] = item.bean.stemId
        return map as MutableMap<String, String>
    }

    /**
     * @param isSuccess true 上报状态 0（成功），否则 1（失败）
     * 上报拍照作答埋点
     */
    internal fun photoAnswerPoint(item: AssignmentAnswerBeanWrapper, isStart: Boolean, isSuccess: Boolean? = false) {
        // The start event carries only the base map. The end event adds photoAnswerStatus "0" when
        // isSuccess is true, and "1" for false or null.
        val (eventCode, map) = if (isStart) {
            "start_photo_answer" to buildPointBaseMap(item)
        } else {
            "end_photo_answer" to buildPointBaseMap(item).also {
                it["photoAnswerStatus"] = if (isSuccess == true) "0" else "1"
            }
        }

        DataBuriedPointRepository.getInstance().collect(
            eventCode, System.currentTimeMillis(), item.bean.receivedId, map
        )
    }

    /**
     * 上报删除拍照作答埋点
     */
    internal fun photoDeletePoint(item: AssignmentAnswerBeanWrapper) {
        // The delete event uses the same base map with no status field.
        val map = buildPointBaseMap(item)

        DataBuriedPointRepository.getInstance().collect(
            "delete_photo_answer", System.currentTimeMillis(), item.bean.receivedId, map
        )
    }
}
