/*
 * Builds a PhotoWall that fills the given parent and loads its images on demand. When the wall
 * asks to show a path, the image is loaded through the glideCache helper, and the bitmap goes back
 * through the wall's callback. If the requesting activity is already destroyed, the path is saved
 * to PictureSelectCache instead. Setting images, restoring the image list and listening for list
 * length are left to implementers.
 */
package com.galrizo.book.android.view.answerboard

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup

import com.galrizo.book.android.utils.PictureSelectCache
import com.galrizo.book.lib.utils.GlideCacheListener
import com.galrizo.book.lib.utils.glideCache
import com.galrizo.book.lib.utils.toPx
import com.galrizo.photowall.PhotoWall
import com.galrizo.photowall.PhotoWallEntity

interface AnswerPhotoWallImpl {
    fun setImage(path: String)
    fun initImage(entityList: ArrayList<PhotoWallEntity>, w: Int, h: Int)
    fun setSyncImageListLengthListener(l: PhotoWall.OnSyncListLengthListener)
    /**
     * 创建一个 photo wall
     */
    fun createPhotoWall(
        context: Context,
        parent: ViewGroup,
        syncInitSizeListener: PhotoWall.OnSyncInitSizeListener
    ): PhotoWall =
        PhotoWall(context).apply {
            // The wall is added to the parent here, so the returned view is already attached and
            // must not be added again.
            parent.addView(
                this,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            // Two units converted by toPx, used for all four sides.
            val padding = 2.toPx()
            setPadding(padding, padding, padding, padding)
            setOnSyncInitSizeListener(syncInitSizeListener)
            setOnPhotoWallDisplayListener(object : PhotoWall.OnPhotoWallDisplayListener {
                // The context is cast to Activity, so a context that is not an Activity throws a
                // ClassCastException.
                override fun onDisplay(
                    context: Context,
                    path: String,
                    callback: PhotoWall.OnPhotoWallDisplayCallback
                ) {
                    // a destroyed activity can't load images; keep the path in the cache instead
                    if ((context as Activity).isDestroyed) {
                        PictureSelectCache.getInstance()?.saveAnswerCache(path)
                    } else {
                        context.glideCache(path, object : GlideCacheListener {
                            override fun onCacheSuccess(bitmap: Bitmap) {
                                callback.onDisplayCallback(bitmap)
                            }

                            // On failure the callback is never called, so that photo gets no
                            // bitmap.
                            override fun onCacheFailed() {
                            }
                        })
                    }
                }
            })
        }
}
