package com.galrizo.book.lib.model

import com.galrizo.book.lib.dialog.QuestionNumChooseDialog

object CheckedEntityPredicate : (QuestionNumChooseDialog.Entity?) -> Boolean {
    override fun invoke(p1: QuestionNumChooseDialog.Entity?): Boolean {
        // A null entity, or a null isChecked, counts as unchecked.
        return p1?.isChecked ?: return false
    }
}
