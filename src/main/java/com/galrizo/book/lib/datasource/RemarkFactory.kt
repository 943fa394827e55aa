/*
 * Converts between stored handwriting and image remarks and plain values: a width, a height, a
 * list of SignaturePath strokes and, where asked, a list of PhotoWallEntity images. The
 * generateRemarkCache and generateImageCache methods unpack a NoteContent or RemarkCacheBean, plus
 * an optional image JSON string, into a Triple or FourTimes. generateRemarkLocal and
 * generateNoteLocal go the other way and build a bean from a size and strokes. Each method is
 * stateless apart from logging, so calls may come in any order.
 */
package com.galrizo.book.lib.datasource

import com.galrizo.base.utils.StringUtils
import com.galrizo.book.lib.cache.FourTimes
import com.galrizo.book.lib.cache.RemarkCacheBean
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.photowall.PhotoWallEntity
import com.zennevo.base.notepad.SignaturePath
import kotlin.Triple
import org.slf4j.LoggerFactory

object RemarkFactory {

    private val logger = LoggerFactory.getLogger(LoggerConfig.NOTE.logName)

    /**
     * Null or empty input gives null rather than an empty list; any other string is parsed by
     * GsonUtils as a JSON list of PhotoWallEntity.
     */
    fun createCacheRemarkImages(remarkImageDataString: String?): List<PhotoWallEntity>? {
        return if (StringUtils.isEmpty(remarkImageDataString)) {
            null
        } else GsonUtils.toList(remarkImageDataString, PhotoWallEntity::class.java)
    }

    /**
     * A null bean gives (0, 0, empty list). Otherwise the strokes are copied into a fresh
     * ArrayList, so the returned list is separate from the bean's own content list.
     */
    fun generateRemarkCache(remarkCacheBean: NoteContent?): Triple<Int, Int, List<SignaturePath>> {
        val paths = ArrayList<SignaturePath>()
        val width: Int
        val height: Int

        if (remarkCacheBean == null) {
            return Triple(0, 0, paths)
        }
        width = remarkCacheBean.containerRect.width
        height = remarkCacheBean.containerRect.height

        paths.addAll(remarkCacheBean.content)
        logger.info("generateRemarkCache width:" + width + "  height:" + height + " paths.size:" + paths.size)
        return Triple(width, height, paths)
    }

    /**
     * Same unpacking as the NoteContent overload, applied to a RemarkCacheBean.
     */
    fun generateRemarkCache(remarkCacheBean: RemarkCacheBean?): Triple<Int, Int, List<SignaturePath>> {
        val paths = ArrayList<SignaturePath>()
        val width: Int
        val height: Int

        if (remarkCacheBean == null) {
            return Triple(0, 0, paths)
        }
        width = remarkCacheBean.containerRect.width
        height = remarkCacheBean.containerRect.height

        paths.addAll(remarkCacheBean.content)
        logger.info("generateRemarkCache width:" + width + "  height:" + height + " paths.size:" + paths.size)
        return Triple(width, height, paths)
    }

    /**
     * Reverses generateRemarkCache, with the size rule checked first. For example, width 0, height
     * 300 and two paths throws, while width 0 with no paths returns null. Only a non-zero width
     * and height yield a bean.
     */
    fun generateRemarkLocal(width: Int, height: Int, paths: List<SignaturePath>): RemarkCacheBean? {
        logger.info("generateRemarkLocal width:" + width + "  height:" + height + " paths.size:" + paths.size)

        //  手写板宽高有一个为0，且有笔迹
        if (paths.isNotEmpty() && (width == 0 || height == 0)) {
            throw RuntimeException("\u624b\u5199\u677f\u5bbd\u9ad8\u5f02\u5e38")
        }

        //  宽高有一个为0，跳过
        if (width == 0 || height == 0) {
            return null
        }

        val content = RemarkCacheBean()
        content.containerRect.width = width
        content.containerRect.height = height
        content.content.addAll(paths)
        return content
    }

    /**
     * Same rules as generateRemarkLocal, but builds a NoteContent instead.
     */
    fun generateNoteLocal(width: Int, height: Int, paths: List<SignaturePath>): NoteContent? {
        logger.info("generateRemarkLocal width:" + width + "  height:" + height + " paths.size:" + paths.size)

        //  手写板宽高有一个为0，且有笔迹
        if (paths.isNotEmpty() && (width == 0 || height == 0)) {
            throw RuntimeException("\u624b\u5199\u677f\u5bbd\u9ad8\u5f02\u5e38")
        }

        //  宽高有一个为0，跳过
        if (width == 0 || height == 0) {
            return null
        }

        val content = NoteContent()
        content.containerRect.width = width
        content.containerRect.height = height
        content.content.addAll(paths)
        return content
    }

    //  生成笔迹和图片的缓存数据
    fun generateRemarkCache(
        remarkCacheBean: RemarkCacheBean?,
        imageRemark: String?
    ): FourTimes<Int, Int, List<SignaturePath>, List<PhotoWallEntity>> {

        val paths = ArrayList<SignaturePath>()
        val images = ArrayList<PhotoWallEntity>()
        val width: Int
        val height: Int

        // The early return happens only when both inputs are absent. If the bean is null but the
        // image string is set, width and height fall back to 0 and the path list stays empty.
        if (imageRemark.isNullOrEmpty() && remarkCacheBean==null) {
            return FourTimes(0, 0, paths, images)
        }
        width = remarkCacheBean?.containerRect?.width?:0
        height = remarkCacheBean?.containerRect?.height?:0

        remarkCacheBean?.content?.let { paths.addAll(it) }

        // An empty imageRemark makes this null, so images stays empty while the strokes are still
        // returned.
        val remarkCacheImages: List<PhotoWallEntity>? = createCacheRemarkImages(imageRemark)
        remarkCacheImages?.let{ images.addAll(it) }

        logger.info("generateRemarkCache width:" + width + "  height:" + height + " paths.size:" + paths.size + "images.size:" + images.size)
        return FourTimes(width, height, paths, images)
    }

    //  生成图片的缓存数据
    fun generateImageCache(
        remarkCacheBean: RemarkCacheBean?,
        imageRemark: String?
    ): Triple<Int, Int, ArrayList<PhotoWallEntity>> {

        // Same as the four-value generateRemarkCache but without strokes. The image list comes
        // back as a mutable ArrayList.
        val images = ArrayList<PhotoWallEntity>()
        val width: Int
        val height: Int

        if (imageRemark.isNullOrEmpty() && remarkCacheBean==null) {
            return Triple(0, 0, images)
        }
        width = remarkCacheBean?.containerRect?.width?:0
        height = remarkCacheBean?.containerRect?.height?:0

        val remarkCacheImages: List<PhotoWallEntity>? = createCacheRemarkImages(imageRemark)
        remarkCacheImages?.let{ images.addAll(it) }

        logger.info("generateRemarkCache width:" + width + "  height:" + height + "images.size:" + images.size)
        return Triple(width, height, images)
    }

}
