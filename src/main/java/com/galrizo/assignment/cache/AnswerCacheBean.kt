/*
 * Serializable cache of one answered question: the question bean, its remark cache, the photo wall
 * images and an optional remark id.
 */
package com.galrizo.assignment.cache

import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import com.galrizo.assignment.view.photowall.PhotoWallEntity
import java.io.Serializable

class AnswerCacheBean : Serializable {
    var images: ArrayList<PhotoWallEntity> = ArrayList()
    var bean: AssignmentQuestionBean? = null
    var remarkCache: RemarkCacheBean? = null
    var remarkId: String? = null

    /**
     * The no-argument form leaves images empty and the other fields null.
     */
    constructor()

    constructor(
        bean: AssignmentQuestionBean,
        remarkCache: RemarkCacheBean?,
        images: ArrayList<PhotoWallEntity>,
        remarkId: String? = null
    ) {
        this.bean = bean
        this.remarkCache = remarkCache
        this.images = images
        this.remarkId = remarkId
    }

    /**
     * Only the remark cache and images are printed.
     */
    override fun toString(): String {
        return "AnswerCacheBean(remarkCache=$remarkCache, images=$images)"
    }
}
