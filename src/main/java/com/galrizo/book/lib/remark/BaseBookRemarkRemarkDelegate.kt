/*
 * Declares what a remark-mode delegate must provide: the paired left and right lists with their
 * adapters, drawing-mode switching and teardown. Its setData comes from
 * BookRemarkRVAdapterRemarkImpl, which takes question wrappers and answer wrappers.
 */
package com.galrizo.book.lib.remark

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.wrongreform.BaseBookLeftAdapter
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.zennevo.base.notepad.NotePadMode

interface BaseBookRemarkRemarkDelegate : BookRemarkRVAdapterRemarkImpl {

    // 获取左侧列表
    fun getLeftList(): RecyclerView

    // 获取右侧列表
    fun getRightList(): RecyclerView

    // 获取左侧适配器
    fun getLeftAdapter(): BaseBookLeftAdapter<*, BaseViewHolder>

    // 获取右侧适配器
    fun getRightAdapter(): BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder>

    // 切换绘制模式
    fun switchDrwMode(mode: NotePadMode)

    // 销毁所有资源
    fun destroy()
}
