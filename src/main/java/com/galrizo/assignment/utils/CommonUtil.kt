/*
 * Converts mark results into scores, adds a resize query to image URLs based on their host, and
 * formats scores with at most one decimal.
 */
package com.galrizo.assignment.utils

import android.net.Uri

import com.galrizo.api.response.AssignmentMarkResultEnum

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat

object CommonUtil {

  /**
   * 由标记结果判断
   */
  fun getScoreByMark(markResult: AssignmentMarkResultEnum?, fullScore: BigDecimal): BigDecimal {
    return if (null == markResult) {
      BigDecimal(0)
    } else when (markResult) {
      AssignmentMarkResultEnum.ALL_CORRECT -> {
        fullScore
      }
      AssignmentMarkResultEnum.PARTIALLY_CORRECT -> {
        // Half credit is rounded to one decimal with HALF_UP. For example, 5 gives 2.5 and 3.25
        // gives 1.6.
        fullScore.divide(BigDecimal(2), 1, RoundingMode.HALF_UP)
      }
      AssignmentMarkResultEnum.INCORRECT -> {
        BigDecimal(0)
      }
      else -> {
        BigDecimal(0)
      }
    }
  }

  /**获取图片请求实际的链接*/
  fun getImgRealUrl(sourceUrl: String, w: Int): String {
    val host = Uri.parse(sourceUrl).host
    return host?.let {
      // The host prefix chooses between two resize query formats. A URL without a host is returned
      // unchanged.
      if (it.startsWith("files-bucket.example")) {
        "$sourceUrl?x-oss-process=image/resize,w_$w,mfit"
      } else {
        "$sourceUrl?imageView2/2/w/$w"
      }
    } ?: sourceUrl
  }

  fun convertScore(score: Float): String {
    val nf = NumberFormat.getNumberInstance()
    nf.maximumFractionDigits = 1
    // Whole values drop the fraction, so 3.0 becomes "3". Otherwise NumberFormat keeps one digit
    // using the default locale's separator.
    return if (score % 1.0f > 0) {
      nf.format(score)
    } else {
      score.toInt().toString()
    }
  }

  fun convertScore(score: String): String {
    // A non-numeric string throws NumberFormatException.
    return convertScore(score.toFloat())
  }

  fun convertScore(score: BigDecimal): String {
    return convertScore(score.toFloat())
  }
}
