/*
 * Glide transformation that delegates to TransformationUtils.roundedCorners and is keyed in the
 * disk cache by class name and radius.
 */
package com.galrizo.book.lib.utils

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Rounds the corners of a loaded image by radius pixels.
 */
class GlideRoundTransform(private val radius: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius is part of the key, so images rounded with different radii are cached apart.
        // Without it, Glide could return an image rounded with another radius.
        messageDigest.update("GlideRoundTransform$radius".toByteArray())
    }
}
