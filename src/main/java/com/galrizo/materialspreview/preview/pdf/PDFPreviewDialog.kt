/*
 * Previews a PDF. A path not starting with http is opened at once. Any other url is first
 * downloaded into a pdf folder under the cache directory through DownloadLimitManager, whose state
 * updates drive the progress indicator and error toast. open keeps a read-only file descriptor and
 * a PdfRenderer open, and PageAdapter reads from them to draw each page into a bitmap as the list
 * scrolls. close releases both, and it runs before each new file and on dismiss.
 */
package com.galrizo.materialspreview.preview.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.materialspreview.download.DownloadInfo
import com.galrizo.materialspreview.download.DownloadLimitManager
import com.galrizo.materialspreview.download.DownloadState
import com.galrizo.materialspreview.preview.BasePreviewDialog
import java.io.File
import java.io.IOException

/**
 * PDF 预览：网络文件先下载到缓存目录，再由 [PdfRenderer] 按页画到列表中
 */
class PDFPreviewDialog(
    context: Context,
    l: OnLifeCycleListener,
    isEInk: Boolean? = false
) : BasePreviewDialog(context, l, isEInk) {

    private lateinit var pageList: RecyclerView
    /**
     * Stay open while the adapter renders pages; both are null when no file is open.
     */
    private var descriptor: ParcelFileDescriptor? = null
    private var renderer: PdfRenderer? = null

    override fun initChildView() {
        pageList = RecyclerView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutManager = LinearLayoutManager(context)
        }
        contentLayout.addView(pageList)
    }

    override fun loadMaterials(url: String) {
        progressShow()
        // Anything not starting with http is treated as a local file path.
        if (!url.startsWith("http")) {
            open(File(url))
            return
        }
        val folder = File(context.cacheDir, "pdf").absolutePath
        DownloadLimitManager.getInstance().download(url, folder, object : DownloadLimitManager.OnDownloadLimitListener {
            override fun onStateSync(info: DownloadInfo) {
                when (info.downloadState) {
                    // Progress in percent, skipped while the total is unknown or zero; e.g. 512 of
                    // 2048 bytes gives 25.
                    DownloadState.DOWNLOAD_LOADING ->
                        if (info.total > 0) onLoadProgress((info.progress * 100 / info.total).toInt())
                    // A finished download is only opened if the dialog is still showing.
                    DownloadState.DOWNLOAD_COMPLETE -> if (isShowing) open(File(info.filePath))
                    DownloadState.DOWNLOAD_ERROR -> {
                        progressHide()
                        toast("文件下载失败")
                    }
                    else -> {
                    }
                }
            }
        })
    }

    private fun open(file: File) {
        // Releases any earlier renderer and descriptor before they are replaced by the new file's.
        close()
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            renderer = PdfRenderer(descriptor!!)
            pageList.adapter = PageAdapter(renderer!!)
        } catch (e: IOException) {
            e.printStackTrace()
            toast("文件打开失败")
        } catch (e: SecurityException) {
            e.printStackTrace()
            toast("文件打开失败")
        }
        // Runs on success and after both caught failures, so the indicator is hidden in each of
        // those cases.
        progressHide()
    }

    private fun close() {
        // The adapter is dropped before the renderer closes, so no binding reaches a closed
        // renderer.
        pageList.adapter = null
        renderer?.close()
        renderer = null
        descriptor?.close()
        descriptor = null
    }

    override fun dismiss() {
        super.dismiss()
        close()
    }

    /**
     * 每页按列表宽度渲染成位图
     */
    private class PageAdapter(private val renderer: PdfRenderer) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Each item is a full-width ImageView whose height follows the bitmap's aspect ratio
         * through adjustViewBounds.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val iv = ImageView(parent.context).apply {
                adjustViewBounds = true
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            return object : RecyclerView.ViewHolder(iv) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Renders at the list's width, falling back to the screen width while the list hasn't
            // been measured.
            val width = (holder.itemView.parent as? ViewGroup)?.width?.takeIf { it > 0 }
                ?: holder.itemView.resources.displayMetrics.widthPixels
            // PdfRenderer allows one open page at a time, so the page is closed in finally even if
            // rendering throws.
            val page = renderer.openPage(position)
            try {
                // Height keeps the page's aspect ratio with integer math; e.g. width 1080 on a 612
                // by 792 page gives 1080 * 792 / 612 = 1397.
                val bitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
                // Filled white first because render draws only the page content, and unpainted
                // pixels would stay transparent.
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                (holder.itemView as ImageView).setImageBitmap(bitmap)
            } finally {
                page.close()
            }
        }

        override fun getItemCount(): Int = renderer.pageCount
    }
}
