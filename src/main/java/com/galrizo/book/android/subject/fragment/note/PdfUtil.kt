/*
 * Builds a PDF in which each entry of the page list becomes one page holding its image and a
 * centered "第N页" label, with the title drawn above the image on the first page only.
 * generatePdfDocument stores the title, context and file name, then generatePdf prepares the
 * output file and launches a coroutine on a main-thread scope. That coroutine measures the title
 * and page label once, adds and finishes each page in order, then writes and closes the document
 * on the IO dispatcher. The measured sizes in titleWH and pageNumWH are shared state read by
 * addPage, so calculationMetaWH must run first. The callback receives true with the output path,
 * or false with null.
 */
package com.galrizo.book.android.subject.fragment.note

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import android.util.Log
import android.widget.TextView
import com.galrizo.book.lib.utils.toPx
import com.galrizo.book.lib.utils.toSp
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PdfUtil {

    private lateinit var title: String
    private lateinit var context: Context
    private lateinit var fileName: String
    private lateinit var titleWH: Pair<Int, Int>
    private lateinit var pageNumWH: Pair<Int, Int>

    @Suppress("PrivatePropertyName")
    private val TAG = this.javaClass.simpleName

    /**
     * Each run cancels this scope in its finally block, so checkScope replaces it with a fresh
     * MainScope before the next launch; a launch on the cancelled scope would never run its body.
     */
    private var scope = MainScope()

    private val titleTextSize = 20
    private val pageNumTextSize = 12

    private val paint = Paint()

    private val pagePadding = 16.toPx()
    private val metaPadding = 16.toPx()

    /**
     * 生成PDF
     * @param context 上下文
     * @param title 标题名称
     * @param fileName PDF文件名称
     * @param imageList PDF页面信息
     * @param outDir 输出至
     * @param callback 是否创建成功
     */
    fun generatePdfDocument(
        context: Context,
        title: String,
        fileName: String,
        imageList: List<PdfPageParams>,
        outDir: String,
        callback: (success: Boolean, path: String?) -> Unit
    ) {
        // These must be set before generatePdf, because outPath uses fileName and measureText uses
        // context and title.
        this.title = title
        this.context = context
        this.fileName = fileName
        generatePdf(outDir, imageList, callback)
    }

    /**
     *  创建pdf 通过线程
     *  @param path 要写入的文件路径
     *  @param callback 回调:状态、通知
     */
    private fun generatePdf(
        path: String,
        imageList: List<PdfPageParams>,
        callback: (success: Boolean, path: String?) -> Unit
    ) {
        val doc = PdfDocument()
        // For example, outDir "/x/docs" and fileName "a" give "/x/docs/a.pdf".
        val outPath = "$path/$fileName.pdf"
        Log.d(TAG, "开始创建PDF, outPath = $outPath")

        val outF = File(outPath)
        if (null != outF.parentFile) {
            if (!outF.parentFile!!.exists()) {
                outF.mkdirs()
                Log.d(TAG, "输出文件夹不存在，创建输出文件夹")
            }
        } else {
            outF.mkdirs()
            Log.d(TAG, "输出文件夹不存在，创建输出文件夹")
        }
        // Any existing entry at the output path is removed before the new document is written.
        if (outF.exists()) {
            outF.delete()
            Log.d(TAG, "输出文件已存在，删除已存在的文件")
        }

        checkScope()
        scope.launch {
            try {
                // Must come before the loop because addPage reads titleWH and pageNumWH, which are
                // lateinit and throw if still unset.
                calculationMetaWH()
                imageList.forEachIndexed { index, pdfParams ->
                    val page = addPage(doc, index, pdfParams)
                    // PdfDocument allows only one open page, so each page is finished before the
                    // next startPage.
                    doc.finishPage(page)
                }
                withContext(Dispatchers.IO) {
                    // use closes the stream even if writeTo throws; the exception then reaches the
                    // catch block and the callback gets false.
                    FileOutputStream(outF).use { doc.writeTo(it) }
                    doc.close()
                }
                // Runs on the main thread, since the scope is a MainScope and withContext has
                // returned.
                callback(true, outPath)
            } catch (e: Exception) {
                e.printStackTrace()
                callback(false, null)
            } finally {
                scope.cancel()
            }
            Log.d(TAG, "创建PDF完成")
        }
    }

    /**
     * Guards the check and replacement of scope against concurrent callers on this instance.
     */
    @Synchronized
    private fun checkScope() {
        if (!scope.isActive) {
            scope = MainScope()
        }
    }

    /**
     * 计算标题、页码信息宽高【缓存】
     */
    internal fun calculationMetaWH() {
        titleWH = measureText(title, titleTextSize)
        // A fixed sample label sizes every page number, so all labels are centered using this
        // single width.
        pageNumWH = measureText("第50页", pageNumTextSize)
    }

    /**
     * 计算 图片宽高
     * @param pdfParams 图片对象
     * @return Rect 图片 宽高的Rect
     */
    private fun calculationImgWH(pdfParams: PdfPageParams): Rect {
        val options = BitmapFactory.Options()
        // Reads only the size into outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(pdfParams.imagePath, options)
        return Rect(0, 0, options.outWidth, options.outHeight)
    }

    /**
     * 添加页面
     * @param doc PdfDocument对象
     * @param pageNum 页码
     * @param padParams PDF页面参数
     * @return page PDF页面对象
     */
    internal fun addPage(
        doc: PdfDocument,
        pageNum: Int,
        padParams: PdfPageParams
    ): PdfDocument.Page {
        paint.reset()
        // Example with both paddings at 48 px, an 800x600 image and a 300-wide title: pageW = 800
        // + 96 = 896, and page 0 adds the title height plus 96 to the height.
        var top = pagePadding
        // 计算图片的宽高
        val imgRect = calculationImgWH(padParams)
        // 宽度为标题宽度与图片宽度最大值 + 外边距
        val pageW = max(imgRect.width(), titleWH.first) + pagePadding * 2
        // 高度为图片高+页码高+上下外边距+间距
        var pageH = imgRect.height() + pageNumWH.second + pagePadding * 2 + metaPadding
        // 第一页加上标题的高度
        if (pageNum == 0) {
            pageH += titleWH.second + pagePadding + metaPadding
        }
        // 创建新页面
        val pageInfo = PdfDocument.PageInfo.Builder(pageW, pageH, pageNum).create()
        val page = doc.startPage(pageInfo)

        // 如果是第一页就绘制标题【第一页的固定排版】
        if (pageNum == 0) {
            paint.color = Color.BLACK
            paint.strokeWidth = 3f
            paint.textSize = titleTextSize.toSp().toFloat()
            Log.d(
                TAG,
                "计算字符串宽高，字符串 = $title, w = ${titleWH.first}, h = ${titleWH.second}"
            )
            // Centers the title; its baseline sits half a title height below the top padding.
            val left = (pageW - titleWH.first) / 2
            page.canvas.drawText(
                title,
                left.toFloat(),
                top.toFloat() + titleWH.second / 2,
                paint
            )
            top += titleWH.second + metaPadding
        }

        // 加载图片并绘制至 PDF
        val imgBitmap = loadBitmap(padParams.imagePath, imgRect)
        // If decoding fails, nothing is drawn and top does not advance, so the label moves up
        // while the page keeps its computed height.
        if (imgBitmap != null) {
            paint.reset()
            page.canvas.drawBitmap(imgBitmap, pagePadding.toFloat(), top.toFloat(), paint)
            Log.d(TAG, "绘制位图, top = $top, imgPath = ${padParams.imagePath}")
            // The bitmap is recycled right after drawing and must not be used afterward.
            imgBitmap.recycle()
            top += imgRect.height() + metaPadding
        }

        // 设置画笔
        paint.reset()
        paint.strokeWidth = 3f
        paint.textSize = pageNumTextSize.toSp().toFloat()

        // 水平居中
        val left = (pageW - pageNumWH.first) / 2
        // The baseline is one full label height below top, keeping the text inside the reserved
        // pageNumWH.second band.
        page.canvas.drawText(
            "第${pageNum + 1}页",
            left.toFloat(),
            top.toFloat() + pageNumWH.second,
            paint
        )

        return page
    }

    /**
     * 测量字符串宽高
     * @return Pair<Int, Int> width height
     */
    private fun measureText(str: String, size: Int): Pair<Int, Int> {
        // The TextView only provides a text paint; the height comes from font metrics read before
        // paint.textSize is reset, and the width is measured after that reset.
        val tv = TextView(context)
        tv.textSize = size.toFloat()
        tv.text = str
        val fontMetrics = tv.paint.fontMetrics
        // 文本画笔
        val paint = tv.paint
        paint.strokeWidth = 3f
        paint.textSize = size.toSp().toFloat()
        val w = paint.measureText(str).toInt()
        val h = (fontMetrics.bottom - fontMetrics.top).toInt()
        return Pair(w, h)
    }


    /**
     * 加载位图
     */
    private fun loadBitmap(path: String, bmRect: Rect): Bitmap? {
        val options = android.graphics.BitmapFactory.Options()
        val bitmap = android.graphics.BitmapFactory.decodeFile(
            path,
            options
        )
        return if (bitmap != null) {
            val bitmapWidth = options.outWidth
            val bitmapHeight = options.outHeight
            val bmWidth = bmRect.width()
            val bmHeight = bmRect.height()
            // 计算缩放比
            var scale = 1.0f
            // Width is checked first, and height is checked only if the width fits. For example, a
            // decoded width of 1000 against a rect width of 800 gives scale 0.8, so 1000x500
            // becomes 800x400.
            if (bitmapWidth > bmWidth) {
                scale = bmWidth / bitmapWidth.toFloat()
                Log.d(TAG, "图片过宽，w = $bitmapWidth，压缩宽高，比例 = $scale")
            } else if (bitmapHeight > bmHeight) {
                scale = bmHeight / bitmapHeight.toFloat()
                Log.d(TAG, "图片过高，w = $bitmapWidth，压缩宽高，比例 = $scale")
            }
            Bitmap.createScaledBitmap(
                bitmap,
                (bitmapWidth * scale).toInt(),
                (bitmapHeight * scale).toInt(),
                true
            )
        } else {
            null
        }
    }

}
