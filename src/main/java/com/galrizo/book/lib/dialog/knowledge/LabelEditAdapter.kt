/*
 * Binds each editable label row: the edit text writes every change straight back into that row's
 * label name, the delete button asks for confirmation before removing the row, and a tip line
 * under the input shows the delete warning or a validation message. The tip's tag records which
 * message is showing ("delete", "empty", "same" or blank). The click handler uses that tag to tell
 * a confirmed delete from a stray click. A removal is wrapped in input-mode calls, "1" before the
 * full refresh and "0" after it.
 */
package com.galrizo.book.lib.dialog.knowledge

import android.os.Handler
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.datasource.bean.EditLabel
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.view.ContainsEmojiEditText
import com.galrizo.book.lib.view.ResizeIconTextView
import com.galrizo.scholl_book_library.R

class LabelEditAdapter :
    BaseQuickAdapter<EditLabel, LabelEditAdapter.ViewHolder>(R.layout.label_edit_item), LoadMoreModule {
    /**
     * Optional; while null, deletes still happen but no input-mode calls are made.
     */
    private var inputModeChangeListener: KnowledgeLabelDialog.OnInputModeSetListener? = null

    override fun convert(holder: ViewHolder, item: EditLabel) {

        holder.editInput.setText(item.labelResponse.name)
        // Puts the cursor after the last character of the bound name.
        holder.editInput.setSelection(item.labelResponse.name.length)
        holder.editInput.setClearIconVisible(false)
        holder.editInput.cusDataChangeListener=object :ContainsEmojiEditText.CusDataChangeListener{
            override fun onDataChange(s: String) {
                // Looks the item up by the holder's current position, so the text lands on
                // whatever row this holder now shows, not on the item captured at bind time.
                data[holder.adapterPosition].labelResponse.name = s
            }
        }
        // E-ink devices get their own warning icon; all others get the standard one.
        if (MacUtil.isEink()) {
            holder.editTipText.setLeftIcon(
                context.resources.getDrawable(
                    R.drawable.book_eink_warning
                )
            )
        } else {
            holder.editTipText.setLeftIcon(
                context.resources.getDrawable(
                    R.drawable.book_label_warning_android
                )
            )
        }
        holder.tvDelete.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    // If the delete prompt is already up, nothing is redrawn and the tag stays.
                    if (holder.editTipText.visibility == View.VISIBLE && holder.editTipText.tag == "delete") {
                    } else {
                        holder.editTipText.visibility = View.VISIBLE
                        holder.editTipText.tag = "delete"
                        // A label that is in use warns that its applications to wrong questions
                        // will be cleared; an unused label only asks for a second click.
                        if (item.labelResponse.use ) {
                            holder.editTipText.setText("该标签已被应用于错题中，删除标签将清除相应的应用！再次点击确认删除！")
                        } else {
                            holder.editTipText.setText("该标签暂未被应用，再次点击确认删除！")

                        }
                    }
                } else {
                    // Losing focus clears the "delete" tag, so a later click does nothing until
                    // focus brings the prompt back.
                    holder.editTipText.tag=""
                    holder.editTipText.visibility = View.GONE

                }
            }


        })
        holder.tvDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Removes the row only while the delete prompt is visible and tagged; any other
                // click is ignored.
                if (holder.editTipText.visibility == View.VISIBLE && holder.editTipText.tag == "delete") {
                    holder.editTipText.visibility = View.GONE
                    // 使用adapterPosition移除数据
                    data.removeAt(holder.adapterPosition)
                    // 刷新前后切换inputMode
                    inputModeChangeListener?.modeChange("1")
                    // Rebinds every row instead of one removal notice, so each remaining holder
                    // gets fresh positions and listeners.
                    notifyDataSetChanged()
                    inputModeChangeListener?.modeChange("0")
                }
            }
        })
        // An item flagged empty shows the empty-content tip for 3000 ms, then hides it and clears
        // the tag.
        if (item.isEmpty){
            holder.editTipText.setText("请输入标签内容！")
            holder.editTipText.visibility = View.VISIBLE
            holder.editTipText.tag="empty"
            Handler().postDelayed({
                holder.editTipText.visibility = View.GONE
                holder.editTipText.tag=""
            }, 3000)
        }else{
            // Cleared first so a recycled holder does not keep an earlier row's tip.
            holder.editTipText.visibility = View.GONE
            holder.editTipText.tag=""
            // A duplicate name shows "label already exists" for 3000 ms, the same way as the empty
            // case.
            if (item.isSame){
                holder.editTipText.setText("标签已存在！")
                holder.editTipText.visibility = View.VISIBLE
                holder.editTipText.tag="same"
                Handler().postDelayed({
                    holder.editTipText.visibility = View.GONE
                    holder.editTipText.tag=""
                }, 3000)
            }else{
                holder.editTipText.visibility = View.GONE
                holder.editTipText.tag=""
            }
        }

    }


    /**
     * 标签输入法切换监听
     */
    fun setOnInputModeChangeListener(listener: KnowledgeLabelDialog.OnInputModeSetListener) {
        this.inputModeChangeListener = listener
    }

    /**
     * Looks up the three row views once, when the holder is created.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        val editInput: ContainsEmojiEditText = view.findViewById(R.id.editInput)
        val tvDelete: TextView = view.findViewById(R.id.tvDelete)
        val editTipText: ResizeIconTextView = view.findViewById(R.id.editTipText)

    }

}
