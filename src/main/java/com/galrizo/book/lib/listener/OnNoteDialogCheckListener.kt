/*
 * Callback pair: onCheck delivers the chosen NoteBookWrapper, and onCancel carries no data.
 */
package com.galrizo.book.lib.listener

import com.galrizo.book.lib.datasource.bean.NoteBookWrapper

interface OnNoteDialogCheckListener {

    fun onCheck(noteBook: NoteBookWrapper)

    fun onCancel()
}
