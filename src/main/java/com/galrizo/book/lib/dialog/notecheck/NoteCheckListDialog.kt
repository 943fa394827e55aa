/*
 * Shows a dialog in which the user picks one notebook from noteDataList, with the first entry
 * preselected. The adapter's check callback keeps currentNoteBean in step with the latest click.
 * The positive button reports that choice to OnNoteDialogCheckListener and then dismisses. The
 * close icon and the negative button only dismiss. The list and the listener are read in
 * onCreateView, so they must be set before the dialog is shown, typically inside the generate
 * block.
 */
package com.galrizo.book.lib.dialog.notecheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.galrizo.book.lib.datasource.bean.NoteBookWrapper
import com.galrizo.book.lib.listener.OnNoteDialogCheckListener
import com.galrizo.book.lib.view.MaxHeightRecyclerView
import com.galrizo.scholl_book_library.R

class NoteCheckListDialog : DialogFragment() {
    //--------------------数据------------------------
    var noteDataList = mutableListOf<NoteBookWrapper>()
        set(value) {
            field = value
        }
    var checkListAdapter: NoteCheckListAdapter? = null
    /**
     * This holds the choice that the positive button will report. It stays null while the list is
     * empty.
     */
    var currentNoteBean: NoteBookWrapper? = null
    //--------------------------------------------

    //--------------------监听------------------------
    private var onNoteDialogCheckListener: OnNoteDialogCheckListener? = null
    //--------------------------------------------

    //--------------------控件------------------------
    private lateinit var noteList: MaxHeightRecyclerView
    private lateinit var ivClose: ImageView
    private lateinit var btnNeg: Button
    private lateinit var btnPos: Button
    //--------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.book_note_check_list_dialog, container)
        noteList = view.findViewById(R.id.noteList)
        ivClose = view.findViewById(R.id.ivClose)
        btnNeg = view.findViewById(R.id.btnNeg)
        btnPos = view.findViewById(R.id.btnPos)
//----------------- 控件初始化 ----------------------------
        ivClose.setOnClickListener {
            this.dismiss()
        }
        noteList.setTouchScroll(true)
        noteList.layoutManager = LinearLayoutManager(context)
        checkListAdapter = NoteCheckListAdapter()
        //----------------------------------------------

        //----------------- 数据初始化 ---------------------------
        if (noteDataList.isNotEmpty()) {
            // Setting the flag on the wrapper itself shows the first row as checked. Setting
            // currentNoteBean means pressing the positive button without any click still reports
            // the first item.
            noteDataList[0].isCheck = true;
            currentNoteBean = noteDataList[0]
        }
        // toMutableList copies the list but not its elements. The adapter therefore changes flags
        // on the same wrapper objects held in noteDataList.
        checkListAdapter!!.setList(noteDataList.toMutableList())
        noteList.adapter = checkListAdapter
        //----------------------------------------------

        //----------------- 监听注册 ---------------------------
        checkListAdapter!!.setOnItemCheckListener(object : NoteCheckListAdapter.OnItemCheckListener {
            override fun onCheck(noteBook: NoteBookWrapper) {
                // The callback replaces the preselected first item with whichever row was clicked
                // last.
                currentNoteBean = noteBook
            }
        })



        btnNeg.setOnClickListener {
            this.dismiss()
        }
        btnPos.setOnClickListener {
            // Nothing is reported when the list was empty.
            currentNoteBean?.let { onNoteDialogCheckListener?.onCheck(it) }
            this.dismiss()
        }
        //----------------------------------------------

        return view
    }

    /**
     * Returning the dialog itself lets a generate block end with build().
     */
    fun build(): NoteCheckListDialog {
        return this
    }

    fun setOnNoteCheckListener(listener: OnNoteDialogCheckListener) {
        onNoteDialogCheckListener = listener
    }

    companion object {
        /**
         * The block runs with a new dialog as its receiver, for example generate { noteDataList =
         * list; setOnNoteCheckListener(l); build() }.
         */
        fun generate(body: NoteCheckListDialog.() -> NoteCheckListDialog): NoteCheckListDialog {
            return body(NoteCheckListDialog())
        }
    }

}
