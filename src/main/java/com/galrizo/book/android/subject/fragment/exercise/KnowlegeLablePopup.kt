/*
 * Shows a dropdown PopupWindow listing a knowledge-label tree in a RecyclerView and reports the
 * tapped node to a listener. builder must run first: it inflates the content, wires the adapter
 * and creates the window, since later calls rely on the lateinit list and the non-null window.
 * setLeftLabelTreeData then feeds the list plus the parent chain of the last checked node to the
 * adapter. A tap forwards the node and closes the popup, and closing calls onDismissListener.
 */
package com.galrizo.book.android.subject.fragment.exercise

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.recyclerview.widget.RecyclerView

import com.galrizo.book.android.R
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.view.MaxHeightRecyclerView

/**
 * maxWidth, when given, replaces the width of the dialogView container. needMaxHeight picks which
 * of two popup layouts is inflated.
 */
class KnowlegeLablePopup(
    private val maxWidth: Int? = null,
    private val needMaxHeight: Boolean = true
) {
    private var popupWindow: PopupWindow? = null
    private lateinit var leftLableTree: RecyclerView
    private var leftLableTreeAdapter: KnowledgeLableTreeAdapter? = null
    /**
     * Read only at dismiss time, so it can be set before or after builder.
     */
    var onDismissListener: PopupWindow.OnDismissListener? = null

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Calling it again replaces the window and adapter, so data already set is lost.
     */
    fun builder(context: Context, itemLayoutId: Int): KnowlegeLablePopup {
        val view: View = LayoutInflater.from(context).inflate(
            if (needMaxHeight) R.layout.book_lable_popup else R.layout.book_lable_popup_no_height, null
        )

        leftLableTree = view.findViewById(R.id.leftLableTree)

        if (leftLableTree is MaxHeightRecyclerView) {
            (leftLableTree as MaxHeightRecyclerView).setTouchScroll(true)
        }

        setGone()

        initLeftLableTree(context, itemLayoutId)

        popupWindow = PopupWindow(context)

        // An empty drawable gives the window a background, which PopupWindow needs alongside
        // isOutsideTouchable to close on outside taps.
        popupWindow!!.setBackgroundDrawable(BitmapDrawable(context.resources,null as Bitmap?))

        popupWindow!!.isFocusable = true

        popupWindow!!.isOutsideTouchable = true

        popupWindow!!.isTouchable = true

        popupWindow!!.contentView = view

        // The width is written straight into the existing layout params, in pixels.
        maxWidth?.let {
            val dialogView : View = view.findViewById(R.id.dialogView)
            dialogView.layoutParams.width = it
        }

        popupWindow!!.setOnDismissListener {
            onDismissListener?.onDismiss()
        }

        return this
    }

    private fun initLeftLableTree(context: Context, itemLayoutId: Int) {

        leftLableTree.layoutManager = RecyclerViewNoBugLinearLayoutManager(context)

        leftLableTreeAdapter = KnowledgeLableTreeAdapter(context, itemLayoutId)

        leftLableTree.adapter = leftLableTreeAdapter

        // Each tap is passed on first and then closes the popup.
        leftLableTreeAdapter?.setOnItemClickListener(object:KnowledgeLableTreeAdapter.OnItemClickListener{
            override fun onItemClick(knowledgeTree: BaseKnowledgeTreeBean) {
                onItemClickListener?.onItemClick(knowledgeTree!!)
                dismiss()
            }
        })

    }

    /**
     * Keys every item by guid, with a later duplicate guid replacing an earlier one. Then it opens
     * the ancestors of the last checked item. With no checked item, the adapter gets null for the
     * opened list.
     */
    fun setLeftLabelTreeData(lableTreeList: List<BaseKnowledgeTreeBean>) {
        val knowledgeMap = mutableMapOf<String, BaseKnowledgeTreeBean>()
        lableTreeList.forEach {
            if (it.isCheck) {
                knowledgeMap.put(it.guid, it)
            } else {
                knowledgeMap[it.guid] = it
            }
        }
        leftLableTree.visibility = View.VISIBLE
        val openedKnowledgeGuidList = lableTreeList.lastOrNull { it.isCheck }?.let {
            getOpenedKnowledgeGuidList(it, knowledgeMap, mutableListOf())
        }


        leftLableTreeAdapter?.setData(lableTreeList, openedKnowledgeGuidList)

    }

    /**
     * Walks upward through map, collecting parentIds nearest first. Example: C(parent B), B(parent
     * A), A(parent blank) gives [B, A]. The walk stops at a missing parent, a blank guid or a
     * blank parentId.
     */
    private fun getOpenedKnowledgeGuidList(
        knowledgeTree: BaseKnowledgeTreeBean?,
        map: Map<String, BaseKnowledgeTreeBean>,
        temp: MutableList<String>
    ): List<String> {
        if (knowledgeTree == null || knowledgeTree.guid.isBlank() || knowledgeTree.parentId.isBlank()) return temp
        if (!temp.contains(knowledgeTree.parentId) && !knowledgeTree.parentId.isBlank()) {
            temp.add(knowledgeTree.parentId)
        }
        return getOpenedKnowledgeGuidList(map[knowledgeTree.parentId], map, temp)
    }

    fun show(view: View) {
        // Anchors under view with no horizontal shift and a 2-pixel gap.
        popupWindow!!.showAsDropDown(view, 0, 2)
    }

    fun isShowing(): Boolean {
        // False before builder has created the window.
        return popupWindow?.isShowing ?: false
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setGone(): KnowlegeLablePopup {
        return this
    }

    interface OnItemClickListener {
        fun onItemClick(knowledgeTree:BaseKnowledgeTreeBean)
    }

}
