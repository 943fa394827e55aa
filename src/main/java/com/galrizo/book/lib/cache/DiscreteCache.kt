/*
 * Pairs one remark cache with a list of photo wall images.
 */
package com.galrizo.book.lib.cache

import com.galrizo.photowall.PhotoWallEntity

class DiscreteCache {
    var images: ArrayList<PhotoWallEntity> = arrayListOf()
    var remarkCache: RemarkCacheBean? = null

    constructor()
    constructor(remarkCache: RemarkCacheBean?) {
        this.remarkCache = remarkCache
    }

    constructor(remarkCache: RemarkCacheBean?, images: ArrayList<PhotoWallEntity>?) {
        this.remarkCache = remarkCache
        // A null or empty argument keeps the default empty list, so images is never null.
        if (!images.isNullOrEmpty()) {
            this.images = images
        }
    }
}
