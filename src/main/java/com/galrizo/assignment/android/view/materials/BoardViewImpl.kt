/*
 * Builds and fills a handwriting answer board for one study-material feedback entity.
 * initBoardViewData is the entry point: it works out the board's width and height, sets up the
 * checkbox and picture entry, loads images and the pad, then draws the saved handwriting if the
 * answer was submitted. Listeners registered on the board write size, path-change and layer state
 * back into the entity. The entity is also kept in a field so that setAuxLine, which runs from
 * size callbacks, can read it later. Pictures chosen from the camera or gallery reach the board
 * through the PictureSelectCache singleton under the MATERIALS_CACHE slot.
 */
package com.galrizo.assignment.android.view.materials

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galrizo.assignment.android.assignmentdetail.AnswerImageFactory
import com.galrizo.assignment.android.utils.OnPictureSelectResultListenerImpl
import com.galrizo.assignment.android.utils.OnPictureSelectResultListenerImplCallback
import com.galrizo.assignment.android.utils.PictureSelectCache
import com.galrizo.assignment.android.utils.PictureSelectUtil
import com.galrizo.assignment.android.view.OperateHandlerView
import com.galrizo.assignment.android.view.answerboard.AnswerBoardView
import com.galrizo.assignment.android.view.answerboard.AnswerMultiBoardView
import com.galrizo.assignment.assignmentdetail.PenConfig
import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository
import com.galrizo.assignment.materials.MaterialsFeedbackEntity
import com.galrizo.assignment.utils.DensityUtil
import com.galrizo.assignment.utils.HandwritingFileUtils
import com.galrizo.assignment.utils.StemUtil
import com.galrizo.assignment.utils.clickWithTrigger
import com.galrizo.assignment.utils.resetDrawableLeftBound
import com.galrizo.assignment.utils.toPx
import com.galrizo.photowall.PhotoWall
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.materialspreview.aplay.player.APlayer
import com.zennevo.base.notepad.HandWritingListener
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.operating.OnOperateListener

class BoardViewImpl {

    private val answerImageFactory = AnswerImageFactory()
    /**
     * Holds only the entity from the latest initBoardViewData call. Until that call it is null,
     * and setAuxLine does nothing.
     */
    private var entity: MaterialsFeedbackEntity? = null


    /**
     * minimumHeight is in raw pixels, so the empty board is at least 300 px tall whatever the
     * screen density.
     */
    fun initBoardViewLayout(context: Context): AnswerMultiBoardView {
        val abv = AnswerMultiBoardView(context)
        abv.minimumHeight = 300
        abv.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        return abv
    }

    // 边距
    fun getMarginWidth(context: Context, marginValue: Float): Int {
        return DensityUtil.dip2px(context, marginValue)
    }

    fun getMarginTop(): Int {
        return 8.toPx()
    }

    // 宽度
    fun getBoardWidth(context: Context, rootWidth: Int, marginValue: Float): Int {
        // A margin is taken off both sides. For example, a rootWidth of 1080 with a margin of 48
        // px gives 1080 - 96 = 984.
        return rootWidth - getMarginWidth(context, marginValue) * 2
    }

