/*
 * Scales bitmaps to exact target sizes and checks them against the 4096-pixel e-ink limit.
 */
package com.galrizo.assignment.utils

import android.graphics.Bitmap
import android.graphics.Matrix

object BitmapUtils {

  /**
   * Each axis is scaled on its own, so the aspect ratio can change. For example, 1000x500 to
   * 500x500 uses scales of 0.5 and 1.0. When the size already matches, the same instance is
   * returned.
   */
  fun zoomImg(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
    //如果尺寸不正确，进行缩放
    if (abnormalSize(bm, newWidth, newHeight)) {
      // 获得图片的宽高
      val width = bm.width
      val height = bm.height
      // 计算缩放比例
      val scaleWidth = (newWidth.toFloat() / width)
      val scaleHeight = (newHeight.toFloat() / height)
      // 取得想要缩放的matrix参数
      val matrix = Matrix()
      matrix.postScale(scaleWidth, scaleHeight)
      // 得到新的图片
      return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
    }

    return bm
  }


  /**
   * 图片尺寸是否与目标尺寸不一致
   */
  fun abnormalSize(bm: Bitmap, newWidth: Int, newHeight: Int): Boolean {
    return bm.width != newWidth || bm.height != newHeight
  }

  /**
   * 宽或者高是否超过墨水屏的4096限制
   */
   fun greaterThanEInkLimit(bitmap: Bitmap): Boolean {
    // The check is strict, so a side of exactly 4096 passes.
    return bitmap.width > 4096 || bitmap.height > 4096
  }


}
