/*
 * Describes a component that builds its left adapter for a given list and its right adapter for a
 * list and a Context. getAdapter returns both as a Pair, and accept comes from
 * BookRemarkComponent.
 */
package com.galrizo.book.lib.remark

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.wrongreform.BaseBookLeftAdapter
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter

interface BookRemarkRVAdapterComponent : BookRemarkComponent {
    // 获取左右两侧的适配器
    fun getAdapter(): Pair<BaseBookLeftAdapter<*, BaseViewHolder>, BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder>>

    fun buildLeftAdapter(list: RecyclerView): BaseBookLeftAdapter<*, BaseViewHolder>

    fun buildRightAdapter(
        context: Context,
        list: RecyclerView
    ): BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder>
}
