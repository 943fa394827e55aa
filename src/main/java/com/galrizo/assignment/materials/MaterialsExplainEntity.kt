/*
 * Serves as a list item that carries either media or board data. Its item type is the media's type
 * when media is set, otherwise BOARD_IMAGE, so an item holding both is typed as media.
 */
package com.galrizo.assignment.materials

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galrizo.assignment.datasource.bean.AuxContent

data class MaterialsExplainEntity(
        // 多媒体内容
        var media: MaterialsFeedbackMediaEntity? = null,
        // board数据
        var boardEntity: MaterialsExplainBoardEntity?=null
) : MultiItemEntity {

    constructor(media: MaterialsFeedbackMediaEntity? = null) : this(media, null)

    var auxContent=AuxContent(1, true)

    var isExtra=false

    companion object {
        const val BOARD_IMAGE = 4001
    }

    override val itemType: Int get() {
        return media?.itemType ?: BOARD_IMAGE
    }
}
