package com.galrizo.book.lib.wrongreform.component

import androidx.recyclerview.widget.RecyclerView

/**
 * 封装页面中所有RecyclerView组件的属性，以及RecyclerView相关操作
 */
interface IRVComponent : IComponent {

    //获取左右recyclerView
    fun getRv(): Pair<RecyclerView, RecyclerView>

    //构建左边recyclerView
    fun buildLeftRv(): RecyclerView

    //构建右边recyclerView
    fun buildRightRv(): RecyclerView

}
