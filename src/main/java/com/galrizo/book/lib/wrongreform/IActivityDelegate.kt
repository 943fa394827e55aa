/*
 * The contract for a screen with left and right question lists. It exposes both adapters, both
 * RecyclerViews and the question data, and adds teardown and draw-mode switching.
 */
package com.galrizo.book.lib.wrongreform

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.zennevo.base.notepad.NotePadMode

interface IActivityDelegate {

    val leftAdapter: BaseBookLeftAdapter<*, BaseViewHolder>

    val questionBean: List<BookQuestionBeadWrapper>

    val rightAdapter: BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder>

    val leftList: RecyclerView

    val rightList: RecyclerView

    fun destroy()

    /**
     * switch draw mode
     */
    fun switchDrwMode(mode: NotePadMode)

}
