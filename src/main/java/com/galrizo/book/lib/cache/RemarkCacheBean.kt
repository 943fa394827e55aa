/*
 * Collects handwriting strokes for one note, together with its container size and fixed drawing
 * settings, in one serializable object. Strokes are added at the end through the appendRemark
 * overloads, read back through remarkList, and removed one at a time from the end or all at once.
 * Each append method returns the same instance, so calls can be chained.
 */
package com.galrizo.book.lib.cache

import android.graphics.Color
import com.galrizo.book.lib.datasource.bean.Other
import com.galrizo.svg.ContainerRect
import com.zennevo.base.notepad.SignaturePath
import java.io.Serializable
import java.util.LinkedList

/**
 *@purpose 笔迹缓存
 *
 */
class RemarkCacheBean : Serializable {
    /**
     * Strokes are kept in the order they were appended, so the last element is the one that
     * removeLastRemark takes off.
     */
    val content: LinkedList<SignaturePath> = LinkedList()
    /**
     * Its setter is private and no method in this class assigns it, so it stays null unless
     * something else sets it.
     */
    var other: Other? = null
        private set
    /**
     * Must hold a string that getColor_2 can parse, such as the #RRGGBB default.
     */
    var color: String = "#9100FF"
    val containerRect: ContainerRect = ContainerRect(0, 0)
    val inputType: String = "fountain-pen"
    val page: Int = 1
    val size: Float = 2f
    val update: Boolean = true
    val zIndex: Int = 1

    /**
     * 为RemarkBean添加笔迹点集合
     */
    fun appendRemark(remarkList: List<SignaturePath>?): RemarkCacheBean {
        // A null or empty list leaves the cache unchanged and still returns this, so the call can
        // stay in a chain.
        if (!remarkList.isNullOrEmpty()) {
            this.content.addAll(remarkList)
        }
        return this
    }

    /**
     * 为RemarkBean添加笔迹点
     */
    fun appendRemark(remark: SignaturePath?): RemarkCacheBean {
        // A null stroke is ignored, so content never holds null entries from this path.
        remark ?: return this
        this.content.add(remark)
        return this
    }

    /**
     * 设置容器的宽高
     */
    fun appendContainerRect(containerRect: ContainerRect?): RemarkCacheBean {
        // Copies the width and height into the existing rect instead of keeping the argument, so
        // later changes to the caller's object do not reach this cache.
        containerRect ?: return this
        this.containerRect.width = containerRect.width
        this.containerRect.height = containerRect.height
        return this
    }

    /**
     * 得到全量笔迹点集合
     */
    val remarkList: List<SignaturePath> get() {
        // Returns the content list itself rather than a copy, so later appends and removals show
        // through this reference.
        return content
    }

    fun getColor_2(): Int {
        // Color.parseColor throws IllegalArgumentException when color is not a recognised colour
        // string.
        return Color.parseColor(color)
    }

    /**
     * 缓存中移除一层笔迹点
     */
    fun removeLastRemark() {
        // The empty check matters because LinkedList.removeLast throws NoSuchElementException on
        // an empty list.
        if (!this.content.isNullOrEmpty()) {
            this.content.removeLast()
        }
    }

    /**
     * 清空笔迹点缓存集合
     */
    fun clearRemarkList() {
        // On an empty list this skips the call, and the result is the same either way.
        if (!this.content.isNullOrEmpty()) {
            this.content.clear()
        }
    }
}
