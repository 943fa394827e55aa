/*
 * Shows each wrong-question label as a chip that the user can toggle. A tap flips the item's
 * isCheck flag, then the whole list is redrawn. Each bind then sets the background and text color
 * from that flag: black fill and outline on e-ink devices, green fill and gray outline elsewhere.
 */
package com.galrizo.book.lib.dialog.knowledge

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.datasource.bean.WrongLabel
import com.galrizo.book.lib.utils.BookUIUtils
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.scholl_book_library.R

class LabelListdapter :
    BaseQuickAdapter<WrongLabel, LabelListdapter.ViewHolder>(R.layout.book_label_list_adapter),
    LoadMoreModule {

    override fun convert(holder: ViewHolder, item: WrongLabel) {

        holder.tvWrongLabel.setText(item.labelResponse.name)


        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
             // Only this item's flag changes and other items keep theirs, so several labels can be
             // checked at once.
             item.isCheck = !item.isCheck
                // A full refresh makes convert restyle this chip from the new flag.
                notifyDataSetChanged()
            }

        })
        if (MacUtil.isEink()) {
            // On e-ink, a checked chip has a black fill with white text, and an unchecked one has
            // a black outline with black text.
            holder.tvWrongLabel.setBackgroundResource(if (item.isCheck) R.drawable.book_bg_black_rect else R.drawable.book_black_line_rect)
            holder.tvWrongLabel.setTextColor(if (item.isCheck) BookUIUtils.getColor(context, R.color.white) else BookUIUtils.getColor(context, R.color.eink_black_color))
        } else {
            holder.tvWrongLabel.setBackgroundResource(if (item.isCheck) R.drawable.book_bg_trans_green_rect else R.drawable.book_gray_line_rect)
            holder.tvWrongLabel.setTextColor(if (item.isCheck) BookUIUtils.getColor(context, R.color.white) else BookUIUtils.getColor(context, R.color.color_595959))
        }
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val tvWrongLabel: TextView = view.findViewById(R.id.tvWrongLabel)


    }

}
