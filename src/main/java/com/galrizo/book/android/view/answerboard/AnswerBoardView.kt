/*
 * A layout that stacks a photo wall, an optional multi-image view added by subclasses, a
 * handwriting pad and an add-paper button, and keeps their heights in step. Height comes in
 * through initPadData, setBoardHeight, syncBoardH or an add-paper click. setHeight stores it in
 * boardHeight, resizes the wall and pad to it, and the size listener is told of the change.
 * paperCount is recomputed from the height in paperSize steps and, with noPaper and isEnabled,
 * decides whether the add-paper button shows. switchLayer picks whether the pad or the wall takes
 * input.
 */
package com.galrizo.book.android.view.answerboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.android.R
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.utils.toPx
import com.galrizo.photowall.PhotoWall
import com.galrizo.photowall.PhotoWallEntity
import com.zennevo.base.notepad.INotePadView
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath

import org.slf4j.LoggerFactory

open class AnswerBoardView : RelativeLayout, AnswerPadImpl, AnswerPhotoWallImpl, AnswerPaperImpl {

    companion object {
        /**
         * Values for switchLayer; any other value is stored as the layer but leaves enablement
         * unchanged.
         */
        const val LAYER_PAD = 0
        const val LAYER_WALL = 1
    }

    private val logger = LoggerFactory.getLogger("${LoggerConfig.MODULE.logName}_AnswerBoardView")

    private var photoWall: PhotoWall? = null
    var signaturePad: INotePadView? = null
    var addPaperBtn: TextView? = null
    /**
     * Gets new heights after wall growth, add-paper clicks and initPadData, and the width only
     * from initPadData.
     */
    private var onSizeChangeListener: OnSizeChangeListener? = null

    override fun setPenColor(color: String) {
        this.signaturePad?.setPenColor(color)
    }

    override fun setPenWidth(width: Float) {
        // The fraction is dropped, so 2.7 becomes a pen width of 2.
        this.signaturePad?.setPenWidth(width.toInt())
    }

    override fun padSwitchMode(mode: NotePadMode) {
        this.signaturePad?.switchMode(mode)
    }

    override fun setPadActivate(isActivate: Boolean) {
        // Ignored on the wall layer, so the pad cannot be re-activated while the photo wall owns
        // input.
        if (layer == LAYER_PAD) {
            this.signaturePad?.setActivate(isActivate)
        }
    }

    override fun resumeHandwriting(handwriting: ArrayList<SignaturePath>) {
        // Only the count is compared: the same non-zero size as the last call is treated as
        // unchanged, while an empty list always reaches the pad.
        if (lastPathSize == handwriting.size && handwriting.size != 0) {
            logger.warn("笔迹没发生变化, size = $lastPathSize")
            return
        }
        lastPathSize = handwriting.size
        this.signaturePad?.resume(handwriting)
    }

    fun padSwitchModeListener(l: SignaturePad.OnSwitchModeListener?) {
        // Only a concrete SignaturePad gets the listener; any other INotePadView is left as is.
        if (this.signaturePad is SignaturePad) {
            (this.signaturePad as SignaturePad).switchMode(l)
        }
    }

    override fun setImage(path: String) {
        this.photoWall?.setImage(path)
    }

    override fun initImage(entityList: ArrayList<PhotoWallEntity>, w: Int, h: Int) {
        // Posted so the wall builds its images on a later pass of its message queue rather than
        // inside this call.
        this.photoWall?.post {
            this.photoWall?.initImage(entityList, w, h, null)
        }
    }

    override fun setSyncImageListLengthListener(l: PhotoWall.OnSyncListLengthListener) {
        this.photoWall?.setOnSyncListLengthListener(l)
    }

    //implements AnswerPaperImpl
    override fun setNoPaper(no: Boolean) {
        // noPaper hides the add-paper button whatever the paper count is.
        noPaper = no
        resetPaperBtnVisibility()
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logger.info("onAttachedToWindow")
        // The cast holds because initSignaturePad adds the pad as a child View.
        this.signaturePad?.let { (it as View).requestLayout() }
        this.photoWall?.requestLayout()
        // Reset so that the first resumeHandwriting after re-attaching is not skipped as
        // unchanged.
        lastPathSize = 0
    }

    private var noPaper = false

