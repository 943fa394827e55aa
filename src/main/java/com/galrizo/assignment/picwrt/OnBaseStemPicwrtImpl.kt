/*
 * Builds an answer preview by merging the stem images through StemMergeDelegate, loading the
 * answer image, and drawing the answer over the stem. createBitmap does this work on the IO
 * dispatcher and passes the result to the caller's callback back on the main dispatcher.
 * loadAnswerBitmap turns the glideCache listener's callbacks into a suspending call by waiting on
 * a channel. checkBitmap shows a failure toast instead of calling back when no bitmap came out.
 */
package com.galrizo.assignment.picwrt

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.assignment.StemMergeDelegate
import com.galrizo.assignment.toast.AssignmentToast
import com.galrizo.assignment.utils.CommonUtil
import com.galrizo.assignment.utils.GlideCacheListener
import com.galrizo.assignment.utils.glideCache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

interface OnBaseStemPicwrtImpl {

    /**
     * 题干和答案图片合成并预览答案
     */
    fun createBitmap(
        context: Context,
        stemImages: ArrayList<ImageItem>,
        answerImage: ImageItem?,
        padWidth: Int,
        callback: (bitmap: Bitmap) -> Unit
    ) {
        // The callback and the toast in checkBitmap run on the main dispatcher, while loading and
        // merging are moved to IO.
        GlobalScope.launch(Dispatchers.Main) {
            val original = withContext(Dispatchers.IO) {
                val bgBitmap = StemMergeDelegate().mergeStem(context, stemImages, padWidth)

                val fgBitmap = loadAnswerBitmap(context, answerImage, padWidth)

                // If only one of the two bitmaps is usable, it is returned as it is, so the result
                // is null only when both are missing or recycled.
                mergeBitmap(bgBitmap, fgBitmap)
            }

            checkBitmap(original, callback)
        }
    }

    private fun checkBitmap(original: Bitmap?, callback: (bitmap: Bitmap) -> Unit) {
        if (original == null) {
            AssignmentToast.fail("图片预览失败")
        } else {
            callback(original)
        }
    }

    private fun mergeBitmap(backBitmap: Bitmap?, frontBitmap: Bitmap?): Bitmap? {
        if (backBitmap == null || backBitmap.isRecycled) {
            // 背景图为空或已回收，无法合图
            return frontBitmap
        }

        if (frontBitmap == null || frontBitmap.isRecycled) {
            // 答案图为空或已回收，无法合图
            return backBitmap
        }

        // A mutable ARGB_8888 copy is needed for the Canvas, and it leaves the stem bitmap
        // unchanged.
        val tempBitmap = backBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val tempCanvas = Canvas(tempBitmap)
        // The whole answer image is scaled to the stem's full size. For example, a 500x300 answer
        // drawn on a 1000x2000 stem is stretched to 1000x2000.
        val dst = Rect(0, 0, backBitmap.width, backBitmap.height)
        tempCanvas.drawBitmap(
            frontBitmap,
            Rect(
                0,
                0,
                frontBitmap.width,
                frontBitmap.height
            ), dst, null
        )

        return tempBitmap
    }

    private suspend fun loadAnswerBitmap(
        context: Context,
        answerImage: ImageItem?,
        padWidth: Int
    ): Bitmap? {
        // This channel has no buffer, so each send suspends until a receive takes the value. For
        // that reason every send runs in its own launched coroutine.
        val c = Channel<Bitmap?>()
        var result: Bitmap? = null

        // 加载答案图片，结果（失败为 null）通过 channel 传回
        fun downloadBitmap() {
            if (answerImage != null && !answerImage.url.isNullOrEmpty()) {
                glideCache(context, CommonUtil.getImgRealUrl(answerImage.url, padWidth),
                    object :
                        GlideCacheListener {
                        override fun onCacheFailed() {
                            GlobalScope.launch {
                                c.send(null)
                            }
                        }

                        override fun onCacheSuccess(bitmap: Bitmap) {
                            GlobalScope.launch {
                                c.send(bitmap)
                            }
                        }
                    })
            } else {
                GlobalScope.launch {
                    c.send(null)
                }
            }
        }

        val load = GlobalScope.launch {
            downloadBitmap()
            result = c.receive()
        }
        // join returns only after the receive has stored a value in result, which is null when the
        // load failed or there was no URL.
        load.join()

        return result
    }
}
