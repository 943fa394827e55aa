/*
 * Visitor element: each component hands itself to a BookRemarkHomeWorkVisitor through accept.
 */
package com.galrizo.book.lib.remark

interface BookRemarkComponent {

    fun accept(visitor: BookRemarkHomeWorkVisitor)
}
