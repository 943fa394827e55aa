/*
 * Binds each SubjectRows item to a card that shows the subject name and four child entries with
 * counts: wrong topics, typical, notes and records. Taps are reported through
 * OnBookTypeCheckListener with the row's adapter position and a SubjectType. The whole card
 * reports SUBJECT_NONE, and each child reports its own type. Touch listeners give press feedback
 * while the finger is down and fire the callback only on release. A separate edit listener gets
 * clicks on the settings button, which is hidden for system subjects.
 */
package com.galrizo.book.android.schoolbook

import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.SubjectRows
import com.galrizo.book.lib.enums.SubjectType
import com.galrizo.book.lib.listener.OnBookTypeCheckListener
import com.galrizo.book.lib.utils.toPx
import com.galrizo.book.lib.view.SubjectItemView

class BookSubjectListAdapter : BaseQuickAdapter<SubjectRows, BookSubjectListAdapter.BookSubjectViewHolder>(R.layout.book_subject_list_item_layout), LoadMoreModule {

    private var onBookTypeCheckListener: OnBookTypeCheckListener? = null
    override fun convert(holder: BookSubjectViewHolder, item: SubjectRows) {
        holder.bookTvName.text = item.subjectName

        // Returning true consumes every touch event, so the callback fires from ACTION_UP rather
        // than from a click listener; the card is raised by 5dp (converted to px) while pressed
        // and flattened on release or any other action such as cancel.
        holder.itemView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE ->
                    holder.subjectCard.cardElevation = 5.toPx().toFloat()
                MotionEvent.ACTION_UP -> {
                    // The position is read when the finger lifts rather than captured at bind
                    // time, so it reflects the row's current place after inserts or removals.
                    onBookTypeCheckListener?.onCheck(v, holder.adapterPosition, SubjectType.SUBJECT_NONE)
                    holder.subjectCard.cardElevation = 0f
                }
                else -> holder.subjectCard.cardElevation = 0f
            }
            true
        }

        // INVISIBLE rather than GONE keeps the button's space, so system and user subject cards
        // lay out the same way.
        holder.subjectSetBtn.visibility = if (item.isSystem) View.INVISIBLE else View.VISIBLE

        holder.subjectSetBtn.setOnClickListener {
            // Reads the edit listener declared further down in the class; if none is set, the
            // click does nothing.
            onItemEditCheckListener?.onItemEdit(it, item, holder.adapterPosition)
        }

        holder.apply {
            initChildItem(wrongQuestion, R.color.color_FF7B2E, SubjectType.SUBJECT_WRONG_TOPIC, item, this)
            initChildItem(topicNoteItem, R.color.color_22BA64, SubjectType.SUBJECT_TYPICAL, item, this)
            initChildItem(bookNoteItem, R.color.color_595959, SubjectType.SUBJECT_NOTE, item, this)
            initChildItem(classRecord, R.color.color_595959, SubjectType.SUBJECT_RECORD, item, this)
        }
    }

    fun setOnBookTypeCheckListener(listener: OnBookTypeCheckListener) {
        onBookTypeCheckListener = listener
    }

    /**
     * Fills one child entry with the count that matches its type, then installs the same
     * press-and-release pattern as the card, reporting that type instead of SUBJECT_NONE.
     */
    private fun initChildItem(
        subjectView: SubjectItemView,
        typeColor: Int,
        type: SubjectType,
        item: SubjectRows,
        holder: BookSubjectViewHolder
    ) {
        // Stays "0" for any type other than the four handled; notebookNumber is used as it is,
        // while the other counts are converted with toString.
        var num = "0"

        when (type) {
            SubjectType.SUBJECT_WRONG_TOPIC -> num = item.wrongNumber.toString()
            SubjectType.SUBJECT_TYPICAL -> num = item.typicalNumber.toString()
            SubjectType.SUBJECT_NOTE -> num = item.notebookNumber
            SubjectType.SUBJECT_RECORD -> num = item.classRecordCount.toString()
            else -> {}
        }
        subjectView.setSubjectItemData(
            type,
            num,
            typeColor
        )
        subjectView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE ->
                    subjectView.setTypeNameColor(R.color.color_262626)
                MotionEvent.ACTION_UP -> {
                    // The label colour is reset before the callback runs, so the entry is already
                    // unpressed if the listener navigates away.
                    subjectView.setTypeNameColor(R.color.text_color_bf_59)
                    onBookTypeCheckListener?.onCheck(v, holder.adapterPosition, type)
                }
                else -> subjectView.setTypeNameColor(R.color.text_color_bf_59)
            }
            true
        }
    }

    /**
     * Looks up the child views once per holder, so convert only assigns values on each rebind.
     */
    class BookSubjectViewHolder(view: View) : BaseViewHolder(view) {
        val bookTvName: TextView = view.findViewById(R.id.bookTvName)
        val bookNoteItem: SubjectItemView = view.findViewById(R.id.bookNoteItem)
        val topicNoteItem: SubjectItemView = view.findViewById(R.id.topicNoteItem)
        val wrongQuestion: SubjectItemView = view.findViewById(R.id.wrongQuesion)
        val classRecord: SubjectItemView = view.findViewById(R.id.classRecord)
        val subjectCard: CardView = view.findViewById(R.id.subjectCard)
        val subjectSetBtn: ImageButton = view.findViewById(R.id.subjectSetBtn)
    }

    interface OnItemEditListener {
        fun onItemEdit(view: View, subjectRows: SubjectRows, pos: Int)
    }

    private var onItemEditCheckListener: OnItemEditListener? = null

    fun setOnItemEditCheckListener(listener: OnItemEditListener) {
        onItemEditCheckListener = listener
    }
}
