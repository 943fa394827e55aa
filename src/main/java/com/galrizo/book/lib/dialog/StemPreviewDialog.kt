/*
 * Shows a stem image full-screen with zoom controls. The image comes either from a list of
 * ImageItems merged off the main thread or from a ready Bitmap. Both entry points call show()
 * first and then hand the bitmap to the ZoomImageView, setting its maximum scale from the screen
 * width before the image. The minus and plus buttons step the scale by 0.25, and the view's scale
 * callback keeps each button's enabled state and the percentage label in step with the current
 * scale.
 */
package com.galrizo.book.lib.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.utils.ScreenInfoUtils
import com.galrizo.book.lib.view.ZoomImageView
import com.galrizo.book.lib.wrongreform.StemMergeDelegate
import com.galrizo.scholl_book_library.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Description:题干预览
 */
class StemPreviewDialog(context: Context) :
  Dialog(context, R.style.BookMaterialsDialog) {

  //题干合并代理类
  private val stemMergeDelegate = StemMergeDelegate()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    this.window?.requestFeature(Window.FEATURE_NO_TITLE)
    this.setContentView(R.layout.book_dialog_stem_preivew)
    this.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
    this.window?.setLayout(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )
    this.window?.setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    this.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    initView()
  }

  private fun initView() {
    findViewById<ImageView>(R.id.iv_reduce).setOnClickListener {
      reduce()
    }
    findViewById<ImageView>(R.id.iv_add).setOnClickListener {
      add()
    }
    findViewById<ImageView>(R.id.iv_close).setOnClickListener {
      close()
    }
    findViewById<ZoomImageView>(R.id.ziv_preview).onScaleSyncListener = (object :
      ZoomImageView.OnScaleSyncListener {
      override fun syncScale(scale: Float) {
        // At scale 1.0 the minus button is greyed out and not clickable, and at mScaleMax the plus
        // button is. The label shows the whole percent, so 1.5 becomes 150%.
        val reduceIsMin = (scale == 1.0f)
        findViewById<ImageView>(R.id.iv_reduce).setImageResource(if (reduceIsMin) R.drawable.assignment_ic_stem_narrow_dis else R.drawable.assignment_ic_stem_narrow)
        findViewById<ImageView>(R.id.iv_reduce).isClickable = !reduceIsMin

        val addIsMin = (scale == findViewById<ZoomImageView>(R.id.ziv_preview).mScaleMax)
        findViewById<ImageView>(R.id.iv_add).setImageResource(if (addIsMin) R.drawable.assignment_ic_stem_enlarge_dis else R.drawable.assignment_ic_stem_enlarge)
        findViewById<ImageView>(R.id.iv_add).isClickable = !addIsMin

        findViewById<TextView>(R.id.tv_percentage).text = (scale * 100).toInt().toString() + "%"
      }
    })
  }

  private fun reduce() {
    var scale = findViewById<ZoomImageView>(R.id.ziv_preview).scale
    // Clamps at 1.0: from 1.1 the next step is 1.0, not 0.85.
    scale = if (scale - 0.25f < 1.0f) 1.0f else scale - 0.25f
    findViewById<ZoomImageView>(R.id.ziv_preview).scale(scale)
  }

  private fun add() {
    val scale = findViewById<ZoomImageView>(R.id.ziv_preview).scale + 0.25f
    findViewById<ZoomImageView>(R.id.ziv_preview).scale(scale)
  }

  private fun close() {
    dismiss()
  }

  fun previewImageItem(imageList: ArrayList<ImageItem>, padWidth: Int) {
    show()
    // Merging runs on the IO dispatcher and the result is applied back on Main. If mergeStem
    // returns null, the preview is left without an image.
    GlobalScope.launch(Dispatchers.Main) {
      val bitmap = withContext(Dispatchers.IO) {
        stemMergeDelegate.mergeStem(context, imageList, padWidth)
      }
      bitmap?.apply {
        setZoomImageView(this)
      }
    }
  }

  fun previewBitmap(bm: Bitmap) {
    show()
    setZoomImageView(bm)
  }

  private fun setZoomImageView(bm: Bitmap) {
    // The maximum is set before the image so that it is in place when the image is shown.
    findViewById<ZoomImageView>(R.id.ziv_preview).mScaleMax = getMaxScale(bm)
    findViewById<ZoomImageView>(R.id.ziv_preview).setImage(bm)
  }

  private fun getMaxScale(bm: Bitmap): Float {
    // Maximum zoom is the scale that fits the bitmap to the screen width. A 1200 px screen and a
    // 600 px bitmap give 2.0, or 1.75 when MacUtil.isEink() is true.
    val scale = ScreenInfoUtils.getScreenWidth(context).toFloat() / bm.width.toFloat()
    return if (MacUtil.isEink()) scale - 0.25f else scale
  }

  override fun show() {
    super.show()
    // Called after super.show(), which runs onCreate on the first show, so the content view and
    // its ZoomImageView exist by this point.
    findViewById<ZoomImageView>(R.id.ziv_preview).release()
  }

  override fun dismiss() {
    super.dismiss()
    findViewById<ZoomImageView>(R.id.ziv_preview).release()
  }
}
