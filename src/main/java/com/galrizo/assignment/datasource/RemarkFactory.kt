/*
 * Converts between stored remark data and what a handwriting board and photo wall use: container
 * width and height, a list of signature paths and, optionally, images parsed from a JSON string.
 * The generateRemarkCache overloads unpack a RemarkCacheBean and fill missing parts with zeros or
 * empty lists. generateRemarkLocal packs width, height and paths back into a new bean.
 */
package com.galrizo.assignment.datasource

import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.cache.FourTimes
import com.galrizo.assignment.cache.RemarkCacheBean
import com.galrizo.assignment.database.entity.RemarkDataValue
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.assignment.view.photowall.PhotoWallEntity
import com.zennevo.base.notepad.SignaturePath

object RemarkFactory {

    /**
     * A null, empty or whitespace-only string returns null, so GsonUtils is never given blank
     * input.
     */
    fun createCacheRemarkImages(remarkImageDataString: String?): List<PhotoWallEntity>? {
        return if (remarkImageDataString.isNullOrBlank()) {
            null
        } else {
            GsonUtils.toList(remarkImageDataString, PhotoWallEntity::class.java)
        }
    }

    fun generateRemarkCache(remarkCacheBean: RemarkCacheBean?, imageRemark: String?):
            FourTimes<Int, Int, List<SignaturePath>, List<PhotoWallEntity>> {
        // A missing bean or rect gives 0 here, so the caller gets (0, 0, empty lists) rather than
        // null.
        val containerWidth: Int = remarkCacheBean?.containerRect?.width ?: 0
        val containerHeight: Int = remarkCacheBean?.containerRect?.height ?: 0
        // The paths are copied into a new list, so changes to the result do not touch the bean's
        // content list.
        val signaturePathList = ArrayList<SignaturePath>().apply {
            remarkCacheBean?.content?.let {
                addAll(it)
            }
        }
        return FourTimes(
            containerWidth,
            containerHeight,
            signaturePathList,
            mutableListOf<PhotoWallEntity>().apply {
                createCacheRemarkImages(imageRemark)?.let {
                    addAll(it)
                }
            }
        )
    }

    fun generateRemarkCache(remarkCacheBean: RemarkCacheBean?): Triple<Int, Int, List<SignaturePath>> {
        val containerWidth: Int = remarkCacheBean?.containerRect?.width ?: 0
        val containerHeight: Int = remarkCacheBean?.containerRect?.height ?: 0
        val signaturePathList = ArrayList<SignaturePath>().apply {
            remarkCacheBean?.content?.let {
                addAll(it)
            }
        }
        return Triple(
            containerWidth,
            containerHeight,
            signaturePathList
        )
    }

    fun generateRemarkLocal(
        width: Int,
        height: Int,
        paths: List<SignaturePath>
    ): RemarkCacheBean? {
        // Paths without a size are rejected: (0, 100, [p]) throws, (0, 100, []) returns null
        // below, and (200, 100, []) gives a bean with no content.
        if (paths.isNotEmpty()) {
            if (width == 0 || height == 0) {
                throw RuntimeException("手写板宽高异常")
            }
        }
        return if (width == 0 || height == 0) {
            null
        } else {
            RemarkCacheBean().apply {
                containerRect.width = width
                containerRect.height = height
                content.addAll(paths)
            }
        }
    }

    /**
     * Plain let, not ?.let, hands a null remark to the one-argument overload, which turns it into
     * (0, 0, empty list); the image list is returned as it is and may be null.
     */
    fun generateRemarkCache(remarkData: RemarkDataValue): Pair<Triple<Int, Int, List<SignaturePath>>, List<ImageItem>?> {
        return Pair(
            remarkData.remarkData?.remark.let { generateRemarkCache(it) },
            remarkData.remarkImageEntity
        )
    }
}
