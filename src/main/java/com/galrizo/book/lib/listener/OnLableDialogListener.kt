/*
 * Two callbacks: one delivers confirmed label strings, the other the selected knowledge-point
 * beans.
 */
package com.galrizo.book.lib.listener

import com.galrizo.book.api.response.BaseKnowledgeTreeBean

interface OnLableDialogListener {
    /**
     * 确定提交
     */
    fun onCheckSupply(lableList: List<String>)
    /**
     * 知识点选择回调
     */
    fun onCheckSupplyList(checkPointList: List<BaseKnowledgeTreeBean>)

}
