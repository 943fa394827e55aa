/*
 * Shows NoteBook items in a grid, each with its name and update time. Names longer than ten
 * characters are split onto two lines. Two listeners of the same interface receive the item and
 * its position: one for taps on the whole cell, and one for taps on the settings button. The
 * listeners are read when the tap happens, so they may be set before or after the data arrives.
 */
package com.galrizo.book.android.subject

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.lib.datasource.bean.NoteBook

class BookNoteGridAdapter :
    BaseQuickAdapter<NoteBook, BookNoteGridAdapter.AssignmentViewHolder>(R.layout.book_note_grid_item),
    LoadMoreModule {

    interface OnItemCheckedListener {
        fun onItemCheck(view: View, subjectBean: NoteBook, pos: Int)
    }

    /**
     * Names longer than this many characters get a line break.
     */
    private val nameLimit = 10
    private var onItemCheckedListener: OnItemCheckedListener? = null
    private var onItemEditCheckListener: OnItemCheckedListener? = null

    override fun convert(helper: AssignmentViewHolder, item: NoteBook) {
        helper.noteName.text = convertNoteName(item.bookName)
        helper.noteTime.text = item.updateTime
        helper.itemView.setOnClickListener {
            // A negative position means the holder is no longer tied to a row, for example when
            // the item was removed before the click was handled, so the tap is ignored.
            if (helper.adapterPosition < 0) return@setOnClickListener
            onItemCheckedListener?.onItemCheck(it, item, helper.adapterPosition)
        }
        helper.noteSetBtn.setOnClickListener {
            if (helper.adapterPosition < 0) return@setOnClickListener
            onItemEditCheckListener?.onItemCheck(it, item, helper.adapterPosition)
        }

    }

    /**
     * Returns null for a null name and returns names of up to ten characters unchanged. A
     * 12-character name "ABCDEFGHIJKL" becomes "ABCDEFGHIJ\nKL".
     */
    private fun convertNoteName(noteName: String?): String? {
        var newName = noteName
        noteName?.apply {
            if (this.length > nameLimit) {
                val newText = StringBuilder(this)
                // The index here is written as 10 apart from nameLimit, so the two must be changed
                // together.
                newText.insert(10, "\n")
                newName = newText.toString()
            }
        }
        return newName
    }

    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        onItemCheckedListener = listener
    }

    fun setOnItemEditCheckListener(listener: OnItemCheckedListener) {
        onItemEditCheckListener = listener
    }

    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val noteName: TextView = view.findViewById(R.id.noteName)
        val noteTime: TextView = view.findViewById(R.id.noteTime)
        /**
         * Declared var, unlike the other views, though convert only reads it.
         */
        var noteSetBtn: ImageView = view.findViewById(R.id.noteSetBtn)
    }
}
