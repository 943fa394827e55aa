/*
 * Builds an answer board by stacking a photo wall and a handwriting pad in one RelativeLayout,
 * with the pad added last so it sits above the wall. Events from the wall (import confirm/cancel,
 * confirm) and the pad's undo/redo state go through wrappers that read listener fields at event
 * time, so callers can register listeners after construction. switchLayer decides which of the two
 * children accepts input. initPadData sizes the wall to a height rounded up to a multiple of 200,
 * clears the pad and can reload saved paths into it.
 */
package com.galrizo.book.android.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.android.utils.PictureSelectCache
import com.galrizo.book.android.view.answerboard.AnswerPadImpl
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.utils.GlideCacheListener
import com.galrizo.book.lib.utils.glideCache
import com.galrizo.book.lib.utils.toPx
import com.galrizo.photowall.Mode
import com.galrizo.photowall.PhotoWall
import com.galrizo.photowall.PhotoWallEntity
import com.zennevo.base.notepad.INotePadView
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath
import com.zennevo.base.notepad.operating.OnOperateListener
import org.slf4j.LoggerFactory

/**
 * 答题板
 */
open class NoteBoardView : RelativeLayout, AnswerPadImpl {
    /**
     * Layer ids that switchLayer handles; any other int is still stored in layer but leaves both
     * children's enabled state unchanged.
     */
    companion object {
        const val LAYER_PAD = 0
        const val LAYER_WALL = 1
        const val LAYER_PIC_IMPORT = 2
    }

