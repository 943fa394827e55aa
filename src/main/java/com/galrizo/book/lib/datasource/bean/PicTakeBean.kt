/*
 * Photo list item that is either a picture path or the add slot; type doubles as the adapter view
 * type.
 */
package com.galrizo.book.lib.datasource.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @Description 图片拍照列表项
 */
class PicTakeBean(var path: String = "", var type: Int = PIC_ADD) : MultiItemEntity {

    companion object {
        const val PIC_NORMAL = 1 //普通图片数据
        const val PIC_ADD = 2 //增加图片
    }

    override val itemType: Int get() {
        return type
    }
}
