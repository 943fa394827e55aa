/*
 * Shows each ImageWrapper as a row with an index, an optional title and an answer image fitted to
 * the row's image view. The first bound row measures the view width after layout and caches it in
 * imgW, which later rows reuse. loadImg then either sizes the image from the item's known
 * dimensions or, when a dimension is zero, downloads the bitmap off the main thread to get its
 * proportions. Text sizes and padding switch on MacUtil.isEink().
 */
package com.galrizo.assignment.assignmentdetail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.BaseUiUtil
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.StemUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnswerSolutionAdapter :
    BaseQuickAdapter<ImageWrapper, BaseViewHolder>(R.layout.assignment_item_solution) {
    /**
     * Image view width in pixels, shared by all rows; zero means it has not been measured yet.
     */
    var imgW: Int = 0
    override fun convert(helper: BaseViewHolder, item: ImageWrapper) {
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        val img = helper.getView<AppCompatImageView>(R.id.ivImg)
        tvTitle.textSize = if (MacUtil.isEink()) 18f else 16f

        helper.itemView.setPadding(if (MacUtil.isEink()) 10 else 15, 0, 0, 0)
        helper.getView<TextView>(R.id.tvIndex).textSize = if (MacUtil.isEink()) 19f else 16f
        if (item.showTitle) {
            tvTitle.visibility = View.VISIBLE
            if (!MacUtil.isEink()) {
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_22BA64))
            }

        } else {
            // INVISIBLE keeps the title's layout space, unlike the GONE used for a missing image.
            tvTitle.visibility = View.INVISIBLE
        }

        tvTitle.text = item.titleText
        val imgEntity = item.bean
        // The tag records which item this recycled view currently shows, and the async load checks
        // it before touching the view.
        img.setTag(R.id.ivImg, imgEntity)
        if (imgEntity == null) {
            // When there is no image, a marker is appended to the title and the image view
            // collapses.
            tvTitle.text = "${item.titleText}无"
            img.visibility = View.GONE
        } else {
            img.visibility = View.VISIBLE
            // The image width is only known after layout
            if (imgW == 0) {
                // post waits until after layout so img.width is set; rows bound before the first
                // post runs each post their own measurement.
                img.post {
                    imgW = img.width
                    loadImg(imgEntity, img, imgW)
                }
            } else {
                loadImg(imgEntity, img, imgW)
            }
        }
        helper.setText(R.id.tvIndex, item.index)
    }

    private fun loadImg(imgEntity: ImageItem, img: ImageView, imgViewW: Int) {
        val activity = context

        // Glide.with rejects a destroyed Activity, so loading stops here.
        if (activity is Activity && activity.isDestroyed) {
            return
        }

        if (activity is Activity && activity.isFinishing) {
            return
        }

        // Without a known size the bitmap is loaded first to compute the height
        if (imgEntity.height == 0 || imgEntity.width == 0) {
            // A fresh MainScope is not tied to this view, so the Activity and the tag are checked
            // again after the download.
            MainScope().launch {
                // submit().get() blocks, so it runs on the IO dispatcher; any failure yields null
                // and the coroutine ends without changing the view.
                val bitmap = withContext(Dispatchers.IO) {
                    try {
                        Glide.with(context).asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .load(imgEntity.url)
                                .submit().get()
                    } catch (e: Exception) {
                        null
                    }
                } ?: return@launch
                if (activity is Activity && (activity.isDestroyed || activity.isFinishing)) {
                    return@launch
                }
                // The row may have been rebound to another item during the download, and a stale
                // result is dropped.
                if (img.getTag(R.id.ivImg) != imgEntity) {
                    return@launch
                }
                val height = BaseUiUtil.getHeightByWidthRatio(
                        bitmap.width, bitmap.height, imgViewW
                )
                // The layout params are edited in place so the view takes the computed width and
                // height.
                val params = img.layoutParams
                params.width = imgViewW
                params.height = height
                Glide.with(context).load(imgEntity.url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(imgViewW, height)
                    .into(img)
            }
        } else {
            var imgWCompute = imgEntity.width
            var imgHCompute = imgEntity.height
            // Images wider than the view are scaled to the view width with a height from StemUtil;
            // narrower ones keep their size, so a 300x200 image in an 800-pixel view loads at
            // 300x200.
            if (imgEntity.width!! > imgViewW) {
                imgWCompute = imgViewW
                imgHCompute = StemUtil.getImageH(imgEntity, imgViewW)
            }
            // The chosen width also goes to CommonUtil, which builds the URL that is actually
            // requested.
            Glide.with(context).load(CommonUtil.getImgRealUrl(imgEntity.url, imgWCompute!!))
                    .override(imgWCompute, imgHCompute!!)
                    .into(img)
        }
    }
}
