/*
 * Callback delivering the checked knowledge-tree entries as one list.
 */
package com.galrizo.book.lib.listener

import com.galrizo.book.api.response.BaseKnowledgeTreeBean

interface OnFilterCheckListener {
    fun onCheck(knowledge: List<BaseKnowledgeTreeBean>)
}
