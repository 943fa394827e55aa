/*
 * Binds each NoteBookWrapper to a row showing its book name and a radio button, and acts as a
 * single-choice list. Clicks on the row or on its radio both go to doItemCheck. That method resets
 * the isCheck flag on every item in data, marks only the clicked one, tells the optional listener
 * and then redraws the whole list.
 */
package com.galrizo.book.lib.dialog.notecheck

import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.datasource.bean.NoteBookWrapper
import com.galrizo.scholl_book_library.R

class NoteCheckListAdapter constructor() : BaseQuickAdapter<NoteBookWrapper, NoteCheckListAdapter.ViewHolder>(R.layout.book_item_note_list), LoadMoreModule {
    //----------------- UI ---------------------------
    override fun convert(helper: ViewHolder, item: NoteBookWrapper) {
        helper.noteName.text = item.noteBook.bookName
        // The button shows checked only when the flag is exactly true, so any other value shows it
        // unchecked.
        helper.btnNoteRadio.isChecked = item.isCheck == true
        helper.itemView.setOnClickListener {
            doItemCheck(item)
        }
        // The radio button handles its own clicks, so the row listener would not see taps on the
        // button itself.
        helper.btnNoteRadio.setOnClickListener {
            doItemCheck(item)
        }
    }

    //----------------------------------------------
    //----------------- 事件 ---------------------------

    private fun doItemCheck(item: NoteBookWrapper) {
        data.forEach {
            // The check uses equals, so only items equal to the clicked one stay flagged. With
            // three rows and a click on the second, the flags become false, true, false.
            it.isCheck = it == item
        }
        // The listener is called before the redraw and is skipped when none is set.
        onItemCheckListener?.onCheck(item)
        // A full refresh is needed because the row that was checked before may be anywhere in the
        // list.
        notifyDataSetChanged()
    }

    //----------------------------------------------
    interface OnItemCheckListener {
        fun onCheck(noteBook: NoteBookWrapper)
    }

    /**
     * Only one listener is held; each call to the setter replaces the previous one.
     */
    private var onItemCheckListener: OnItemCheckListener? = null

    fun setOnItemCheckListener(listener: OnItemCheckListener) {
        onItemCheckListener = listener
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        //--------------------控件获取------------------------
        val btnNoteRadio = view.findViewById<RadioButton>(R.id.btnNoteRadio)
        val noteName = view.findViewById<TextView>(R.id.noteName)
        //--------------------------------------------
    }
}
