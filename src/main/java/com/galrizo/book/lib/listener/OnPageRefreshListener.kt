/*
 * Two boolean callbacks that toggle the network-enabled state and the previous-page control.
 */
package com.galrizo.book.lib.listener

interface OnPageRefreshListener {
    fun onNetEnable(enable: Boolean)
    /**
     * 订正 左右控制
     */
    fun onPrevEnable(enable: Boolean)

}
