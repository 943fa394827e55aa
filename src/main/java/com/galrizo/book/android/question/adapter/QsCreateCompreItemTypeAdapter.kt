/*
 * Shows question-type entries as selectable chips, plus a remove entry. Tapping a normal chip
 * changes the check state of every item in data so that at most one chip stays checked. It then
 * redraws the whole list and tells the listener. The remove entry is shown or hidden by canDelete
 * and reports only onRemove.
 */
package com.galrizo.book.android.question.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.lib.datasource.bean.QsCreateTypeChildBean
import com.galrizo.book.lib.utils.BookUIUtils

class QsCreateCompreItemTypeAdapter :
    BaseMultiItemQuickAdapter<QsCreateTypeChildBean, QsCreateCompreItemTypeAdapter.ViewHolder>(
        ArrayList()
    ) {

    init {
        addItemType(QsCreateTypeChildBean.TYPE_NORMAL, R.layout.book_qs_create_type_child_item)
        addItemType(QsCreateTypeChildBean.TYPE_REMOVE, R.layout.book_qs_create_type_child_delete_item)
    }

    /**
     * Read only in convert, so a change shows only after the remove entry is bound again.
     */
    var canDelete = true

    override fun convert(helper: ViewHolder, item: QsCreateTypeChildBean) {
        if (item.showType == QsCreateTypeChildBean.TYPE_NORMAL) {
            helper.qsType.text = item.type.getName()

            if (item.isCheck) {
                helper.qsType.setBackgroundResource(R.drawable.book_bg_trans_green_rect)
                helper.qsType.setTextColor(BookUIUtils.getColor(context, R.color.white))
            } else {
                helper.qsType.setBackgroundResource(R.drawable.book_thin_light_gray_rect_bg)
                helper.qsType.setTextColor(BookUIUtils.getColor(context, R.color.color_595959))
            }

            helper.itemView.setOnClickListener {
                // A checked chip unchecks only itself. Otherwise the tapped item is checked and
                // all other items are unchecked. Example: with A checked, tapping B gives B only,
                // and tapping B again leaves nothing checked.
                if (item.isCheck) {
                    item.isCheck = false
                } else {
                    data.forEach {
                        it.isCheck = it == item
                    }
                }
                notifyDataSetChanged()

                // The listener runs after the change, so bean.isCheck already holds the new state.
                // The position is read at click time.
                itemCheckListener?.onCheck(it, helper.adapterPosition, item)
            }

        } else if (item.showType == QsCreateTypeChildBean.TYPE_REMOVE) {
            helper.qsRemove.visibility = if (canDelete) View.VISIBLE else View.GONE
            helper.qsRemove.setOnClickListener {
                itemCheckListener?.onRemove()
            }
        }
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val qsType = view.findViewById<TextView>(R.id.qsType)
        val qsRemove = view.findViewById<ImageView>(R.id.qsRemove)
    }

    //RC Item 勾选
    private var itemCheckListener: OnItemCheckListener? = null

    interface OnItemCheckListener {

        fun onCheck(v: View, pos: Int, bean: QsCreateTypeChildBean)

        /**
         * No item is passed, so the handler must decide what to remove.
         */
        fun onRemove()
    }

    fun setOnItemCheckListener(listener: OnItemCheckListener) {
        itemCheckListener = listener
    }

}
