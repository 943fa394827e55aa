/*
 * Keeps an ordered list of components and hands a visitor to each in insertion order; addComponent
 * returns the structure so additions can be chained.
 */
package com.galrizo.book.lib.wrongreform

import com.galrizo.book.lib.wrongreform.component.IComponent
import com.galrizo.book.lib.wrongreform.visitor.IHomeWorkVisitor

class RVObjectStructure {
    val components = ArrayList<IComponent>()

    fun accept(visitor: IHomeWorkVisitor) {
        components.forEach {
            it.accept(visitor)
        }
    }

    fun addComponent(component: IComponent): RVObjectStructure {
        components.add(component)
        return this
    }
}
