/*
 * Builds width-limited image URLs and formats scores as text. getImageRealUrl picks the resize
 * query by the URL's host, and the deprecated getImgRealUrl forwards to it. The convertScore
 * overloads share one rule: they keep one decimal only when the score has a fraction.
 */
package com.galrizo.book.lib.utils

import android.net.Uri
import java.math.BigDecimal
import java.text.NumberFormat

object CommonUtil {

    /**
     * 处理 imageView2 参数
     * @param w         需要限制宽度
     */
    @Deprecated(
        "废弃",
        ReplaceWith("getImageRealUrl(sourceUrl, w)!!", "com.galrizo.book.lib.utils.CommonUtil.getImageRealUrl")
    )
    fun getImgRealUrl(sourceUrl: String, w: Int): String {
        return getImageRealUrl(sourceUrl, w)!!
    }

    /**
     * 处理 imageView2 参数
     * @param w         需要限制宽度
     */
    fun getImageRealUrl(sourceUrl: String?, w: Int): String? {
        // 图片为空的时候，原样返回
        if (sourceUrl.isNullOrBlank()) return sourceUrl
        // A URL with no host comes back unchanged through the elvis fallback. A host starting with
        // the OSS domain gets an x-oss-process resize, and any other host gets imageView2, so
        // width 857 appends ?imageView2/2/w/857.
        return with(sourceUrl) {
            //阿里云地址，只需要改w
            with(Uri.parse(this).host) {
                when {
                    //没有host，则原样返回
                    this == null -> null
                    //阿里云则用 x-oss-process 参数
                    startsWith("oss-galrizo-assignment.galrizo.com") -> "$sourceUrl?x-oss-process=image/resize,w_$w,mfit"
                    else -> "$sourceUrl?imageView2/2/w/$w"
                }
            } ?: sourceUrl
        }
    }

    /**
     * 处理 imageView2 参数
     * @param sourceUrl
     * @param w         需要限制宽度
     */
    fun getZeroImgRealUrl(sourceUrl: String, w: Int): String {
        // A width of zero or less leaves the URL unchanged.
        return if (w > 0) "$sourceUrl?imageView2/2/w/$w" else sourceUrl
    }

    fun convertScore(score: Float): String {
        val numberInstance = NumberFormat.getNumberInstance()
        numberInstance.maximumFractionDigits = 1
        // score % 1 is the fractional part, so 4.56 prints as 4.6 in the default locale's format,
        // while 5.0 prints as 5.
        return if (score % 1 > 0) {
            //小数
            numberInstance.format(score)
        } else {
            //整数
            score.toInt().toString()
        }
    }

    fun convertScore(score: String): String {
        // A string that is not a number makes toFloat throw NumberFormatException.
        val scoreF = score.toFloat()
        val numberInstance = NumberFormat.getNumberInstance()
        numberInstance.maximumFractionDigits = 1
        return if (scoreF % 1 > 0) {
            //小数
            numberInstance.format(scoreF)
        } else {
            //整数
            scoreF.toInt().toString()
        }
    }

    fun convertScore(score: BigDecimal): String {
        return convertScore(score.toFloat())
    }
}
