package com.galrizo.book.lib.listener

/**
 * toolBar 点击事件监听
 */
interface ToolCheckListener {
    /**
     * 知识点点击
     */
    fun onLableCheck()

    /**
     * 筛选点击
     */
    fun onFiltrateCheck()
}
