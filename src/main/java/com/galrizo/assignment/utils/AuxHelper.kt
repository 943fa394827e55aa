/*
 * Resizes an ImageView to the pad's width and height and fills it with the auxiliary-line bitmap
 * that HandwritingFileUtils builds for the given auxType.
 */
package com.galrizo.assignment.utils

import android.widget.ImageView

import com.galrizo.assignment.cache.PadWH
import com.galrizo.assignment.datasource.bean.AuxContent

/**
 * 辅助线帮助类
 */
object AuxHelper {

  /**
   * 设置辅助线
   */
  fun setAuxLine(
    auxImg: ImageView?,
    auxContent: AuxContent,
    padWH: PadWH
  ) {
    if (auxImg == null) {
      return
    }

    // An auxType of 0 or a zero pad dimension clears the image instead of drawing lines.
    if (auxContent.auxType == 0 || padWH.padW == 0 || padWH.padH == 0) {
      auxImg.setImageBitmap(null)
      return
    }
    val params = auxImg.layoutParams
    params.width = padWH.padW
    params.height = padWH.padH
    val bitmap = HandwritingFileUtils.getAuxLineBitmap(
      auxImg.context,
      padWH.padW,
      padWH.padH,
      auxContent.auxType
    )

    // A null or recycled bitmap leaves the image that was set before.
    bitmap?.takeIf {
      !it.isRecycled
    }?.let {
      auxImg.setImageBitmap(it)
    }
  }
}
