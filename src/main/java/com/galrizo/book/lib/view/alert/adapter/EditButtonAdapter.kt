/*
 * Binds a list of EditItemBean entries to buttons. convert sets each button's label, enabled state
 * and text colour, and forwards clicks to the registered OnEditItemCheckedListener. It also tints
 * a button while it is pressed, and on e-ink screens the button inverts to white text on a black
 * background. A divider under each row is shown for every item except the last.
 */
package com.galrizo.book.lib.view.alert.adapter

import android.view.MotionEvent
import android.view.View
import android.widget.Button

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.utils.BookUIUtils
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.view.alert.bean.EditItemBean
import com.galrizo.book.lib.view.alert.listener.OnEditItemCheckedListener
import com.galrizo.scholl_book_library.R

class EditButtonAdapter :
    BaseQuickAdapter<EditItemBean, EditButtonAdapter.AssignmentViewHolder>(R.layout.book_edit_dialog_btn),
    LoadMoreModule {

    private var onItemCheckedListener: OnEditItemCheckedListener? = null

    /**
     * Runs for each bound row; the click and touch listeners are set again on every bind, so they
     * capture that row's current item.
     */
    override fun convert(helper: AssignmentViewHolder, item: EditItemBean) {
        helper.checkBtn.text = item.text
        helper.checkBtn.isEnabled = item.enable
        if(item.enable){
            helper.checkBtn.setTextColor(BookUIUtils.getColor(context,R.color.eink_black_color));
        }else{
            helper.checkBtn.setTextColor(BookUIUtils.getColor(context,R.color.eink_trans_gray));
        }
        helper.checkBtn.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                // A negative position means the holder is no longer tied to an adapter row, so the
                // click is dropped.
                if (helper.adapterPosition < 0) {
                    return
                }
                if (onItemCheckedListener != null) {
                    onItemCheckedListener?.onItemCheck(view!!, helper.adapterPosition, item)
                }
            }
        })
        // Returning false leaves the event unconsumed, so the click listener above still fires. On
        // release or cancel the text goes back to black, whatever textColor the item had.
        helper.checkBtn.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (MacUtil.isEink()) {
                        helper.checkBtn.setTextColor(BookUIUtils.getColor(context,R.color.white));
                        helper.checkBtn.setBackgroundColor(BookUIUtils.getColor(context,R.color.eink_black_color));
                    } else {
                        helper.checkBtn.setTextColor(BookUIUtils.getColor(context,item.textColor));
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (MacUtil.isEink()){
                        helper.checkBtn.setBackgroundColor(BookUIUtils.getColor(context,R.color.transparent));
                    }
                    helper.checkBtn.setTextColor(BookUIUtils.getColor(context,R.color.eink_black_color))
                }
            }
            false
        }

        // INVISIBLE keeps the divider's space; with three items, positions 0 and 1 show it and
        // position 2 hides it.
        helper?.bottomLine?.visibility = if (helper.adapterPosition!=data.size-1) View.VISIBLE else View.INVISIBLE
    }

    fun setOnItemCheckedListener(listener: OnEditItemCheckedListener) {
        this.onItemCheckedListener = listener
    }

    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val checkBtn: Button = view.findViewById(R.id.editBtn)
        var bottomLine: View = view.findViewById(R.id.bottomLine)
    }
}