    /**
     * The order matters here. setInitialState first syncs the board to entity.getFirstHeight(),
     * then setPad syncs it again to the scaled height padHH, so the scaled height wins.
     * autoSetSize is passed down as the isResize flag for the pad and the aux line.
     */
    fun initBoardViewData(
        context: Context, receiverId: String, abv: AnswerMultiBoardView,
        auxImageView: ImageView?,
        cb: CheckBox?,
        imageTV: TextView?,
        entity: MaterialsFeedbackEntity,
        canAnswer: Boolean,
        isReview: Boolean,
        rootWidth: Int,
        penConfig: PenConfig,
        padMode: NotePadMode,
        switchModeListener: SignaturePad.OnSwitchModeListener? = null,
        ohv: OperateHandlerView?,
        marginValue: Float,
        autoSetSize: Boolean,
        picVisibility: ((Int) -> Unit)?
    ) {
        this.entity = entity
        val boardWidth = getBoardWidth(context, rootWidth, marginValue)
        val padWH = entity.getPadWHFirst()
        // A stored width of 0 or 1 counts as unset, and the board width is used instead.
        val padW = if (padWH.padW > 1) padWH.padW else boardWidth
        // getBoardHeight also writes the chosen height back into the entity's first pad size.
        val padH = getBoardHeight(context, entity, entity.androidAnswerHeight)
        val padHH = StemUtil.getImageH(padW, padH, boardWidth)
        setInitialState(
            context,
            abv,
            cb,
            imageTV,
            receiverId,
            entity,
            entity.getFirstHeight(),
            PictureSelectCache.MATERIALS_CACHE,
            canAnswer,
            picVisibility = picVisibility
        )
        Log.d("initBoardViewData", "${boardWidth} ${padHH}")
        abv.initImage(entity.getImageFirst(), boardWidth, padHH)
        setPad(
            context,
            receiverId,
            abv,
            auxImageView,
            cb,
            imageTV,
            entity,
            canAnswer,
            isReview,
            boardWidth,
            padHH,
            penConfig,
            padMode,
            switchModeListener,
            ohv, autoSetSize, picVisibility
        )
        // Only a submitted answer gets its read-only handwriting image rebuilt.
        if (entity.isSubmitted) {
            // 读取笔迹，设置提交笔迹图片
            loadAnswerPathImage(context, entity, boardWidth, padHH, abv, isReview, receiverId)
        }
    }


    private fun setPad(
        context: Context,
        answerId: String,
        abv: AnswerMultiBoardView,
        auxImageView: ImageView?,
        cb: CheckBox?,
        imageTV: TextView?,
        entity: MaterialsFeedbackEntity,
        canAnswer: Boolean,
        isReview: Boolean,
        padW: Int,
        padH: Int,
        penConfig: PenConfig,
        padMode: NotePadMode,
        switchModeListener: SignaturePad.OnSwitchModeListener? = null,
        ohv: OperateHandlerView?,
        isResize: Boolean,
        picVisibility: ((Int) -> Unit)?
    ) {

        // The pad is loaded with the entity's first path and its pad config before pen, mode and
        // colour are applied on top.
        abv.initPadData(padW, padH, entity.getPathFirst(), entity.getPadConfig(), true, PictureSelectCache.MATERIALS_CACHE, isResize)
        abv.setPadActivate(canAnswer)
        abv.setPenWidth(penConfig.penWidth)
        abv.padSwitchModeListener(switchModeListener)
        abv.padSwitchMode(padMode)
        abv.setPenColor(penConfig.penColor)
        abv.syncBoardH(padH)
        PictureSelectCache.getInstance()?.apply {
            //是否有答案相机选择的图片需要添加进去
            if (this.haveAnswerCache(PictureSelectCache.MATERIALS_CACHE)) {
                PictureSelectCache.getInstance()?.answerImagePath?.apply {
                    abv.setImage(this)
                }
                PictureSelectCache.getInstance()?.clearAnswerCache()
            }
        }
        abv.setOnSizeChangeListener(object : AnswerBoardView.OnSizeChangeListener {
            override fun onSizeWidthChanged(newW: Int) {
                // A reported width of 0 falls back to the width this pad was set up with.
                entity.getPadWHFirst().padW = if (newW == 0) padW else newW
            }

            override fun onSizeHeightChanged(newH: Int) {
                Log.d("initBoardViewData sync", "sync h $newH")
                // A reported height of 0 falls back to 300. Each height change redraws the aux
                // line at the new size.
                entity.getPadWHFirst().padH = if (newH == 0) 300 else newH
                setAuxLine(context, auxImageView, isResize)
            }
        })
        abv.setSyncImageListLengthListener(object : PhotoWall.OnSyncListLengthListener {
            override fun onSyncLength(length: Int) {
                // The picture entry hides once the board holds two or more images, which is the
                // same limit setInitialState uses. For example, length 1 gives VISIBLE and length
                // 2 gives GONE.
                val imageV = if (length >= 2) View.GONE else View.VISIBLE
                picVisibility?.invoke(imageV)
            }

            override fun onDelete() {
            }
        })
        if (abv.signaturePad != null) {
            (abv.signaturePad as SignaturePad).apply {
                // This restores the entity's modified flag on the pad, then keeps the flag updated
                // as the path changes.
                setPathChanged(entity.pathIsModify)
                setOnPathChangeListener(object : SignaturePad.OnPathChangeListener {
                    override fun onPathCHanged(isChanged: Boolean) {
                        entity.pathIsModify = isChanged
                    }
                })
                setHandWritingListener(object : HandWritingListener {
                    // When a stroke is released, the pending clear action is reset and an
                    // analytics event is recorded. The event name depends on whether the pad was
                    // drawing or erasing.
                    override fun release(padMode: NotePadMode) {
                        entity.getPadConfig().updateClearAction(false)
                        val eventId =
                            if (padMode == NotePadMode.DRAW) "start_writing_study_material" else "erase_writing_content_study_material"
                        DataBuriedPointRepository.getInstance().collect(
                            eventId,
                            System.currentTimeMillis(),
                            answerId,
                            linkedMapOf()
                        )
                    }
                })
            }
        }
        initOperateView(ohv, entity, abv.signaturePad as SignaturePad?)
        // This applies the checkbox's current state to the board layer without waiting for a
        // click.
        cb?.let {
            checkBoxChange(abv, it)
        }
    }

