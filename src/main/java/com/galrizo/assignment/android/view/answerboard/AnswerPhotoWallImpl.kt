/*
 * Creates a PhotoWall inside a given parent and wires how it loads images, leaving image setup and
 * length listening to implementers. createPhotoWall adds the wall to parent itself, so callers use
 * the returned view without adding it again.
 */
package com.galrizo.assignment.android.view.answerboard

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.galrizo.assignment.android.utils.PictureSelectCache
import com.galrizo.assignment.utils.GlideCacheListener
import com.galrizo.assignment.utils.glideCache
import com.galrizo.assignment.utils.toPx
import com.galrizo.photowall.PhotoWall
import com.galrizo.assignment.view.photowall.PhotoWallEntity

interface AnswerPhotoWallImpl {
    fun createPhotoWall(
        context: Context,
        parent: ViewGroup,
        syncInitSizeListener: PhotoWall.OnSyncInitSizeListener
    ): PhotoWall {
        val photoWall = PhotoWall(context)
        parent.addView(
            photoWall,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        photoWall.setPadding(2.toPx(), 2.toPx(), 2.toPx(), 2.toPx())
        photoWall.setOnSyncInitSizeListener(syncInitSizeListener)
        photoWall.setOnPhotoWallDisplayListener(object :
            PhotoWall.OnPhotoWallDisplayListener {
            override fun onDisplay(
                context: Context,
                path: String,
                callback: PhotoWall.OnPhotoWallDisplayCallback
            ) {
                // The display context must be an Activity or this cast throws; when that activity
                // is already destroyed, the path is only stored in PictureSelectCache and no
                // bitmap is delivered.
                val activity = context as Activity
                if (activity.isDestroyed) {
                    PictureSelectCache.getInstance()?.saveAnswerCache(path)
                } else {
                    // On a successful Glide cache load the bitmap goes back to the wall through
                    // callback; a failure does nothing, so that photo's callback is never invoked.
                    glideCache(context, path, object : GlideCacheListener {
                        override fun onCacheSuccess(bitmap: Bitmap) {
                            callback.onDisplayCallback(bitmap)
                        }

                        override fun onCacheFailed() {
                        }
                    })
                }
            }
        })
        return photoWall
    }

    fun initImage(entityList: ArrayList<PhotoWallEntity>, w: Int, h: Int)

    fun setImage(path: String)

    fun setSyncImageListLengthListener(l: PhotoWall.OnSyncListLengthListener)
}
