/*
 * Makes sure an answer has an image: when there are handwriting paths and answerImage has no first
 * image, it replaces the list with one ImageItem for localPath. An existing file at localPath is
 * reused; otherwise SignaturePad renders the paths to a bitmap that is saved there. build is the
 * entry point, it changes answerImage in place, and each branch ends in one onBuilt call.
 */
package com.galrizo.book.android.utils

import android.graphics.Bitmap
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.api.response.ImageItem
import com.galrizo.book.lib.utils.HandwritingFileUtils
import com.zennevo.base.notepad.SignaturePath

class AnswerImageFactory {

    /**
     * Only the first entry is checked for null; later entries are not looked at.
     */
    private fun haveAnswerImage(answerImage: ArrayList<ImageItem>): Boolean {
        return answerImage.isNotEmpty() && answerImage[0] != null
    }

    /**
     * Maps a null save result to an empty string, which build treats as failure.
     */
    private fun saveBitmap(localPath: String, bitmap: Bitmap): String {
        return HandwritingFileUtils.saveImageToCache(localPath, bitmap) ?: ""
    }

    private fun createImageItem(localPath: String, width: Int, height: Int): ImageItem {
        val imageItem = ImageItem()
        imageItem.url = localPath
        imageItem.width = width
        imageItem.height = height
        // Sort is 0 because this item becomes the only entry in the list.
        imageItem.sort = 0
        return imageItem
    }

    fun build(
        path: ArrayList<SignaturePath>,
        answerImage: ArrayList<ImageItem>,
        localPath: String,
        width: Int,
        height: Int,
        l: OnAnswerImageFactoryListener,
    ) {
        // With no strokes there is nothing to render, so answerImage stays untouched.
        if (path.isEmpty()) {
            l.onBuilt()
            return
        }
        if (haveAnswerImage(answerImage)) {
            l.onBuilt()
            return
        } else {
            // Replaces the answer images with the single image at localPath and notifies the listener
            fun localPathBuilt(){
                answerImage.clear()
                answerImage.add(createImageItem(localPath, width, height))
                l.onBuilt()
            }

            if (HandwritingFileUtils.fileExists(localPath)) {
                localPathBuilt()
            }else{
                // The bitmap is drawn at the given width and height, and the result comes back
                // through the callback, whose key argument is not used.
                SignaturePad.getBitmapFromPaths(localPath, path, width, height, object : SignaturePad.OnGetBitmapFromPathCallback {
                    override fun onGetBitmapFromPathCallback(key: String, bitmap: Bitmap?) {
                        // If there is no bitmap, or saving returns an empty path, answerImage
                        // is left as is and the listener is still notified.
                        val localPathTemp = if (bitmap != null) saveBitmap(localPath, bitmap) else ""
                        if (localPathTemp.isNotEmpty()) {
                            localPathBuilt()
                        } else {
                            l.onBuilt()
                        }
                    }
                })
            }

        }

    }

    interface OnAnswerImageFactoryListener {
        fun onBuilt()
    }
}
