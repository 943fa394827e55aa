/*
 * Lists review users by receiverName and tracks one selected row. A row is drawn as selected when
 * its position equals lastSelectedPosition. Text colour depends on the device type and on each
 * user's marked flag. Tapping a name rebinds the previously selected row, reports the tap to the
 * registered listener and then records the new position. The tapped row is not notified here, so
 * its selected look appears the next time it is bound.
 */
package com.galrizo.assignment.stureview

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.ReviewUserDTO
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.MacUtil

class StuReviewUserAdapter :
    BaseQuickAdapter<ReviewUserDTO, BaseViewHolder>(
        R.layout.assignment_stu_review_item_user,
        null
    ) {
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Starts at 0, so the first user shows as selected before any tap.
     */
    var lastSelectedPosition = 0

    override fun convert(helper: BaseViewHolder, bean: ReviewUserDTO) {
        val tvUser = helper.getView<TextView>(R.id.tvUser)
        tvUser.text = bean.receiverName
        helper.itemView.isSelected = helper.adapterPosition == lastSelectedPosition
        // On e-ink, the selected row's text is white whatever its marked flag. Other rows are
        // black when marked and gray otherwise.
        if (MacUtil.isEink()) {
            if (helper.itemView.isSelected) {
                tvUser.setTextColor(
                    context.resources.getColor(R.color.white)
                )
            } else {
                helper.setTextColor(
                    R.id.tvUser,
                    if (bean.marked) context.resources.getColor(R.color.eink_black_color) else context.resources.getColor(
                        R.color.eink_gray_color
                    )
                )
            }
        } else {
            // On other devices, selection does not change the text colour; only the marked flag
            // does.
            helper.setTextColor(
                R.id.tvUser,
                if (bean.marked) context.resources.getColor(R.color.color_22BA64) else context.resources.getColor(
                    R.color.color_262626
                )
            )
        }


        tvUser.setOnClickListener {
            // The old row is rebound on a later layout pass, after lastSelectedPosition already
            // holds the new position, so it then draws as unselected.
            notifyItemChanged(lastSelectedPosition)
            onItemClickListener?.onItemClick(helper.itemView, helper.adapterPosition)
            lastSelectedPosition = helper.adapterPosition
        }

    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun interface OnItemClickListener {
        fun onItemClick(itemView: View, position: Int)
    }
}