    private fun initView() {
        // Children are created in this order, so the pad and the button are added after the
        // multi-image hook and draw above it.
        setBackgroundResource(R.drawable.book_bg_question_dash)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        initPhotoWall()
        initMultiImageView()
        initSignaturePad()
        initAddPaperBtn()
    }

    //-------------------------------------------------------------------------笔迹-------------------------------------------------------------------------

    private var lastPathSize = 0

    /**
     * Starts on the pad layer, which matches the pad being activated in initSignaturePad.
     */
    private var layer: Int = LAYER_PAD

    private fun initPhotoWall() {
        photoWall = createPhotoWall(context, this, object : PhotoWall.OnSyncInitSizeListener {
            override fun onSyncSize(w: Int, h: Int) {
                // The board only grows here: a wall height of 450 rounds up to 600, is applied,
                // and the listener is told.
                if (h > boardHeight()) {
                    setBoardHeight(getRealHeight(h))
                    onSizeChangeListener?.onSizeHeightChanged(boardHeight())
                }
            }
        })
        this.photoWall?.postInvalidate()
    }

    private fun initSignaturePad() {
        signaturePad = createPad(context, logger)
        signaturePad?.let { addView(it as View) }
        // Active from the start because layer defaults to LAYER_PAD.
        this.signaturePad?.setActivate(true)
        initPad(this.signaturePad)
    }

