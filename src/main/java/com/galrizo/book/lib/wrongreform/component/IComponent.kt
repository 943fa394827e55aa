/*
 * Declares the single accept entry point through which a component is handed an IHomeWorkVisitor.
 */
package com.galrizo.book.lib.wrongreform.component

import com.galrizo.book.lib.wrongreform.visitor.IHomeWorkVisitor

interface IComponent {
    fun accept(visitor: IHomeWorkVisitor)
}
