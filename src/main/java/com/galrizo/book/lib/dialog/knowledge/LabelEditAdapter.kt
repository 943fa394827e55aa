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

/**
 * Each bind re-sets every listener on the reused holder, so no listener from a previous row's
 * binding stays active.
 */
class LabelEditAdapter :
    BaseQuickAdapter<EditLabel, LabelEditAdapter.ViewHolder>(R.layout.label_edit_item), LoadMoreModule {
    private var inputModeChangeListener: KnowledgeLabelDialog.OnInputModeSetListener? = null

    override fun convert(helpter: ViewHolder, item: EditLabel) {

        helpter.editInput.setText(item.labelResponse.name)
        helpter.editInput.setSelection(item.labelResponse.name.length)
        helpter.editInput.setClearIconVisible(false)
        helpter.editInput.cusDataChangeListener=object :ContainsEmojiEditText.CusDataChangeListener{
            override fun onDataChange(s: String) {
                // Writes through the holder's current position rather than the captured item, so
                // an edit lands on the row the holder shows now.
                data[helpter.adapterPosition].labelResponse.name = s
            }
        }
        if (MacUtil.isEink()) {
            helpter.editTipText.setLeftIcon(
                context.resources.getDrawable(
                    R.drawable.book_eink_warning
                )
            )
        } else {
            helpter.editTipText.setLeftIcon(
                context.resources.getDrawable(
                    R.drawable.book_label_warning_android
                )
            )
        }
        helpter.tvDelete.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    // Delete takes two steps. Focusing the button shows this warning tagged
                    // "delete", and only a click while that tag is showing removes the row. The
                    // "empty" and "same" tips also make the view visible, so the tag is what tells
                    // them apart.
                    if (helpter.editTipText.visibility == View.VISIBLE && helpter.editTipText.tag == "delete") {
                    } else {
                        helpter.editTipText.visibility = View.VISIBLE
                        helpter.editTipText.tag = "delete"
                        if (item.labelResponse.use ) {
                            helpter.editTipText.setText("该标签已被应用于错题中，删除标签将清除相应的应用！再次点击确认删除！")
                        } else {
                            helpter.editTipText.setText("该标签暂未被应用，再次点击确认删除！")

                        }
                    }
                } else {
                    // Losing focus disarms the delete, so the next click needs focus again first.
                    helpter.editTipText.tag=""
                    helpter.editTipText.visibility = View.GONE

                }
            }


        })
        helpter.tvDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (helpter.editTipText.visibility == View.VISIBLE && helpter.editTipText.tag == "delete") {
                    helpter.editTipText.visibility = View.GONE
                    // 使用adapterPosition移除数据
                    data.removeAt(helpter.adapterPosition)
                    // 刷新前后切换inputMode
                    inputModeChangeListener?.modeChange("1")
                    notifyDataSetChanged()
                    inputModeChangeListener?.modeChange("0")
                }
            }
        })
        if (item.isEmpty){
            helpter.editTipText.setText("请输入标签内容！")
            helpter.editTipText.visibility = View.VISIBLE
            helpter.editTipText.tag="empty"
            // The empty-input tip hides itself after 3000 ms.
            Handler().postDelayed({
                helpter.editTipText.visibility = View.GONE
                helpter.editTipText.tag=""
            }, 3000)
        }else{
            // A reused holder may still show a tip from an earlier item, so it is cleared before
            // checking for duplicates.
            helpter.editTipText.visibility = View.GONE
            helpter.editTipText.tag=""
            if (item.isSame){
                helpter.editTipText.setText("标签已存在！")
                helpter.editTipText.visibility = View.VISIBLE
                helpter.editTipText.tag="same"
                Handler().postDelayed({
                    helpter.editTipText.visibility = View.GONE
                    helpter.editTipText.tag=""
                }, 3000)
            }else{
                helpter.editTipText.visibility = View.GONE
                helpter.editTipText.tag=""
            }
        }

    }


    /**
     * 标签输入法切换监听
     */
    fun setOnInputModeChangeListener(listener: KnowledgeLabelDialog.OnInputModeSetListener) {
        this.inputModeChangeListener = listener
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val editInput: ContainsEmojiEditText = view.findViewById(R.id.editInput)
        val tvDelete: TextView = view.findViewById(R.id.tvDelete)
        val editTipText: ResizeIconTextView = view.findViewById(R.id.editTipText)

    }

}
