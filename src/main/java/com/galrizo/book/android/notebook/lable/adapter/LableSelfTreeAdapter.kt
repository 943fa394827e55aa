/*
 * Shows the user's own labels as rows that switch, by each item's isEditing flag, between a
 * read-only name with an edit button and an editable field with save and cancel buttons. Clicks on
 * those three buttons are delivered to the adapter's item child click listener, which the caller
 * sets to handle them.
 */
package com.galrizo.book.android.notebook.lable.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.BaseKnowledgeTreeBean

class LableSelfTreeAdapter :BaseQuickAdapter<BaseKnowledgeTreeBean, BaseViewHolder>(R.layout.book_item_lable_self_tree){

    init {
        addChildClickViewIds(R.id.tv_save,R.id.tv_cancel,R.id.tv_edit)
    }
    override fun convert(holder: BaseViewHolder, item: BaseKnowledgeTreeBean) {
        val labelTV = holder.getView<TextView>(R.id.lableName)
        val etLabel = holder.getView<TextView>(R.id.edit_tag)
        labelTV.setPadding(10,0,0,0)
        labelTV.text = item.name
        labelTV.visibility = if (item.isEditing) View.GONE else View.VISIBLE
        holder.getView<TextView>(R.id.tv_edit).visibility = if (item.isEditing) View.GONE else View.VISIBLE
        etLabel.visibility = if (item.isEditing) View.VISIBLE else View.GONE
        etLabel.text =  item.name
        holder.getView<TextView>(R.id.tv_save).let{
            // This replaces the save button's click handling so the typed text travels in the
            // view's tag. The child click listener then reads the new name from view.tag, and
            // adapterPosition identifies the row.
            it.setOnClickListener {view ->
                view.tag = etLabel.text.toString()
                getOnItemChildClickListener()?.onItemChildClick(this, view, holder.adapterPosition)
            }
            it.visibility =  if (item.isEditing) View.VISIBLE else View.GONE
        }
        holder.getView<TextView>(R.id.tv_cancel).visibility = if (item.isEditing) View.VISIBLE else View.GONE



    }
}
