/*
 * Component contract for the paired left and right list adapters: the build methods create each
 * adapter from its RecyclerView and its question or answer wrapper data, and getAdapter returns
 * both as a left-then-right pair.
 */
package com.galrizo.book.lib.wrongreform.component

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.wrongreform.BaseBookLeftAdapter
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter

interface IRVAdapterComponent : IComponent {

    //获取左右recyclerView对应的Adapter
    fun getAdapter(): Pair<BaseBookLeftAdapter<*, BaseViewHolder>, BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder>>

    //构建左右recyclerView对应的Adapter
    fun buildLeftAdapter(list: RecyclerView, leftData: MutableList<BookQuestionBeadWrapper>): BaseBookLeftAdapter<*, BaseViewHolder>

    /**
     * Unlike the left builder, this one also takes a Context and a read-only answer list.
     */
    fun buildRightAdapter(context: Context, list: RecyclerView, rightData: List<BookAnswerBeanWrapper>): BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder>
}
