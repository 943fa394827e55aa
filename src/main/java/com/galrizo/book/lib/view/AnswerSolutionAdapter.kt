/*
 * Binds ImageWrapper rows into a load-more list, where each row shows a title, an index and either
 * an image or a text block, with sizes and padding switched for e-ink devices. convert picks what
 * is visible and passes image rows to loadImg. The image view width is measured once and kept in
 * imgW for later rows. loadImg keeps one coroutine per ImageView in imgJobs, and a new load
 * replaces the old one.
 */
package com.galrizo.book.lib.view

import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.api.response.ImageRaw
import com.galrizo.book.lib.utils.AppUtils
import com.galrizo.book.lib.utils.BaseUiUtil
import com.galrizo.book.lib.utils.CommonUtil
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.utils.StemUtil
import com.galrizo.scholl_book_library.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnswerSolutionAdapter : BaseQuickAdapter<ImageWrapper, BaseViewHolder>(R.layout.book_item_answer_solution), LoadMoreModule {
    protected override fun convert(helper: BaseViewHolder, item: ImageWrapper) {
        val tvTitle: TextView = helper.getView(R.id.tvTitle)
        val imgView: AppCompatImageView = helper.getView(R.id.ivImg)
        val content: AppCompatTextView = helper.getView(R.id.text)
        tvTitle.textSize = if (MacUtil.isEink()) 18f else 16f
        helper.itemView.setPadding(if (MacUtil.isEink()) 10 else 15, 0, 0, 0)
        helper.getView<TextView>(R.id.tvIndex).textSize = if (MacUtil.isEink()) 19f else 16f

        if (item.showTitle) {
            tvTitle.visibility = VISIBLE

            if (!MacUtil.isEink())
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_22BA64))
        } else
            tvTitle.visibility = INVISIBLE //占住位置
        tvTitle.text = item.titleText

        // Image takes priority: a non-null bean shows only the image; otherwise non-empty text
        // shows only the text, and with neither, both are hidden and the title gets 无 appended.
        val (imageIsVisible, textIsVisible) = if (item.bean != null) {
            item.bean?.let { bean ->
                if (imgW == 0) {
                    imgView.post {
                        imgW = imgView.width
                        loadImg(bean, imgView, imgW)
                    }
                } else
                    loadImg(bean, imgView, imgW)
            }
            Pair(VISIBLE, GONE)
        } else {
            if (item.text.isNotEmpty()) {
                content.text = item.text
                Pair(GONE, VISIBLE)
            } else {
                tvTitle.text = "${item.titleText}无"
                Pair(GONE, GONE)
            }
        }

        imgView.visibility = imageIsVisible
        content.visibility = textIsVisible

        helper.setText(R.id.tvIndex, item.index)
    }

    /**
     * Shared by all rows; it stays 0 until a posted read sets it, so every row bound before that
     * posts its own read.
     */
    var imgW: Int = 0

    private val imgJobs = HashMap<ImageView, Job>()

    private fun loadImg(imgEntity: ImageRaw, img: ImageView, imgViewW: Int) {
        var viewW = imgViewW
        val viewH: Int
        // Cancelling the previous job for this view stops an earlier, slower load from writing
        // into a recycled row.
        imgJobs.remove(img)?.cancel()
        if (imgEntity.height == 0 || imgEntity.width == 0) {
            // Size unknown: fetch the bitmap first to compute the height from its aspect ratio
            imgJobs[img] = MainScope().launch {
                // The coroutine runs on the main scope, so the context is checked before Glide is
                // touched.
                if (AppUtils.isDestroy(context)) return@launch
                val loadBitmap = try {
                    withContext(Dispatchers.IO) {
                        return@withContext Glide.with(context).asBitmap().diskCacheStrategy(
                            DiskCacheStrategy.DATA).load(imgEntity.url).submit().get()
                    }
                } catch (e: Exception) {
                    // On a failed fetch the view keeps its old size and no image is set.
                    null
                }
                loadBitmap?.let { bitmap ->
                    val resH = BaseUiUtil.getHeightByWidthRatio(bitmap.width, bitmap.height, viewW)
                    img.layoutParams.apply {
                        width = viewW
                        height = resH
                    }
                    // The context may have been destroyed during the IO fetch, so it is checked
                    // again.
                    if (AppUtils.isDestroy(context)) return@launch
                    Glide.with(context).load(imgEntity.url).diskCacheStrategy(DiskCacheStrategy.DATA).override(viewW,
                        resH).into(img)
                }
            }
            return
        } else {
            val resW = imgEntity.width
            val resH = imgEntity.height
            // Images wider than the view are scaled to viewW with StemUtil choosing the height;
            // narrower ones keep their own size, e.g. 200x100 in a 600-wide view stays 200x100.
            if (imgEntity.width > viewW) {
                viewH = StemUtil.getImageH(ImageItem().apply {
                    height = imgEntity.height
                    width = imgEntity.width
                    sort = imgEntity.sort
                    url = imgEntity.url
                }, viewW)
            } else {
                //小图
                viewW = resW
                viewH = resH
            }
        }
        if (AppUtils.isDestroy(context)) return
        // override sizes the decoded bitmap to the computed box, and the URL is built from the
        // final viewW.
        Glide.with(context).load(CommonUtil.getImageRealUrl(imgEntity.url, viewW)!!).override(viewW, viewH).into(img)
    }
}
