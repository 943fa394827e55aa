/*
 * Turns handwriting strokes into a cached image file and reports it as an ImageItem through a
 * listener. Both build variants stop early on empty strokes, reuse an image file that already
 * exists at localPath, and otherwise draw the strokes with SignaturePad and save the bitmap before
 * reporting. The first variant passes a new ImageItem to onBuilt or calls onFailed. The second
 * writes the item into the caller's answerImage list and calls onBuilt on every path, whether or
 * not an image was made.
 */
package com.galrizo.assignment.android.assignmentdetail

import android.graphics.Bitmap
import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.utils.HandwritingFileUtils
import com.galrizo.base.signaturepad.SignaturePad
import com.zennevo.base.notepad.SignaturePath

class AnswerImageFactory {

    interface OnStemAnswerImageFactoryListener {
        fun onBuilt(imageItem: ImageItem)
        fun onFailed(msg: String)
    }

    interface OnAnswerImageFactoryListener {
        fun onBuilt()
    }

    /**
     * True only when the list has a non-null first element; an empty list gives false.
     */
    private fun haveAnswerImage(answerImage: ArrayList<ImageItem>) =
        if (!answerImage.isNullOrEmpty()) {
            answerImage[0] != null
        } else false

    /**
     * Returns the path the cache utility reports, and both build methods treat an empty string as
     * a failed save.
     */
    private fun saveBitmap(localPath: String, bitmap: Bitmap?):String {
        return HandwritingFileUtils.saveImageToCache(localPath, bitmap)
    }

    /**
     * The item points at the local file, takes the requested size and always has sort 0.
     */
    private fun createImageItem(localPath: String, width: Int, height: Int): ImageItem {
        return ImageItem().apply {
            this.url = localPath
            this.width = width
            this.height = height
            this.sort = 0
        }
    }

    fun build(
        path: ArrayList<SignaturePath>,
        localPath: String,
        width: Int,
        height: Int,
        l: OnStemAnswerImageFactoryListener
    ) {
        if (path.isNullOrEmpty()) {
            l.onFailed("handwriting is null")
            return
        }

        val localPathBuilt = {
            l.onBuilt(createImageItem(localPath, width, height))
        }

        // A file already at localPath is used as is, without drawing the strokes again, even if
        // they differ from the saved image.
        if (HandwritingFileUtils.fileExists(localPath)){
            localPathBuilt()
        }else{
            SignaturePad.getBitmapFromPaths(localPath, path, width, height) { _, bitmap ->
                var loadedLocalPath = ""
                bitmap?.run {
                    loadedLocalPath = saveBitmap(localPath, this)
                }
                // If there is no bitmap or saving returns an empty path, onFailed is called.
                if (loadedLocalPath.isNotEmpty()) {
                    localPathBuilt()
                } else {
                    l.onFailed("handwriting image save failed")
                }
            }
        }
    }

    fun build(
        path: ArrayList<SignaturePath>,
        answerImage: ArrayList<ImageItem>,
        localPath: String,
        width: Int,
        height: Int,
        l: OnAnswerImageFactoryListener
    ) {
        // No strokes, or an answer image that is already present, both leave answerImage unchanged
        // and end at once with onBuilt.
        if (path.isNullOrEmpty()) {
            l.onBuilt()
            return
        }
        if (haveAnswerImage(answerImage)) {
            l.onBuilt()
            return
        }

        // Clears answerImage before adding, so after success the caller's list holds exactly one
        // item for this image.
        val localPathBuilt = {
            answerImage.clear()
            answerImage.add(createImageItem(localPath, width, height))
            l.onBuilt()
        }

        if (HandwritingFileUtils.fileExists(localPath)){
            localPathBuilt()
        }else{
            SignaturePad.getBitmapFromPaths(localPath, path, width, height) { _, bitmap ->
                var loadedLocalPath = ""
                bitmap?.run {
                    loadedLocalPath = saveBitmap(localPath, this)
                }
                // A failed draw or save leaves answerImage untouched but still calls onBuilt.
                if (loadedLocalPath.isNotEmpty()) {
                    localPathBuilt()
                } else {
                    l.onBuilt()
                }
            }
        }
    }

}