    var signaturePad: INotePadView? = null
    var photoWall: PhotoWall? = null
    private val logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.getLogName())
    private val photoDefaultW = 440.toPx()

    /**
     * Held here because the wall's own callbacks are installed during construction, before any
     * caller can register; the wrappers forward to whatever these fields hold when an event fires.
     */
    private var onConfirmListener: PhotoWall.OnConfirmListener? = null
    private var onImportListener: PhotoWall.OnImportListener? = null
    /**
     * This one instance is what padInit hands to the pad, and needClearAction mutates it in place.
     */
    private val padConfig = PadConfig.Builder()
        .setNeedClearAction(true)
        .build()
    private var onOperateListener: OnOperateListener? = null
    /**
     * Starts at LAYER_PAD to match initSignaturePad, which activates the pad at construction.
     */
    private var layer: Int = LAYER_PAD

    private var rootW = 0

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
     * The photo wall is added before the pad, so the pad is the later child and draws on top.
     * initMultiImageView runs inside the superclass constructor, so a subclass override runs
     * before the subclass's own field initializers.
     */
    private fun initView() {
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        initPhotoWall()
        initMultiImageView()
        initSignaturePad()
    }

    open fun initMultiImageView() {
    }

    private fun initPhotoWall() {
        // 采集区
        photoWall = createPhotoWall(context, this, object : PhotoWall.OnSyncInitSizeListener {
            override fun onSyncSize(width: Int, height: Int) {
            }
        })
        photoWall?.setOnImportListener(object : PhotoWall.OnImportListener {
            override fun onConfirm(entity: PhotoWallEntity) {
                onImportListener?.onConfirm(entity)
            }

            override fun onCancel(entity: PhotoWallEntity) {
                onImportListener?.onCancel(entity)
            }
        })
        photoWall?.setOnConfirmListener(this.let {
            object : PhotoWall.OnConfirmListener {
                override fun onConfirm() {
                    onConfirmListener?.onConfirm()
                }
            }
        })
        photoWall?.postInvalidate()
    }

    fun setOnPicImportStatueListener(l: PhotoWall.OnImportListener) {
        onImportListener = l
    }

    fun setOnConfirmListener(l: PhotoWall.OnConfirmListener) {
        onConfirmListener = l
    }

    private fun initSignaturePad() {
        // 手迹绘制层
        signaturePad = createPad(context, logger)
        // The cast assumes the object returned by createPad is also a View.
        signaturePad?.let {
            this.addView(it as View)
        }
        signaturePad?.setActivate(true)
        initPad(signaturePad)
    }

    /**
     * An exception from either call is printed and swallowed; if setActivate throws, the photo
     * wall's state is not updated.
     */
    private fun setCanEnable(padEnable: Boolean, photoEnable: Boolean, isInsert: Boolean) {
        try {
            signaturePad?.setActivate(padEnable)
            photoWall?.setEnabled(photoEnable, isInsert)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initPadData(
        width: Int,
        height: Int,
        padPath: ArrayList<SignaturePath>,
        padInit: Boolean? = false,
        position: Int
    ) {
        logger.info("initPadData $width $height $position")
        // rootW is stored even when the pad is null; in that case the method returns before
        // resizing the wall.
        rootW = width
        if (signaturePad == null) {
            return
        }
        logger.info("initPadData signaturePad set $position")
        val realHeight = getRealHeight(height)
        photoWall?.resetHeight(realHeight)
        (signaturePad as SignaturePad).clearView()
        // padInit is nullable, and null is treated like false, which leaves the pad cleared and
        // empty.
        if (padInit == true) {
            padInit(padPath, width, realHeight)
        }
    }

    /**
     * A non-null pad of another INotePadView type throws on this cast rather than yielding null.
     */
    val pad get() = signaturePad as SignaturePad?

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logger.info("onAttachedToWindow")
        (signaturePad as View?)?.requestLayout()
        photoWall?.requestLayout()
    }

    private fun padInit(paths: ArrayList<SignaturePath>, width: Int, height: Int) {
        signaturePad?.init(paths, width, height, padConfig)
        (signaturePad as SignaturePad?)?.setOnOperateListener(object : OnOperateListener {
            override fun onOperateListener(canUndo: Boolean, canRedo: Boolean) {
                onOperateListener?.onOperateListener(canUndo, canRedo)
            }

        })
    }

    fun needClearAction(needClear: Boolean) {
        padConfig.updateClearAction(needClear)
    }

    // 高度向上取整到 200 的倍数
    private fun getRealHeight(sourceH: Int): Int {
        // Example: 450 gives 450 / 200 = 2, plus 1 is 3, times 200 is 600; 400 stays 400 and 0
        // stays 0. A negative height such as -50 gives 0 + 1 = 1, so it becomes 200.
        return if (sourceH % 200 == 0) {
            sourceH
        } else {
            (sourceH / 200 + 1) * 200
        }
    }

    // 画笔父类实现
    override fun setPenColor(color: String) {
        signaturePad?.setPenColor(color)
    }

    override fun setPenWidth(width: Float) {
        // The width is truncated, not rounded: 2.9f becomes 2.
        signaturePad?.setPenWidth(width.toInt())
    }

    override fun padSwitchMode(mode: NotePadMode) {
        signaturePad?.switchMode(mode)
    }

    override fun setPadActivate(isActivate: Boolean) {
        // Requests are ignored while the wall or import layer is current, so the pad cannot be
        // turned back on for drawing outside LAYER_PAD.
        if (layer == LAYER_PAD) {
            signaturePad?.setActivate(isActivate)
        }
    }

    override fun resumeHandwriting(handwriting: ArrayList<SignaturePath>) {
        signaturePad?.resume(handwriting)
    }

    /**
     * Uses a safe cast, so it does nothing when the pad is null or of another type.
     */
    fun padSwitchModeListener(l: SignaturePad.OnSwitchModeListener?) {
        (signaturePad as? SignaturePad)?.switchMode(l)
    }

    fun isPathChange(): Boolean {
        return (signaturePad as? SignaturePad)?.isPathChanged() ?: false
    }

    fun setPathChange(isChange: Boolean) {
        (signaturePad as? SignaturePad)?.setPathChanged(isChange)
    }

    val path: ArrayList<SignaturePath>
        get() {
            // When the pad is null, a fresh empty list is returned, so changes a caller makes to
            // it never reach the pad.
            return signaturePad?.paths ?: ArrayList()
        }

    //图片操作类实现
    fun setImage(path: String) {
        photoWall?.setImage(path)
    }

    fun doPicImport(path: String, canImport: Boolean) {
        photoWall?.setImage(path, true, canImport)
    }

    fun initImage(entityList: ArrayList<PhotoWallEntity>, w: Int, h: Int) {
        // Uses Mode.LIMIT, the same mode createPhotoWall sets on the wall.
        photoWall?.initImage(entityList, w, h, Mode.LIMIT)
    }

    fun setSyncImageListLengthListener(l: PhotoWall.OnSyncListLengthListener) {
        photoWall?.setOnSyncListLengthListener(l)
    }

    fun setOnPhotoInitCompleteListener(l: PhotoWall.OnInitCompleteListener) {
        photoWall?.setOnInitCompleteListener(l)
    }

    /**
     * Pad layer: pad on, wall off. Wall layer: pad off, wall on. Import layer: pad off, wall on
     * with the insert flag set.
     */
    fun switchLayer(layer: Int) {
        this.layer = layer
        when (layer) {
            LAYER_PAD -> {
                setCanEnable(true, false, false)
            }
            LAYER_WALL -> {
                setCanEnable(false, true, false)
            }
            LAYER_PIC_IMPORT -> {
                setCanEnable(false, true, true)
            }
        }
    }

    private fun createPhotoWall(
        context: Context,
        parent: ViewGroup,
        syncInitSizeListener: PhotoWall.OnSyncInitSizeListener
    ): PhotoWall {
        val photoWall = PhotoWall(context)
        parent.addView(
            photoWall,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        val padding = 2.toPx()
        photoWall.setPadding(padding, padding, padding, padding)
        photoWall.setOnSyncInitSizeListener(syncInitSizeListener)
        // The display context is cast to Activity. If that activity is destroyed, the path is only
        // saved to PictureSelectCache and no image is loaded. Otherwise the image is loaded
        // through glideCache, and only a successful load reaches iDisplayCallback.
        photoWall.setOnPhotoWallDisplayListener { context, path, iDisplayCallback ->
            if ((context as Activity).isDestroyed) {
                PictureSelectCache.getInstance()?.saveAnswerCache(path)
            } else {
                context.glideCache(
                    path,
                    object : GlideCacheListener {
                        override fun onCacheSuccess(bitmap: Bitmap) {
                            iDisplayCallback.onDisplayCallback(bitmap)
                        }

                        override fun onCacheFailed() {

                        }
                    })
            }
        }
        photoWall.mode = Mode.LIMIT
        return photoWall
    }

    fun setOnPadOperateListener(onOperateListener: OnOperateListener) {
        this.onOperateListener = onOperateListener
    }

    /**
     * Returns the last value passed to switchLayer, or LAYER_PAD if switchLayer has never been
     * called.
     */
    fun getCurrentLayer(): Int {
        return this.layer
    }
}
