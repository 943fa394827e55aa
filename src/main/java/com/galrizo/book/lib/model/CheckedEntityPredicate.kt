/*
 * Tests whether a dialog entity is checked and treats a null entity as unchecked, so nullable
 * entries can be filtered directly.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.lib.dialog.QuestionNumChooseDialog

object CheckedEntityPredicate : (QuestionNumChooseDialog.Entity?) -> Boolean {
    override fun invoke(entity: QuestionNumChooseDialog.Entity?): Boolean {
        return entity?.isChecked ?: return false
    }
}
