/*
 * Callbacks the conversation list raises for a row tap or long press, passing the row's bean and
 * position, plus the pressed view on long press.
 */
package com.pelvalix.wdhb.personal.page.msg

import android.view.View

import com.pelvalix.wdhb.personal.bean.LocalMsgContractBean

interface OnMsgItemClickListener {

    fun onItemClick(item: LocalMsgContractBean, pos: Int)

    fun onItemLongClick(view: View, item: LocalMsgContractBean, pos: Int)

}
