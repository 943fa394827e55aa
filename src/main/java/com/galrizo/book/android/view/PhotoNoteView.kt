/*
 * Shows a handwritten-answer board that stacks a photo wall, a signature pad and an answer image,
 * all sized from a PadWH. initData must run first, because it assigns the lateinit padWH that
 * setHeight, addPage and getPaperCount read. The answer image comes from a URL or rawContent when
 * its size is known. Otherwise it is loaded off the main thread by handleZeroWImage, which resizes
 * the board afterwards, or it is rendered from note paths. The height grows in unitPaperHeight
 * steps through the add-page button, up to maxPaperCount pages. Every height change goes through
 * setHeight, which resizes the pad and layout, writes padH back and notifies the size listener.
 */
package com.galrizo.book.android.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.android.R
import com.galrizo.book.android.view.answerboard.AnswerBoardView
import com.galrizo.book.api.response.ImageRaw
import com.galrizo.book.lib.cache.RemarkCacheBean
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.galrizo.book.lib.datasource.bean.PadWH
import com.galrizo.book.lib.datasource.net.RemarkDataNetSource
import com.galrizo.book.lib.utils.BaseUiUtil
import com.galrizo.book.lib.utils.DataConvertUtils
import com.galrizo.book.lib.utils.GlideCacheListener
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.book.lib.utils.glideCache
import com.galrizo.book.lib.utils.loadSVGOrJPNG
import com.galrizo.book.lib.utils.toPx
import com.galrizo.photowall.PhotoWall
import com.galrizo.photowall.PhotoWallEntity
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory
import java.util.concurrent.Executors

/**
 *  dec: 自定义View
 *  <ul>
 *   <li/>答题手写板，手写图片，手写笔记
 *    <li/>三部分
 *  </ul>
 **/
