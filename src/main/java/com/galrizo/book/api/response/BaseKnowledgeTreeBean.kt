/*
 * A node of a catalogue tree that keeps its children in childList; clone copies the whole subtree
 * recursively, so editing a copy never changes the source tree.
 */
package com.galrizo.book.api.response

import java.io.Serializable

/**
 * @description 基础目录实体
 */
class BaseKnowledgeTreeBean : Serializable, Cloneable {

    var parentId: String = ""

    var guid: String = DEFAULT_GUID

    var name: String = ""

    var level: Int = 0

    var hasChild: Boolean = false

    var childList: MutableList<BaseKnowledgeTreeBean> = mutableListOf()

    //是否展开
    var isCheck: Boolean = false
    /**
     * Alias for isCheck: the getter and setter both use the same flag, and Java sees them under
     * the name checkValue.
     */
    var check: Boolean
        @JvmName("checkValue") get() = isCheck
        @JvmName("checkValue") set(value) {
            isCheck = value
        }
    //编辑状态
    var isEditing: Boolean = false

    companion object {
        const val DEFAULT_GUID = ""
    }

    /**
     * True when children are already loaded or the stored flag is set; for example, hasChild false
     * with one child in childList still returns true.
     */
    fun hasChild(): Boolean {
        return childList.size > 0 || hasChild
    }

    public override fun clone(): BaseKnowledgeTreeBean {
        val cloneObj = BaseKnowledgeTreeBean()
        cloneObj.parentId = parentId
        cloneObj.guid = guid
        cloneObj.name = name
        cloneObj.level = level
        cloneObj.hasChild = hasChild
        cloneObj.isCheck = isCheck
        cloneObj.isEditing = isEditing

        childList.forEach { child ->
            cloneObj.childList.add(child.clone())
        }

        return cloneObj
    }
}
