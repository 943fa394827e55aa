/*
 * Extends TargetNoteItem with a map of RemarkSourceBean entries keyed by region, index and order;
 * the constructor copies the base item's fields.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.api.response.TargetNoteItem
import com.galrizo.assignment.database.entity.RemarkSourceBean

/**
 * 目标答案子项(扩展)
 */
class TargetNoteItemWrapper() : TargetNoteItem() {

    constructor(
        targetNoteItem: TargetNoteItem
    ) : this() {
        content = targetNoteItem.content
        contentType = targetNoteItem.contentType
        notes = targetNoteItem.notes
        hasContent = targetNoteItem.hasContent
        order = targetNoteItem.order
        positon = targetNoteItem.positon
        type = targetNoteItem.type
        targetOrder = targetNoteItem.targetOrder
    }

    //key = region-index-order
    val remarkSourceMap = HashMap<String, RemarkSourceBean?>()

    fun getRemarkSource(
        region: String,
        index: Int,
        order: String
    ): RemarkSourceBean? {
        return remarkSourceMap["$region-$index-$order"]
    }

    fun putRemarkSource(
        region: String,
        index: Int,
        order: String,
        value: RemarkSourceBean?
    ) {
        // Region "top", index 1 and order "3" give the key "top-1-3"; putting the same triple
        // again overwrites.
        remarkSourceMap["$region-$index-$order"] = value
    }

    /**
     * Rebuilt on every read, skipping null values, in HashMap order rather than insertion order.
     */
    val remarkSourceList: List<RemarkSourceBean> get() {
        return remarkSourceMap.values.filterNotNull()
    }

}
