/*
 * Holds remark components in insertion order and passes a visitor to each in turn; addComponent
 * returns the structure so calls chain.
 */
package com.galrizo.book.lib.remark

/**
 * 批注组件的对象结构，供访问者遍历
 *
 */
class BookRemarkRVObjectStructure {

    val components by lazy { ArrayList<BookRemarkComponent>() }

    fun addComponent(component: BookRemarkComponent): BookRemarkRVObjectStructure {
        components.add(component)
        return this
    }

    fun accept(visitor: BookRemarkHomeWorkVisitor) {
        components.forEach { it.accept(visitor) }
    }


}
