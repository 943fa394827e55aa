package com.galrizo.book.lib.listener

/**
 * pop item点击监听
 */
interface OnPopItemSelectListener {
    /**
     * item选中
     * @param pos position
     */
    fun onItemSelected(pos: Int)
}