    private fun initOperateView(
        opv: OperateHandlerView?,
        item: MaterialsFeedbackEntity,
        signaturePad: SignaturePad?
    ) {
        // With no handler view there is nothing to bind. A padVersion below 1 hides the handler
        // and registers no listeners.
        if (opv == null)
            return
        if (item.padVersion < 1) {
            opv.visibility = View.GONE
            return
        }
        signaturePad?.setOnOperateListener(object : OnOperateListener {
            override fun onOperateListener(canUndo: Boolean, canRedo: Boolean) {
                // After setup, visibility follows the pad: the handler shows only while an undo or
                // a redo is possible.
                opv.visibility = if (canUndo || canRedo) View.VISIBLE else View.GONE
                opv.setCanRedo(canRedo)
                opv.setCanUndo(canUndo)
            }
        })
        opv.setOnOperateListener(object : com.galrizo.assignment.android.view.OnOperateListener {
            override fun onUndo(view: ImageView) {
                signaturePad?.undo()
            }

            override fun onRedo(view: ImageView) {
                signaturePad?.redo()
            }
        })
        // This sets only the starting visibility. The pad's operate callbacks override it later.
        if (!item.getPadConfig().isNeedClearAction) {
            opv.visibility = View.VISIBLE
        } else {
            opv.visibility = View.GONE
        }
    }


    private fun setAuxLine(
        context: Context,
        auxImageView: ImageView?,
        isResize: Boolean = true
    ) {
        auxImageView?.let { imageView ->
            entity?.apply {
                // Because apply is inline, this return exits setAuxLine itself. An aux type of 0
                // clears the guide image and stops here.
                if (auxContent?.auxType == 0) {
                    imageView.setImageBitmap(null)
                    return
                }
            }
            entity?.apply {
                val padW = this.getPadWHFirst().padW
                val padH = this.getPadWHFirst().padH
                // Nothing is drawn while either pad dimension is still 0.
                if (padW != 0 && padH != 0) {
                    val layoutParams = imageView.layoutParams
                    layoutParams.width = padW
                    layoutParams.height = padH
                    // When resizing, the bitmap height goes through checkAuxLineBitmapH with 300.
                    // Otherwise the pad height is used as it is.
                    val realPadH = if (isResize) HandwritingFileUtils.checkAuxLineBitmapH(
                        padH,
                        300
                    ) else padH
                    val bitmap = HandwritingFileUtils.getAuxLineBitmap(
                        context, padW,
                        realPadH,
                        this.auxContent.auxType
                    )
                    // A null bitmap still clears the view. A recycled bitmap is never set.
                    if (bitmap == null || !bitmap.isRecycled) {
                        imageView.setImageBitmap(bitmap)
                    }
                }
            }
        }
    }