class PhotoNoteView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * Kept only when initData receives a non-null image; the deferred photo-wall setup then uses
     * its width and height instead of the pad's.
     */
    private var answerImageRaw: ImageRaw? = null
    /**
     * Lets the first addPage call recount pages from the current padH, which handleZeroWImage may
     * have raised since initData, before it starts counting clicks.
     */
    private var isAddPaged = false
    private var onSizeChangeListener: AnswerBoardView.OnSizeChangeListener? = null

    private companion object {
        /**
         * Shared by every instance; getJsonBitmap uses it to fetch the JSON content of a remark
         * URL.
         */
        private val remarkDataNetSource: RemarkDataNetSource = RemarkDataNetSource.create()

        /**
         * Six worker threads, shared by every view, used here for decoding rawContent drawings.
         */
        private val threadPool: ExecutorCoroutineDispatcher =
                Executors.newFixedThreadPool(6).asCoroutineDispatcher()
    }

    /**
     * setHeight and handleZeroWImage write padH back into this object, so it always holds the
     * board's current height.
     */
    private lateinit var padWH: PadWH
    /**
     * Height of one page step; a new page adds exactly this much to layoutH.
     */
    private var unitPaperHeight = 100.toPx()
    private var paperCount = 1 //当前画布的页数
    /**
     * Caps both getPaperCount and addPage; the add-page button is hidden once paperCount reaches
     * it.
     */
    private var maxPaperCount = 20

    private val logger = LoggerFactory.getLogger(
            LoggerConfig.NOTE.logName)

    /**
     * Target height that addPage increments and passes to setHeight.
     */
    private var layoutH = unitPaperHeight

    lateinit var photoView: PhotoWall
    lateinit var pad: SignaturePad
    lateinit var addPageBt: TextView
    private lateinit var answerImg: ImageView

    /**
     * Inflates the layout into this view and wires the add-page button before any data is set.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.book_layout_photo_note, this, true);
        background = ContextCompat.getDrawable(context, R.drawable.book_bg_question_dash)
        photoView = findViewById(R.id.piv)
        pad = findViewById(R.id.spPad)
        addPageBt = findViewById(R.id.tvAddPage)
        answerImg = findViewById(R.id.ivAnswer)
        addPageBt.isEnabled = true
        addPageBt.setOnClickListener { addPage() }
    }

    /**
     * While enabled, a down event stops the parent from intercepting, so drags on the pad are not
     * taken for scrolling; up or cancel releases it. The method always defers to super, so the
     * view never intercepts by itself.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!isEnabled) {
            parent.requestDisallowInterceptTouchEvent(false);
            return super.onInterceptTouchEvent(ev)
        }
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }


    /**
     * Only the pad follows the enabled state; initData keeps the photo wall disabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        pad.isEnabled = enabled
    }

    fun initData(
            padWH: PadWH,
            padPath: ArrayList<SignaturePath>,
            answerImageRaw: ImageRaw?,
            photoList: ArrayList<PhotoWallEntity>?, noteContent: NoteContent? = null, rawNoteKey: String = ""
    ) {

        // Returns before padWH is assigned, so the pad, image and height are all left unset for a
        // zero width or height, and the add-page button, which needs them, is hidden.
        if (padWH.padW == 0 || padWH.padH == 0) {
            logger.error("手写板宽高异常，padW = ${padWH.padW}, padH = ${padWH.padH}")
            addPageBt.visibility = GONE
            return
        }
        this.padWH = padWH
        // Worked example: padH 250 with a 100 unit gives 3 pages.
        paperCount = getPaperCount()
        addPageBt.visibility = if (paperCount >= maxPaperCount) GONE else VISIBLE
        // Restores the existing strokes at the pad's stored size, with the clear action turned
        // off.
        pad.init(
                padPath, padWH.padW, padWH.padH,
                PadConfig.Builder().setNeedClearAction(false).build()
        )
        if (answerImageRaw != null) {
            this.answerImageRaw = answerImageRaw
            // A known size is applied directly. A zero width or height is resolved asynchronously
            // from the loaded bitmap.
            if (answerImageRaw.width != 0 && answerImageRaw.height != 0) {
                answerImg.layoutParams.apply {
                    width = answerImageRaw.width
                    height = answerImageRaw.height
                }
                // A URL takes priority over rawContent. If both are empty, the image keeps the new
                // size but gets no content.
                if (!TextUtils.isEmpty(answerImageRaw.url)) {
                    context.loadSVGOrJPNG(answerImg, answerImageRaw.url)
                } else if (!TextUtils.isEmpty(answerImageRaw.rawContent)) {
                    DataConvertUtils.loadRawDraw2Img(
                            answerImg, answerImageRaw.rawContent, threadPool
                    )
                }
                logger.info("作答图片宽高，w = ${answerImageRaw.width} h = ${answerImageRaw.height}")
            } else {
                handleZeroWImage(answerImageRaw, answerImg)
            }
        } else {
            if (noteContent == null) {
                answerImg.setImageDrawable(null)
            } else {
                // This early return also skips the photo-wall setup and the final setHeight call.
                if (noteContent.containerRect.width <= 0 || noteContent.containerRect.height <= 0) {
                    answerImg.setImageDrawable(null)
                    return
                } else {
                    SignaturePad.getBitmapFromPaths(
                            rawNoteKey, noteContent.content, noteContent.containerRect.width, noteContent.containerRect.height, object : SignaturePad.OnGetBitmapFromPathCallback {
                        override fun onGetBitmapFromPathCallback(key: String?, bitmap: Bitmap?) {
                            // The bitmap is shown only when the callback's key equals rawNoteKey.
                            if (rawNoteKey == key) {
                                logger.info("笔记转图片匹配成功")
                                answerImg.setImageBitmap(bitmap)
                            }
                        }

                    }
                    )
                }

            }
        }

        // Each photo is loaded through the Glide cache. On failure the callback is never called,
        // so that photo is not displayed.
        if (!photoList.isNullOrEmpty()) {
            photoView.setOnPhotoWallDisplayListener(object :
                    PhotoWall.OnPhotoWallDisplayListener {
                override fun onDisplay(
                        context: Context, path: String,
                        callback: PhotoWall.OnPhotoWallDisplayCallback
                ) {
                    context.glideCache(path, object : GlideCacheListener {
                        override fun onCacheSuccess(bitmap: Bitmap) {
                            callback.onDisplayCallback(bitmap)
                        }

                        override fun onCacheFailed() {
                            //no-op
                        }
                    })
                }
            })
            // The photo wall is display-only here.
            photoView.isEnabled = false
            // Deferred with post so it runs after the view is laid out.
            photoView.post {
                val w = padWH.padW
                answerImageRaw?.let {
                    photoView.initImage(photoList, it.width, it.height, null)
                } ?: run {
                    photoView.initImage(photoList, w, padWH.padH, null)
                }
            }
        }
        // Applies the stored pad height to the layout, or one page when it is zero.
        layoutH = padWH.padH
        setHeight(layoutH)
        pad.isPathChanged()
    }

    private fun handleZeroWImage(
            answerImageRaw: ImageRaw,
            img: ImageView
    ) {
        // The bitmap is fetched on the IO dispatcher, and the result is applied back on the main
        // scope.
        MainScope().launch {

            val bitmap = withContext(Dispatchers.IO) {
                // A .json URL is rendered from remote stroke data. Any other URL is loaded by a
                // blocking Glide request. An empty URL falls back to parsing rawContent as a note.
                if (!answerImageRaw.url.endsWith(
                                ".json", true
                        )
                ) {
                    if (!TextUtils.isEmpty(answerImageRaw.url)) {
                        try {
                            Glide.with(context).asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.DATA).load(
                                            answerImageRaw.url
                                    ).submit().get()
                        } catch (e: Exception) {
                            // On a load failure this yields null, so the size and image stay
                            // unchanged.
                            null
                        }
                    } else {
                        val noteContent = DataConvertUtils.getNoteContent(
                                answerImageRaw.rawContent
                        )
                        DataConvertUtils.getBitmapByNote(noteContent)
                    }
                } else {
                    getJsonBitmap(answerImageRaw.url)
                }
            }
            bitmap?.let {
                // padH is only ever raised to fit the bitmap, never lowered.
                if (padWH.padH < it.height) {
                    padWH.padH = it.height
                }
                // The image is scaled to the pad width, keeping the bitmap's aspect ratio.
                val measureHeight = BaseUiUtil.getHeightByWidthRatio(
                        it.width,
                        it.height, padWH.padW
                )
                img.layoutParams.apply {
                    width = padWH.padW
                    height = measureHeight
                }
                // Skipped when the hosting Activity is finishing or destroyed, or when the bitmap
                // has already been recycled.
                if (isDestroy().not() && !bitmap.isRecycled) {
                    Glide.with(context).load(bitmap)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .override(padWH.padW, measureHeight)
                            .into(img)
                    // The board takes padH, which may be taller than the scaled image height.
                    layoutH = padWH.padH
                    setHeight(layoutH)
                }
            }
        }
    }

    /**
     * Downloads the JSON, parses it into a RemarkCacheBean and waits for the rendered bitmap.
     * Returns null when the download fails or parsing gives null.
     */
    internal suspend fun getJsonBitmap(jsonUrl: String): Bitmap? {
        logger.debug("开始下载json位图：${jsonUrl}")
        var finalBitmap: Bitmap? = null
        val job: Job
        // The launched job is joined, so the caller suspends until it finishes. An early return
        // leaves finalBitmap null.
        job = GlobalScope.launch(Dispatchers.IO) {
            val json: Map<String, String> = try {
                    remarkDataNetSource.syncContentList(
                            arrayListOf<String>(jsonUrl)
                    )
            } catch (e: Exception) {
                return@launch
            }
            val cacheBean =
                    GsonUtils.toBean(
                            json[jsonUrl],
                            RemarkCacheBean::class.java
                    )
                            ?: return@launch
            // Without a buffer, receive suspends until generatePadBitmap's thread sends the
            // rendered bitmap.
            val channel = Channel<Bitmap>()
            generatePadBitmap(
                    jsonUrl,
                    channel, cacheBean
            )
            finalBitmap = channel.receive()
        }
        job.join()
        return finalBitmap
    }

    private fun generatePadBitmap(
            key: String, channel: Channel<Bitmap>,
            cacheBean: RemarkCacheBean
    ) {
        // Rendering runs on a new thread, and the result is handed to the waiting coroutine
        // through a launched send.
        Thread {
            val bitmap = SignaturePad.getBitmapFromPaths(
                    cacheBean.content, cacheBean.containerRect.width,
                    cacheBean.containerRect.height
            )
            GlobalScope.launch { channel.send(bitmap) }
        }.start()
    }

    private fun addPage() {
        // Returns without any change once the cap is reached.
        if (paperCount >= maxPaperCount) {
            logger.info("已经达到最大高度")
            return
        }
        if (!isAddPaged) {
            paperCount = getPaperCount()
            isAddPaged = true
        }
        // 维护画布大小
        ++paperCount;
        // Worked example: padH 250 gives layoutH 250 and 3 pages; one click gives 4 pages and
        // layoutH 350.
        layoutH += unitPaperHeight
        logger.info("addPaper  paperCount: $paperCount, layoutH = ${layoutH}")
        setHeight(layoutH)
        if (paperCount >= maxPaperCount) {
            addPageBt.visibility = GONE
        }
    }

    private fun getPaperCount(): Int {
        // Ceiling division of padH by the unit, capped at maxPaperCount; 0 through 100 gives 0 or
        // 1, and 101 gives 2.
        var count = padWH.padH / unitPaperHeight
        if (padWH.padH % unitPaperHeight > 0) {
            count++
        }
        if (count > maxPaperCount) {
            count = maxPaperCount
        }
        return count
    }

    /**
     * dec: 修改View宽、高
     **/
    internal fun setHeight(height: Int) {
        var finalHeight = height
        // A zero height becomes one page, so the board never collapses.
        if (finalHeight == 0) {
            finalHeight = unitPaperHeight
        }
        val width = padWH.padW
        logger.error("尺寸${width},$finalHeight")
        // A failed pad resize is logged, and the layout is still resized.
        try {
            pad.resetSize(width, finalHeight)
        } catch (e: Exception) {
            logger.error("设置手写板尺寸异常" + e.message)
        }
        // Requires layout params to be present, so the view must already have them from its
        // parent.
        layoutParams.width = width
        layoutParams.height = finalHeight
        // padH is written back so that later page counts, addPage and the listener see the new
        // height.
        padWH.padH = finalHeight
        if (onSizeChangeListener != null) {
            onSizeChangeListener!!.onSizeHeightChanged(padWH.padH)
        }
        postInvalidate()
    }

    internal fun isDestroy(): Boolean {
        // Requires an Activity context, and treats a finishing or destroyed Activity as destroyed.
        return if (context != null) {
            (context as Activity).isFinishing || (context as Activity).isDestroyed
        } else
            true
    }

    /**
     * The listener is told the new padH after every setHeight call; null removes it.
     */
    fun setOnSizeChangeListener(onSizeChangeListener: AnswerBoardView.OnSizeChangeListener?) {
        this.onSizeChangeListener = onSizeChangeListener
    }
}
