/*
 * Holds a remote name, a remark cache, an image list and optional aux content.
 */
package com.galrizo.assignment.cache

import com.galrizo.assignment.view.photowall.PhotoWallEntity

class DiscreteCache(var remoteName: String, var remarkCache: RemarkCacheBean?,
                    var images: ArrayList<PhotoWallEntity>,
                    var auxContent: String? = null) {

    /**
     * Starts with an empty image list and no aux content.
     */
    constructor(remoteName: String, remarkCache: RemarkCacheBean?) : this(remoteName, remarkCache, arrayListOf())
}
