/*
 * Wraps one knowledge-tree node as an entry in a check-point list; the node can be replaced.
 */
package com.galrizo.book.android.notebook.lable.bean

import com.galrizo.book.api.response.BaseKnowledgeTreeBean

class CheckPoint(
    var  baseKnowledgeTreeBean: BaseKnowledgeTreeBean
)
