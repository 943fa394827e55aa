/*
 * Declares what a remark screen's delegate supplies: left and right lists with their adapters,
 * switching of the notepad drawing mode, and teardown.
 */
package com.galrizo.book.lib.remark

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.wrongreform.BaseBookLeftAdapter
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.zennevo.base.notepad.NotePadMode

interface BaseBookRemarkDelegate {

    val leftList: RecyclerView
    val rightList: RecyclerView

    fun getLeftAdapter(): BaseBookLeftAdapter<*, BaseViewHolder>
    fun getRightAdapter(): BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder>

    fun switchDrwMode(mode: NotePadMode)

    fun destroy()
}
