/*
 * Single-method callback that receivers implement to react to a confirm action.
 */
package com.galrizo.assignment.listener

/**
 * @Description: 确认的点击事件
 *
 */
interface OnConfirmListener {
    fun onConfirm()
}
