/*
 * Exports a note book as a PDF in the public Downloads/galrizo folder. Each page entity is drawn
 * into one off-screen NoteBoardView sized to the screen. A per-page Channel waits for the view's
 * handwriting-restore and photo-wall callbacks before the view is captured over an optional
 * ruled-line bitmap and saved as a cache image. PdfUtil then joins the images, and the cache is
 * deleted on success. All work runs in a MainScope that cancelExport cancels and checkScope
 * rebuilds, while a loading dialog shows progress and offers cancel or retry.
 */
package com.galrizo.book.android.subject.fragment.note

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.os.Environment
import android.view.View

import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.android.R
import com.galrizo.book.android.view.NoteBoardView
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.database.entity.NoteSourceEntity
import com.galrizo.book.lib.datasource.bean.NoteBook
import com.galrizo.book.lib.datasource.bean.NotePageDataBean
import com.galrizo.book.lib.enums.NoteBookType
import com.galrizo.book.lib.utils.FileCacheUtils
import com.galrizo.book.lib.utils.HandwritingFileUtils
import com.galrizo.book.lib.utils.ScreenInfoUtils
import com.galrizo.book.lib.view.ExportQuestionsLoadingDialog

import java.io.File
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

import org.slf4j.LoggerFactory

class ExportNoteDelegate(val context: Context, val noteBook: NoteBook) {

    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)
    private var scope = MainScope()
    private val DOWNLOAD_DIR =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/galrizo"
    private val exportLoadingDialog = ExportQuestionsLoadingDialog(context)
    /**
     * Replaced for every page in buildContentBitmap; the view listeners send one signal into
     * whichever channel is current, so signals are counted per page.
     */
    internal var channle: Channel<Int>? = null
    /**
     * Ruled-line background shared by every page; it stays null when the note book has no line
     * type, and destroy recycles it.
     */
    private var auxBm: Bitmap? = null
    /**
     * Set at the start of exportNote; handleFail's retry reads it, so handleFail needs exportNote
     * to have run first.
     */
    private lateinit var fragment: BookNoteListFragment
    internal var noteList: List<NoteSourceEntity>? = null
    private var timer: Timer? = null

    /**
     * The close icon cancels the export, and dismissing the dialog calls destroy, so the scope is
     * cancelled and the ruled-line bitmap recycled.
     */
    fun showLoadingDialog() {
        exportLoadingDialog.setDialogTitle("正在导出")
        exportLoadingDialog.setNotifyIcon(null,
            { cancelExport() }
        ) {}
        exportLoadingDialog.show()
        exportLoadingDialog.setOnDismissListener {
            destroy()
        }
    }

    /**
     * Returns true only when no page has images or a stroke path, so an empty list also counts as
     * empty.
     */
    private fun checkContentIsEmpty(list: List<NoteSourceEntity>): Boolean {
        for (data in list) {
            var noteData = NotePageDataBean(data)
            if (noteData.images.isNotEmpty() || noteData.path.isNotEmpty()) {
                return false
            }
        }
        return true
    }

    fun exportNote(fragment: BookNoteListFragment, noteList: List<NoteSourceEntity>?) {
        this.fragment = fragment
        if (noteList == null) {
            // A null list goes straight to the failure state, and its retry passes null again.
            handleFail(noteList)
            return
        }
        if (checkContentIsEmpty(noteList)) {
            fragment.baseView.showToast("该笔记本无书写内容", false)
            exportLoadingDialog.dismiss()
            return
        }
        this.noteList = noteList
        startTimer()
        val point = Point()
        ScreenInfoUtils.getDisplay(context).getSize(point)
        val w = point.x
        // Height is the display height less 64 px and the title bar height in px; for example 1920
        // - 64 - 120 gives 1736 after toInt.
        val h =
            point.y - 64 - context.resources.getDimension(R.dimen.base_title_height)

        val noteBoardView = generateContentView(context, w, h.toInt())
        noteBoardView.initPadData(w, h.toInt(), arrayListOf(), true, 0)
        // An earlier cancel or failure leaves the scope cancelled, and a launch on it would never
        // run, so a fresh scope is made first.
        checkScope()
        val coroutineExceptionHandler = object :
            CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                logger.error("导出笔记本失败", exception)
                handleFail(noteList)
            }
        }
        scope.launch(coroutineExceptionHandler + Dispatchers.Main) {
            // handleFail swaps this action for a retry, so a new run sets the cancel action again.
            exportLoadingDialog.setNotifyIcon(null,
                { cancelExport() }
            ) {}
            withContext(Dispatchers.IO) {
                if (noteBook.lineType.isNotEmpty()) {
                    generateAuxLine(w, h.toInt())
                }
            }
            val cacheBmList = arrayListOf<PdfPageParams>()
            // Pages are done one at a time, because buildContentBitmap suspends until the shared
            // view has finished loading the page.
            noteList.forEachIndexed { index, noteSourceEntity ->
                exportLoadingDialog.setNotifyMessage("请耐心等候，第${index + 1}页笔记正在导出")
                val path = buildContentBitmap(index, noteBoardView, noteSourceEntity)
                if (path != null) {
                    cacheBmList.add(PdfPageParams(path))
                } else {
                    logger.error("导出笔记本${noteBook.id}失败，page = $index")
                    // One failed page stops the whole export, and no PDF is made.
                    handleFail(noteList)
                    return@launch
                }
            }
            val pdfFileName =
                (context as Activity).intent.getStringExtra("subject_name") + "-" + noteBook.bookName + "-" + noteBook.id
            PdfUtil().generatePdfDocument(
                context,
                noteBook.bookName,
                pdfFileName,
                cacheBmList,
                DOWNLOAD_DIR
            ) { res, _ ->
                if (res) {
                    scope.launch(Dispatchers.IO) {
                        deleteCache(cacheBmList)
                    }
                    exportLoadingDialog.setDialogTitle("导出成功")
                    exportLoadingDialog.setNotifyIcon(true, null) {}
                    exportLoadingDialog.setNotifyMessage("已成功导出到 download/galrizo/$pdfFileName.pdf")
                } else {
                    handleFail(noteList)
                }
            }
        }
    }

    internal fun deleteCache(cacheImageList: List<PdfPageParams>) {
        cacheImageList.forEach {
            val file = File(it.imagePath)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Cancelling first stops the running page loop and the timeout; the retry icon calls
     * exportNote again, which rebuilds the scope through checkScope.
     */
    internal fun handleFail(noteList: List<NoteSourceEntity>?) {
        cancelExport()
        exportLoadingDialog.setDialogTitle("导出失败")
        exportLoadingDialog.setNotifyMessage("导出失败，请重试")
        exportLoadingDialog.setNotifyIcon(false, null) {
            exportNote(fragment, noteList)
        }
    }

    /**
     * The bitmap takes the view's laid-out size, so the view must be measured and laid out before
     * this call.
     */
    private fun getBitmapFromView(v: View): Bitmap {
        val bm = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val cc = Canvas(bm)
        v.draw(cc)
        return bm
    }

    /**
     * waitCount is the number of async loads the page starts, from 0 to 2; the view is captured
     * only after that many signals arrive on the channel.
     */
    internal suspend fun buildContentBitmap(
        index: Int,
        noteView: NoteBoardView,
        sourceEntity: NoteSourceEntity
    ): String? {
        channle?.cancel()
        channle = Channel()
        // The entity id and page index in the name keep each page's cache image apart.
        val saveImagePath = "${context.cacheDir.path}/note_bok_pdf_page_cache_${sourceEntity.id}_${index}.webp"
        val data = NotePageDataBean(sourceEntity)
        noteView.resumeHandwriting(data.path)
        noteView.initImage(data.images, noteView.width, noteView.height)
        logger.debug("开始创建位图${index}")
        return withContext(Dispatchers.IO) {
            // For example, a page with both strokes and images waits for two signals: one from the
            // path-resume listener and one from the photo wall.
            var waitCount = 0
            if (data.path.isNotEmpty()) {
                waitCount++
            }
            if (data.images.isNotEmpty())
                waitCount++
            if (waitCount == 0) {
                val viewBm = getBitmapFromView(noteView) ?: return@withContext null
                FileCacheUtils.saveStemBitmap(saveImagePath, mergeViewBm(viewBm))
                logger.debug("创建位图完成${index}")
                return@withContext saveImagePath
            } else {
                // 等待元数据加载完成
                for (x in 0 until waitCount) {
                    // Suspends until a listener sends; if a signal never comes, only the timeout
                    // or a cancel ends the wait.
                    channle?.receive()
                }
                channle?.close()
                // 获取最终位图
                val viewBm = getBitmapFromView(noteView) ?: return@withContext null
                FileCacheUtils.saveStemBitmap(
                    saveImagePath,
                    mergeViewBm(viewBm)
                )
                logger.debug("创建位图完成${index}")
                return@withContext saveImagePath
            }
        }
    }

    /**
     * Layers a white fill, then the ruled lines, then the page; the input bitmap is recycled here,
     * so callers must not reuse it.
     */
    private fun mergeViewBm(viewBm: Bitmap): Bitmap {
        val resultBm = Bitmap.createBitmap(viewBm.width, viewBm.height, Bitmap.Config.ARGB_8888)
        resultBm.eraseColor(Color.WHITE)
        val canvas = Canvas(resultBm)
        auxBm?.let {
            if (it.isRecycled.not())
                canvas.drawBitmap(
                    it,
                    0f,
                    0f,
                    Paint()
                )
        }
        canvas.drawBitmap(viewBm, 0f, 0f, Paint())
        viewBm.recycle()
        return resultBm
    }

    /**
     * The view is never attached to a window, so it is measured and laid out by hand to at most w
     * by h.
     */
    private fun generateContentView(context: Context, w: Int, h: Int): NoteBoardView {
        val noteBoardView = NoteBoardView(context)
        noteBoardView.measure(
            View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST)
        )
        noteBoardView.layout(0, 0, noteBoardView.measuredWidth, noteBoardView.measuredHeight)
        (noteBoardView.signaturePad as SignaturePad).setOnPathResumeListener {
            scope.launch {
                channle?.send(1)
            }
        }
        (noteBoardView.signaturePad as SignaturePad).setForceResumePath(true)
        noteBoardView.photoWall?.also {
            it.isEnabled = false
            it.setOnInitCompleteListener {
                // Signals one second after the photo wall reports init, so the capture comes at
                // least that long after init.
                scope.launch {
                    withContext(Dispatchers.IO) {
                        delay(1000)
                    }
                    channle?.send(1)
                }
            }
        }
        return noteBoardView
    }

    internal fun generateAuxLine(w: Int, h: Int) {
        // NORMAL_LINE maps to 1 and EN_LINE to 2; any other type maps to 0, and then no ruled-line
        // bitmap is made.
        val lineType = when (noteBook.lineType) {
            NoteBookType.NORMAL_LINE.typeName -> 1
            NoteBookType.EN_LINE.typeName -> 2
            else -> 0
        }
        if (lineType == 0) {
            return
        }
        auxBm = HandwritingFileUtils.getAuxLineBitmap(
            context, w, h, lineType
        )
    }

    internal fun cancelExport() {
        // Cancelling the scope also stops any pending channel sends started from it.
        scope.cancel()
        timer?.cancel()
    }

    internal fun checkScope() {
        if (!scope.isActive) {
            scope = MainScope()
        }
    }

    fun destroy() {
        cancelExport()
        auxBm?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
    }

    /**
     * 10 * 60 * 1000 = 600000 ms.
     */
    private val DELAY_TIME = 10 * 60 * 1000L // 超时时间为10分钟
    /**
     * Replaces any earlier timer; the task runs on the Timer's thread and launches handleFail
     * through the MainScope, so the dialog is updated on the main thread.
     */
    private fun startTimer() {
        timer?.cancel()
        timer = Timer().also {
            it.schedule(object : TimerTask() {
                override fun run() {
                    checkScope()
                    scope.launch {
                        handleFail(noteList)
                    }
                }
            }, DELAY_TIME)
        }
    }
}