    /**
     * 设置初始状态
     */
    private fun setInitialState(
        context: Context,
        abv: AnswerBoardView,
        cb: CheckBox?,
        imageTV: TextView?,
        answerId: String,
        entity: MaterialsFeedbackEntity,
        boardH: Int,
        position: Int,
        isAnswer: Boolean? = true,
        picVisibility: ((Int) -> Unit)?
    ) {
        // Everything in this block, including wiring the picture entry on imageTV, runs only when
        // a checkbox is supplied.
        cb?.apply {
            visibility = if (isAnswer == true) View.VISIBLE else View.GONE
            // The picture entry shows only when isAnswer is exactly true and the entity has fewer
            // than two images. A null isAnswer hides it.
            val imageV = if ((isAnswer == true) and (entity.getImageFirst().size < 2)) View.VISIBLE else View.GONE
            picVisibility?.invoke(imageV)
            // A checked box means the board layer is not the pad.
            isChecked = !entity.boardLayerIsPad
            imageTV?.clickWithTrigger {
                // The cache slot is recorded before the gallery opens, so the pending picture is
                // tied to the materials board.
                PictureSelectCache.getInstance()?.setAnswerPosition(position)
                onPictureSelect(context, abv, answerId)
            }
            setOnClickListener {
                // The click listener runs after the checkbox has toggled, so the flag matches the
                // new checked state.
                entity.boardLayerIsPad = !isChecked
                checkBoxChange(abv, this)
            }
            resetDrawableLeftBound(this, 0, 0, 32, 32)
        }
        // The multi-image strip stays hidden until loadAnswerPathImage fills it.
        if (abv is AnswerMultiBoardView) {
            abv.hideMultiImage()
        }
        abv.syncBoardH(boardH)
    }

    private fun checkBoxChange(abv: AnswerBoardView, cb: CheckBox) {
        // Checked selects layer 1 and unchecked selects layer 0.
        abv.switchLayer(if (cb.isChecked) 1 else 0)
    }

    private fun onPictureSelect(context: Context, abv: AnswerBoardView, answerId: String) {
        // Audio playback stops before the gallery opens. The context is cast to Activity, so any
        // other Context throws ClassCastException. A failed pick leaves the board unchanged.
        APlayer.instance.stopPlay()
        PictureSelectUtil.instance.openGallery(context as Activity,
            OnPictureSelectResultListenerImpl(context,
                object : OnPictureSelectResultListenerImplCallback {
                    override fun onPictureSuccess(path: String) {
                        abv.setImage(path)
                    }

                    override fun onPictureFailure() {
                    }
                })
        )
    }

    /**
     * 生成答案笔迹图片
     */
    private fun loadAnswerPathImage(
        context: Context,
        entity: MaterialsFeedbackEntity,
        w: Int,
        h: Int,
        abv: AnswerMultiBoardView,
        isReview: Boolean,
        answerId: String
    ) {
        val localPath = getLocalPath(context, answerId, true)

        // The submitted answer path is drawn into a cache file at the pad's width and height. When
        // it is built, the read-only handwriting images are shown scaled to width w.
        answerImageFactory.build(
            entity.answerPathFirst,
            entity.readOnlyAnswerHandwritingImages, localPath, w, h,
            object : AnswerImageFactory.OnAnswerImageFactoryListener {
                override fun onBuilt() {
                    val item =
                        if (isReview) entity.getReviewRemark()[0] else null
                    val imageItems = arrayListOf<ImageItem>()
                    item?.apply {
                        imageItems.add(item)
                    }
                    abv.setScaleMultiImage(
                        entity.readOnlyAnswerHandwritingImages,
                        imageItems, w
                    )
                }
            }
        )
    }

    private fun getLocalPath(context: Context, answerId: String, isAnswer: Boolean): String {
        val prefix = if (isAnswer) "answer" else "correct"
        // For example, answerId "42" with isAnswer true gives
        // "<cacheDir>/42_answer_materials_0.png". Each answer id has one file, so rebuilding it
        // overwrites the previous image.
        return "${context.cacheDir.path}/${answerId}_${prefix}_materials_0.png"
    }


    private fun getBoardHeight(
        context: Context,
        item: MaterialsFeedbackEntity,
        answerHeight: Int? = 300
    ): Int {
        // The result is the larger of the requested height and the stored pad height, and 300
        // stands in for a missing value on either side. For example, a request of 500 with a
        // stored 800 gives 800. A request of 200 with a stored 0 gives 300.
        var actHeight = answerHeight ?: 300
        val innerHeight = item.getPadWHFirst().padH
        val minHeight = if (innerHeight > 1) innerHeight else 300
        actHeight = if (actHeight > minHeight) actHeight else minHeight
        item.getPadWHFirst().padH = actHeight
        return actHeight
    }
}