    private fun initAddPaperBtn() {
        addPaperBtn = createAddBtn(context)
        addView(addPaperBtn)
        resetPaperBtnVisibility()

        addPaperBtn?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                // Clicks are ignored while the pad is still replaying handwriting.
                if (!(signaturePad as SignaturePad).isResumed) {
                    logger.warn("加纸失败，手写板正在恢复笔迹")
                    return
                }
                addPaper()
                // The listener is called even when addPaper stopped at the maximum, with the
                // unchanged height.
                onSizeChangeListener?.onSizeHeightChanged(boardHeight())
            }
        })
    }

    // 增加高度，纸张数量+1
    private fun addPaper() {
        // With maxPaperCount 20, a click at 20 sheets changes nothing.
        if (paperCount + 1 > maxPaperCount) return
        paperCount += 1
        logger.info("addPaper  paperCount : $paperCount")

        setPaper()
    }

    private fun setPaper() {
        // Height is sheets times paperSize, so 3 sheets of 300 px give 900 px; originHeight is
        // used only when paperSize is 0.
        setHeight(if (paperSize == 0) originHeight else paperSize * paperCount, true)
    }

    private fun setCanEnable(padEnable: Boolean, photoEnable: Boolean) {
        try {
            // Exceptions from either child are printed and swallowed, so switchLayer never throws.
            this.signaturePad?.setActivate(padEnable)
            this.photoWall?.isEnabled = photoEnable
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //-------------------------------------------------------------------------笔迹-------------------------------------------------------------------------

    private var rootW = 0
    /**
     * Current board height in px; 0 until a height is first applied.
     */
    private var boardHeight = 0

    fun initPadData(
        width: Int,
        height: Int,
        padPath: ArrayList<SignaturePath>,
        padInit: Boolean? = false,
        position: Int
    ) {
        logger.info("initPadData $width $height $position")
        // rootW is stored even when there is no pad, because setHeight later sizes the pad with
        // it.
        rootW = width
        signaturePad ?: return
        logger.info("initPadData signaturePad set $position")

        // Rounded up to a multiple of 200, e.g. 450 becomes 600.
        var realHeight = getRealHeight(height)

        this.photoWall?.resetHeight(realHeight)

        //加载学生笔迹
        (signaturePad as SignaturePad).clearView()
        // padInit is nullable; only true loads padPath, otherwise the pad stays cleared.
        if (padInit == true) {
            padInit(
                padPath,
                width,
                realHeight
            )
        }
        // The board never shrinks here: a smaller incoming height keeps the current boardHeight.
        if (realHeight <= boardHeight) {
            realHeight = boardHeight
        }
        setBoardHeight(realHeight)
        val syncH = realHeight
        // syncH is captured so the posted callback reports this height even if boardHeight changes
        // first.
        this.post {
            onSizeChangeListener?.onSizeWidthChanged(width)
            onSizeChangeListener?.onSizeHeightChanged(syncH)
        }

    }

    /**
     * 同步来自其他View的高度
     */
    fun syncBoardH(h: Int) {
        // A zero height is ignored and leaves paperCount and boardHeight alone.
        if (h == 0) {
            return
        }

        // Sheets are counted by ceiling division: h 650 with paperSize 300 gives 2 with remainder
        // 50, so 3.
        if (paperSize != 0) {
            paperCount = (h / paperSize).let {
                if (h.toFloat() % paperSize == 0f) {
                    it
                } else {
                    it + 1
                }
            }
        }
        logger.info("syncBoardH $h paperCount $paperCount")
        // Unlike setBoardHeight, only the stored height changes; the wall and pad are not resized.
        boardHeight = h
        resetPaperBtnVisibility()
        postInvalidate()
    }

    /**
     * 同步板高，并重算纸张数量
     */
    fun setBoardHeight(height: Int) {
        // Same ceiling rule as syncBoardH: 600 with paperSize 300 gives exactly 2 sheets.
        if (paperSize != 0) {
            paperCount = (height / paperSize).let {
                if (height.toFloat() % paperSize == 0f) {
                    it
                } else {
                    it + 1
                }
            }
        }
        setHeight(height)
    }

    fun boardHeight(): Int = boardHeight

    private fun setHeight(height: Int, isAddPaper: Boolean? = false) {
        // Zero is ignored so the children are never resized to nothing.
        if (height == 0) return

        boardHeight = height
        logger.info("setHeight rootWidth $rootW width:$width height:$height")
        //加载背景
        this.photoWall?.resetHeight(height)
        // The pad width is rootW, which stays 0 until initPadData sets it.
        this.signaturePad?.resetSize(rootW, height)

        resetPaperBtnVisibility()
        // Only the add-paper path asks the wall to revise its images for the new height.
        if (isAddPaper == true) {
            this.photoWall?.syncReviseImages(height)
        }
        postInvalidate()
    }

    private fun resetPaperBtnVisibility() {
        addPaperBtn?.let {
            if (noPaper) {
                addPaperBtn?.visibility = View.GONE
                return
            }
            // Hidden once the maximum sheet count is reached or when the board itself is disabled.
            addPaperBtn?.visibility =
                if ((paperCount >= maxPaperCount) or !isEnabled) View.GONE else View.VISIBLE
        }
    }

    private fun padInit(paths: ArrayList<SignaturePath>, width: Int, height: Int) {
        this.signaturePad?.init(
            paths,
            width,
            height,
            PadConfig.Builder().setNeedClearAction(false).build()
        )
    }

    private fun getRealHeight(sourceH: Int): Int {
        // Rounds up to a multiple of 200: 450 gives 600, 400 stays 400, and 0 stays 0.
        return if (sourceH % 200 != 0) {
            ((sourceH / 200) + 1) * 200
        } else {
            sourceH
        }
    }

    fun switchLayer(layer: Int) {
        // The layer is stored first, so setPadActivate checks the new layer from now on.
        this@AnswerBoardView.layer = layer
        when (layer) {
            LAYER_PAD -> {
                // Pad layer: the pad takes input and the photo wall is disabled.
                setCanEnable(true, false)
            }
            LAYER_WALL -> {
                setCanEnable(false, true)
            }
            else -> {
            }
        }
    }

    fun setOnSizeChangeListener(onSizeChangeListener: OnSizeChangeListener?) {
        this.onSizeChangeListener = onSizeChangeListener
    }

    /**
     * Hook called by initView after the photo wall is created and before the pad; subclasses
     * override it to add their own child.
     */
    open fun initMultiImageView() {}

    // 增高的尺寸（每次+1）
    private var unitPaperHeight = 100 //dp
    // 增高的高度
    private var paperSize = unitPaperHeight.toPx() //px
    // 当前纸张数
    private var paperCount = 1

    // 最大纸张数
    private var maxPaperCount = 20

    // 原始纸张高度,单位：px
    private var originHeight = unitPaperHeight.toPx()

    /**
     * Heights and widths passed here are in px.
     */
    interface OnSizeChangeListener {
        fun onSizeHeightChanged(newH: Int)
        fun onSizeWidthChanged(newW: Int)
    }

}
