/*
 * Lets a UI component receive a homework visitor through accept.
 */
package com.galrizo.assignment.assignmentdetail.component

import com.galrizo.assignment.assignmentdetail.visitor.IHomeWorkVisitor

interface IComponent {
    fun accept(visitor: IHomeWorkVisitor)
}
