/*
 * Groups a board's answer and addition images by page index, where 0 is the first page and 1 the
 * second, and sizes the board from them. It also keeps mark and review maps that are created on
 * first use, plus photo-wall lists. Height is the taller image per page summed over both pages.
 * Page presence comes from either map holding the key.
 */
package com.galrizo.assignment.materials

import com.galrizo.api.response.ImageItem
import com.galrizo.assignment.view.photowall.PhotoWallEntity

data class MaterialsExplainBoardEntity(
        var answer: Map<Int, MaterialsExplainAnswerEntity>? = null,
        var addition: Map<Int, MaterialsExplainAnswerEntity>? = null,
        var mark: MutableMap<Int, MaterialsExplainAnswerEntity?>? = null,
        var review: MutableMap<Int, MaterialsExplainAnswerEntity?>? = null,
        var photoWallList: Map<Int, ArrayList<PhotoWallEntity>?>? = null,
        var additionPhotoWallList: Map<Int, ArrayList<PhotoWallEntity>?>? = null
) {

    var attachImage: ArrayList<ImageItem> = arrayListOf()

    fun getHeight(index: Int): Int {
        // A missing map, entry or entity counts as 0, so answer height 800 with no addition gives
        // 800.
        var answerHeight = answer?.get(index)?.wh?.second ?: 0
        var additionHeight = addition?.get(index)?.wh?.second ?: 0
        var max = Math.max(answerHeight, additionHeight)
        return max
    }

    fun getHeight(): Int {
        // Only keys 0 and 1 are summed; entries under other keys never add height.
        return getHeight(0) + getHeight(1)
    }

    fun getWidth(): Int {
        var width = answer?.get(0)?.wh?.first ?: 0
        if (width > 0)
            return width
        // Each addition entry overwrites width, so the result is the last visited entry's width,
        // or 0 if addition is null or empty. A positive answer width at key 0 always wins.
        addition?.forEach {
            width = it.value.wh.first
        }
        return width
    }

    fun containsIndex(index: Int): Boolean {
        // Elvis binds tighter than ||, so each side falls back to false on its own.
        return answer?.containsKey(index) ?: false || addition?.containsKey(index) ?: false
    }

    fun setMark(index: Int, entity: MaterialsExplainAnswerEntity) {
        if (mark == null) {
            mark = mutableMapOf<Int, MaterialsExplainAnswerEntity?>()
        }
        // A later call with the same index replaces the earlier entity.
        mark!![index] = entity
    }

    fun setReview(index: Int, entity: MaterialsExplainAnswerEntity) {
        if (review == null) {
            review = mutableMapOf<Int, MaterialsExplainAnswerEntity?>()
        }
        review!![index] = entity
    }
    /**
     * 第一页显示
     */
    fun hasOnePages():Boolean{
        return containsIndex(0)
    }

    /**
     * 第二页显示
     */
    fun hasTwoPages():Boolean{
        return containsIndex(1)
    }

}
