/*
 * Sets up a PhotoWall to show a list of photo entries for display. The five-argument method sizes
 * and pads the view, and hides it when there are no entries. Otherwise it loads each requested
 * image through glideCache and passes the entries, size and scale to the wall. The Triple overload
 * only unpacks its values and delegates with a scale of 1.
 */
package com.galrizo.assignment.view.photowall

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.galrizo.assignment.utils.GlideCacheListener
import com.galrizo.assignment.utils.glideCache
import com.galrizo.assignment.utils.toPx
import com.galrizo.photowall.PhotoWall

/**
 * 图片是图片墙
 */
interface PhotoWallReviewImpl {

    /**
     * The Triple carries width, height and entries, in that order; the parent scale is
     * fixed at 1.
     */
    fun photoWallInit(photoWall: PhotoWall, triple: Triple<Int, Int, ArrayList<PhotoWallEntity>>) {
        photoWallInit(photoWall, triple.third, 1f, triple.first, triple.second)
    }

    fun photoWallInit(photoWall: PhotoWall, data: ArrayList<PhotoWallEntity>, parentScale: Float, width: Int, height: Int?) {
        // A width of 0 becomes -1, the Android value for MATCH_PARENT: width 0 gives a full-width
        // wall, width 300 stays 300.
        val w = if (width == 0) {
            -1
        } else width

        // A null height likewise becomes -1 (MATCH_PARENT).
        val h = height ?: -1

        photoWall.layoutParams.apply {
            this.width = w
            this.height = h
        }

        val padding = 2.toPx()

        photoWall.setPadding(padding, padding, padding, padding)

        // Size and padding are applied before this check, so even a hidden wall gets them.
        if (data.isEmpty()) {
            photoWall.visibility = View.GONE
            return
        }

        photoWall.isEnabled = false

        photoWall.visibility = View.VISIBLE
        photoWall.setOnPhotoWallDisplayListener(object : PhotoWall.OnPhotoWallDisplayListener {
            override fun onDisplay(context: Context, path: String, callback: PhotoWall.OnPhotoWallDisplayCallback) {
                glideCache(context, path, object : GlideCacheListener {
                    // A failed load never calls the callback, so that path gets no bitmap.
                    override fun onCacheFailed() {
                    }

                    override fun onCacheSuccess(bitmap: Bitmap) {
                        callback.onDisplayCallback(bitmap)
                    }
                })
            }
        })
        // The same -1 size values written to the layout params are passed on here.
        photoWall.initImage(data, w, h, parentScale)
    }
}
