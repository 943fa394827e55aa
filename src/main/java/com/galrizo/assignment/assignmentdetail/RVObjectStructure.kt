/*
 * Keeps IComponent objects in insertion order and hands a visitor to each one in that order;
 * addComponent returns this, so additions can be chained.
 */
package com.galrizo.assignment.assignmentdetail

import com.galrizo.assignment.assignmentdetail.component.IComponent
import com.galrizo.assignment.assignmentdetail.visitor.IHomeWorkVisitor

class RVObjectStructure {
    val components = ArrayList<IComponent>()

    fun accept(visitor: IHomeWorkVisitor) {
        components.forEach {
            it.accept(visitor)
        }
    }

    fun addComponent(component : IComponent) : RVObjectStructure {
        components.add(component)
        return this
    }

}
