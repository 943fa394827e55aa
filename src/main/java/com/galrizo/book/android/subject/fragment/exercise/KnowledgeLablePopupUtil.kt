/*
 * Keeps at most one knowledge-label popup open through a shared field. Each call dismisses the
 * previous popup, builds a new one, loads the tree and shows it at the anchor view. Picking a node
 * forwards it to the caller's listener and then dismisses the popup.
 */
package com.galrizo.book.android.subject.fragment.exercise

import android.view.View
import android.widget.PopupWindow

import com.galrizo.book.android.R
import com.galrizo.book.api.response.BaseKnowledgeTreeBean

object KnowledgeLablePopupUtil {

    var knowlegeLablePopup: KnowlegeLablePopup? = null

    fun showPopupWindow(
        view: View,
        maxWidth: Int? = null,
        needMaxHeight: Boolean = true,
        lableTreeList: List<BaseKnowledgeTreeBean> = ArrayList(),
        itemLayoutId: Int = R.layout.book_item_lable_tree,
        onItemClickListener: KnowlegeLablePopup.OnItemClickListener? = null
    ) {
        // Dismissing before reassigning keeps the old popup from staying on screen.
        knowlegeLablePopup?.dismiss()
        knowlegeLablePopup = KnowlegeLablePopup(maxWidth, needMaxHeight).builder(
            view.context, itemLayoutId
        )
        knowlegeLablePopup?.setOnItemClickListener(object : KnowlegeLablePopup.OnItemClickListener {
            override fun onItemClick(knowledgeTree: BaseKnowledgeTreeBean) {
                onItemClickListener?.onItemClick(knowledgeTree)
                knowlegeLablePopup?.dismiss()
            }
        })
        knowlegeLablePopup?.onDismissListener = object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Clearing the field on dismiss means a later call finds nothing left to dismiss.
                knowlegeLablePopup = null
            }
        }
        knowlegeLablePopup?.setLeftLabelTreeData(lableTreeList)
        knowlegeLablePopup?.show(view)
    }
}
