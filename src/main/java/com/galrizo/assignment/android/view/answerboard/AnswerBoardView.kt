/*
 * A RelativeLayout answer board that stacks a photo wall, a handwriting pad and an add-paper
 * button, and keeps their heights at whole multiples of AssignmentConstants.UNIT_PAPER_HEIGHT_AND.
 * Every height change goes through setBoardHeight or setHeight. These recompute paperCount, resize
 * both the photo wall and the pad to the new height, and refresh the button. Size listeners are
 * then told the new height. The pad and photo wall are enabled one at a time through switchLayer.
 * Pad, photo wall, button and multi-image creation all come from the implemented interfaces'
 * default methods.
 */
package com.galrizo.assignment.android.view.answerboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.galrizo.assignment.AssignmentConstants
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.LoggerConfig
import com.galrizo.photowall.PhotoWall
import com.galrizo.assignment.view.photowall.PhotoWallEntity
import com.galrizo.base.signaturepad.SignaturePad
import com.zennevo.base.notepad.INotePadView
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.ArrayList

open class AnswerBoardView : RelativeLayout,
    AnswerPadImpl,
    AnswerPhotoWallImpl,
    AnswerPaperImpl {

    companion object {
        /**
         * Layer values for switchLayer; only the pad layer lets setPadActivate reach the pad.
         */
        const val LAYER_PAD: Int = 0
        const val LAYER_WALL: Int = 1
    }

    private val logger = LoggerFactory.getLogger(LoggerConfig.MODULE.logName + "_AnswerBoardView")
    private var photoWall: PhotoWall? = null
    var signaturePad: INotePadView? = null
    /**
     * Cap on paperCount; addPaper stops at it and the add button is hidden once it is reached.
     */
    private val maxPaperCount = 10 // 最多10页
    private var paperCount = 1
    private var onSizeChangeListener: OnSizeChangeListener? = null
    var addPaperBtn: TextView? = null
    /**
     * Current layer. A pad activation request is dropped unless this is LAYER_PAD.
     */
    private var layer = LAYER_PAD
    /**
     * Width handed to signaturePad.resetSize on every height change; only initPadData sets it, so
     * it stays 0 before that call.
     */
    private var rootW = 0
    private var boardHeight = 0
    /**
     * When true, the add button stays hidden whatever the page count or enabled state.
     */
    private var noPaper = false
    /**
     * Size of the last stroke list passed on by resumeHandwriting, used to skip repeats; reset on
     * attach so the next resume always runs.
     */
    private var lastPathSize = 0

    interface OnSizeChangeListener {
        fun onSizeHeightChanged(newH: Int)
        fun onSizeWidthChanged(newW: Int)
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


    /**
     * Children are added in this order, so the subclass hook's views sit below the pad and button
     * in drawing order. The hook runs inside the base constructor.
     */
    private fun initView() {
        setBackgroundResource(R.drawable.assignment_bg_question_dash)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        initPhotoWall()
        initMultiImageView()
        initSignaturePad()
        initAddPaperBtn()
    }

    /**
     * Empty hook; subclasses override it to add their own child view between the photo wall and
     * the pad.
     */
    open fun initMultiImageView() {

    }

    /**
     * 初始化图片墙
     */
    private fun initPhotoWall() {
        photoWall = createPhotoWall(context, this, object : PhotoWall.OnSyncInitSizeListener {
            override fun onSyncSize(width: Int, height: Int) {
                // The board only grows here, never shrinks. With a unit of 1000, a reported 2500
                // over a 2000 board becomes 3000.
                if (height > boardHeight()) {
                    setBoardHeight(getRealHeight(height))
                    onSizeChangeListener?.onSizeHeightChanged(boardHeight())
                }
            }
        })
        photoWall?.postInvalidate()

    }

    /**
     * 初始化手写板
     */
    private fun initSignaturePad() {
        signaturePad = createPad(context, logger)
        // The pad is added as a child, activated, then configured with initPad's default pen
        // arguments.
        signaturePad?.let { addView(it as View) }
        signaturePad?.setActivate(true)
        initPad(signaturePad)
    }


    /**
     * 初始化加纸按钮
     */
    private fun initAddPaperBtn() {
        addPaperBtn = createAddBtn(context)
        addView(addPaperBtn)
        resetPaperBtnVisibility()
        addPaperBtn?.setOnClickListener {
            // Adding paper is refused while the pad reports it has not finished resuming strokes.
            if (!(signaturePad as SignaturePad).isResumed()) {
                logger.warn("加纸失败，手写板正在恢复笔迹")
                return@setOnClickListener
            }
            addPaper()
            onSizeChangeListener?.onSizeHeightChanged(boardHeight())
        }
    }


    /**
     * 加纸按钮点击处理
     */
    private fun addPaper() {
        // With the cap of 10, a click at paperCount 10 changes nothing.
        if (paperCount + 1 > maxPaperCount) return
        paperCount += 1
        logger.info("addPaper  paperCount : $paperCount")
        setPaper()
    }

    private fun setPaper() {
        // The new height is pages × unit. Passing true makes setHeight also call syncReviseImages
        // on the photo wall for the new height.
        setHeight(paperCount * AssignmentConstants.UNIT_PAPER_HEIGHT_AND, true)
    }

    private fun setCanEnable(padEnable: Boolean, photoEnable: Boolean) {
        // Any exception is printed and swallowed. If the pad call throws, the photo wall's enabled
        // state is left unchanged.
        try {
            signaturePad?.setActivate(padEnable)
            photoWall?.isEnabled = photoEnable
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restores saved strokes and sizes the board. rootW is stored before the null check, so it is
     * kept even without a pad. With autoRestSize the height is rounded up to whole pages and the
     * board never shrinks: with a board of 3000, unit 1000 and height 1500, realH is 2000 and the
     * board stays 3000. Without autoRestSize the height is applied as given.
     */
    fun initPadData(
        width: Int,
        height: Int,
        padPath: ArrayList<SignaturePath>,
        padConfig: PadConfig,
        padInit: Boolean? = false,
        position: Int,
        autoRestSize: Boolean = true
    ) {
        logger.info("initPadData $width $height $position")
        rootW = width
        if (signaturePad == null) return
        logger.info("initPadData signaturePad set $position")
        //初始化
        //图片墙
        val realH = if (autoRestSize) {
            getRealHeight(height)
        } else {
            height
        }
        photoWall?.resetHeight(realH)
        //手写板数据回填
        (signaturePad as SignaturePad).clearView()
        if (padInit == true) padInit(padPath, width, realH, padConfig)
        var h = if (autoRestSize) {
            maxOf(boardHeight(), realH)
        } else {
            height
        }
        setBoardHeight(h)

        // The value is copied to a val so the posted callback reports the height chosen here. The
        // callback runs later on the UI thread.
        val syncH = h
        post {
            onSizeChangeListener?.onSizeWidthChanged(width)
            onSizeChangeListener?.onSizeHeightChanged(syncH)
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logger.info("onAttachedToWindow")
        signaturePad?.let { (it as View).requestLayout() }
        photoWall?.requestLayout()
        // A fresh attach makes the next resumeHandwriting call go through even with an unchanged
        // stroke count.
        lastPathSize = 0
    }

    /**
     * 同步板子高度，并按高度重新计算页数
     */
    fun syncBoardH(h: Int) {
        if (h <= 0) return
        paperCount = calculateTotalPages(h)
        logger.info("syncBoardH $h paperCount $paperCount")
        boardHeight = h
        resetPaperBtnVisibility()
        postInvalidate()
    }

    private fun setBoardHeight(height: Int) {
        paperCount = calculateTotalPages(height)
        setHeight(height)
    }

    /**
     * 计算总页数
     * @param height
     */
    private fun calculateTotalPages(height: Int): Int {
        return if (height.surplus()) {
            height / AssignmentConstants.UNIT_PAPER_HEIGHT_AND + 1
        } else {
            height / AssignmentConstants.UNIT_PAPER_HEIGHT_AND
        }
    }

    /**
     * 板子总高度
     * @return
     */
    fun boardHeight(): Int {
        return boardHeight
    }

    /**
     * 设置画板高度
     * @param height
     * @param isAddPaper
     */
    private fun setHeight(height: Int, isAddPaper: Boolean? = false) {
        // A zero height leaves every size unchanged.
        if (height == 0) return
        boardHeight = height
        logger.info("setHeight rootWidth $rootW width:$width height:$height")
        photoWall?.resetHeight(height)
        signaturePad?.resetSize(rootW, height)
        resetPaperBtnVisibility()
        if (isAddPaper == true) {
            photoWall?.syncReviseImages(height)
        }
        postInvalidate()
    }

    /**
     * 控制加纸按钮的显示隐藏
     */
    private fun resetPaperBtnVisibility() {
        addPaperBtn?.let {
            if (noPaper) {
                it.visibility = GONE
                return
            } else {
                val  perencisable = isEnabled
                // The button is shown only while below the page cap and while this board view
                // itself is enabled.
                val visibility = if(paperCount < maxPaperCount && perencisable) VISIBLE else GONE
                it.visibility =visibility
            }
        }
    }


    /**
     * 初始化手写板
     * 设置画板大小
     * @param paths
     * @param width
     * @param height
     * @param padConfig
     */
    private fun padInit(paths: ArrayList<SignaturePath>, width: Int, height: Int, padConfig: PadConfig) {
        signaturePad?.init(paths, width, height, padConfig)
    }


    /**
     * 获取真实高度信息
     */
    private fun getRealHeight(sourceH: Int): Int {
        return if (sourceH % AssignmentConstants.UNIT_PAPER_HEIGHT_AND != 0) {
            (sourceH / AssignmentConstants.UNIT_PAPER_HEIGHT_AND + 1) * AssignmentConstants.UNIT_PAPER_HEIGHT_AND
        } else {
            sourceH
        }
    }

    override fun setPenColor(color: String) {
        signaturePad?.setPenColor(color)
    }

    override fun setPenWidth(width: Float) {
        // The pad takes an integer width, so 2.9 becomes 2.
        signaturePad?.setPenWidth(width.toInt())
    }

    override fun padSwitchMode(mode: NotePadMode) {
        signaturePad?.switchMode(mode)
    }

    override fun setPadActivate(isActivate: Boolean) {
        if (layer == LAYER_PAD) signaturePad?.setActivate(isActivate)
    }

    override fun resumeHandwriting(handwriting: ArrayList<SignaturePath>) {
        // Only the counts are compared, so a different non-empty list of the same length is
        // skipped. An empty list is always passed on.
        if (lastPathSize == handwriting.size && handwriting.size != 0) {
            logger.warn("笔迹没发生变化, size = $lastPathSize")
            return
        }
        lastPathSize = handwriting.size
        signaturePad?.resume(handwriting)
    }

    fun padSwitchModeListener(l: SignaturePad.OnSwitchModeListener?) {
        (signaturePad as? SignaturePad)?.switchMode(l)
    }

    override fun setImage(path: String) {
        photoWall?.setImage(path)
    }

    override fun initImage(entityList: ArrayList<PhotoWallEntity>, w: Int, h: Int) {
        photoWall?.initImage(entityList, w, h)
    }

    override fun setSyncImageListLengthListener(l: PhotoWall.OnSyncListLengthListener) {
        photoWall?.setOnSyncListLengthListener(l)
    }


    fun setOnPictureClickListener(onPictureClickListener: PhotoWall.OnPictureClickListener) {
        photoWall?.setOnPictureClickListener(onPictureClickListener)
    }

    fun setOnSizeChangeListener(onSizeChangeListener: OnSizeChangeListener?) {
        this.onSizeChangeListener = onSizeChangeListener
    }

    override fun setNoPaper(no: Boolean) {
        noPaper = no
        resetPaperBtnVisibility()
    }


    fun switchLayer(layer: Int) {
        this.layer = layer
        // Any other value is stored but changes no enabled state, and it still blocks
        // setPadActivate.
        when (layer) {
            LAYER_PAD -> setCanEnable(true, false)
            LAYER_WALL -> setCanEnable(false, true)
        }
    }

    fun disable() {
        // The layer is left as it was, so a later setPadActivate can re-enable the pad if the
        // layer is still the pad layer.
        setCanEnable(false, false)
    }

    fun setPictureEnable() {
        photoWall?.setPictureEnabled(true, false)
    }


    /**
     * These overrides only call the interface default implementations.
     */
    override fun createPad(context: Context, logger: Logger?): INotePadView {
        return super.createPad(context, logger)
    }

    override fun initPad(
        pad: INotePadView?,
        mPenWidth: Float?,
        mPaintColor: String?,
        enable: Boolean?
    ) {
        super.initPad(pad, mPenWidth, mPaintColor, enable)
    }

    override fun createPhotoWall(
        context: Context,
        parent: ViewGroup,
        syncInitSizeListener: PhotoWall.OnSyncInitSizeListener
    ): PhotoWall {
        return super.createPhotoWall(context, parent, syncInitSizeListener)
    }

    override fun createAddBtn(context: Context): TextView {
        return super.createAddBtn(context)
    }

    private fun Int.surplus(): Boolean {
        // Same test as getRealHeight's integer remainder, done in floating point.
        return this.toFloat() % AssignmentConstants.UNIT_PAPER_HEIGHT_AND != 0f
    }

}
