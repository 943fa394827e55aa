/*
 * Shows a flat knowledge tree as an expandable RecyclerView list. setData stores the full list and
 * a list of collapsed node GUIDs. initCustomerShownList then rebuilds the visible list by skipping
 * the descendants of each collapsed node, and binding reads only that visible list. Tapping a
 * row's status area toggles that node and rebuilds. A touch ending in ACTION_UP reports the row to
 * the listener.
 */
package com.galrizo.book.android.subject.fragment.exercise

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.BaseKnowledgeTreeBean

class KnowledgeLableTreeAdapter(
    private val ctx: Context,
    private val layoutId: Int = R.layout.book_item_lable_tree
) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * The skip logic assumes each node is directly followed by its descendants, which have greater
     * level values.
     */
    private var knowledgeTreeList: List<BaseKnowledgeTreeBean>? = null
    /**
     * Rows actually displayed; bind positions index into this list, not the full tree.
     */
    private var customerShownList: MutableList<BaseKnowledgeTreeBean>? = null
    private var listener: OnItemClickListener? = null
    /**
     * GUIDs of collapsed nodes: such a node shows a right arrow and hides its descendants.
     */
    private var shrinkCustomerIdList: MutableList<String> = ArrayList()

    /**
     * Every node starts collapsed and the GUIDs in shrinkCustomerIds are expanded. With levels
     * [0,1,0] and null ids, only the two level-0 rows show. A null beanList throws at the !!.
     */
    fun setData(beanList: List<BaseKnowledgeTreeBean>?, shrinkCustomerIds: List<String>? = null) {
        knowledgeTreeList = beanList
        customerShownList = ArrayList(beanList!!.size)
        shrinkCustomerIdList = beanList.map { it.guid }.toMutableList()
        shrinkCustomerIds?.let { shrinkCustomerIdList.removeAll(it) }
        initCustomerShownList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(ctx).inflate(layoutId, viewGroup, false)
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        val knowledgeTree = customerShownList!![position]
        val nameView = baseViewHolder.getView<TextView>(R.id.lableName)
        nameView.text = knowledgeTree.name
        val lableIcon = baseViewHolder.getView<ImageView>(R.id.lableIcon)
        val statueView = baseViewHolder.getView<FrameLayout>(R.id.lableStatueView)
        nameView.setTextColor(
            ContextCompat.getColor(
                baseViewHolder.itemView.context,
                if (knowledgeTree.isCheck) R.color.color_22BA64 else R.color.eink_black_color
            )
        )
        var level = knowledgeTree.level
        val hasChild = knowledgeTree.hasChild()
        if (hasChild) {
            lableIcon.visibility = View.VISIBLE
            if (shrinkCustomerIdList.contains(knowledgeTree.guid)) {
                lableIcon.setImageResource(R.drawable.icon_black_right)
            } else {
                lableIcon.setImageResource(R.drawable.icon_black_down)
            }
        } else {
            // INVISIBLE keeps the icon's space, so leaf names stay aligned with parent names.
            lableIcon.visibility = View.INVISIBLE
        }
        val params =
            statueView.layoutParams as ConstraintLayout.LayoutParams
        // For the default layout, level 2 gives (2+1)*12-8 = 28dp of indent. Other layouts use
        // 12*level, which is 24dp for the same level.
        if (layoutId == R.layout.book_item_lable_tree) {
            level = level + 1
            params.setMargins(dip2px(ctx, (level * 12 - 8).toFloat()), 0, 0, 0)
        } else {
            params.setMargins(dip2px(ctx, (12 * level).toFloat()), 0, 0, 0)
        }
        statueView.layoutParams = params
        // Only this node's state flips; the states of its descendants stay stored, so expanding it
        // again restores them.
        statueView.setOnClickListener {
            if (shrinkCustomerIdList.contains(knowledgeTree.guid)) {
                shrinkCustomerIdList.remove(knowledgeTree.guid)
            } else {
                shrinkCustomerIdList.add(knowledgeTree.guid)
            }
            initCustomerShownList()
            notifyDataSetChanged()
        }
        baseViewHolder.itemView.setBackgroundResource(R.drawable.book_android_bg_pop_item_press_selector)
        // Each of these branches reapplies the same arrow choice as binding. ACTION_UP also
        // reports the node to the listener.
        baseViewHolder.itemView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    if (hasChild) {
                        lableIcon.visibility = View.VISIBLE
                        if (shrinkCustomerIdList.contains(
                                knowledgeTree.guid
                            )
                        ) {
                            lableIcon.setImageResource(R.drawable.icon_black_right)
                        } else {
                            lableIcon.setImageResource(R.drawable.icon_black_down)
                        }
                    } else {
                        lableIcon.visibility = View.INVISIBLE
                    }
                    listener?.onItemClick(knowledgeTree)
                }
                MotionEvent.ACTION_DOWN -> {
                    if (hasChild) {
                        lableIcon.visibility = View.VISIBLE
                        if (shrinkCustomerIdList.contains(
                                knowledgeTree.guid
                            )
                        ) {
                            lableIcon.setImageResource(R.drawable.icon_black_right)
                        } else {
                            lableIcon.setImageResource(R.drawable.icon_black_down)
                        }
                    } else {
                        lableIcon.visibility = View.INVISIBLE
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    if (hasChild) {
                        lableIcon.visibility = View.VISIBLE
                        if (shrinkCustomerIdList.contains(
                                knowledgeTree.guid
                            )
                        ) {
                            lableIcon.setImageResource(R.drawable.icon_black_right)
                        } else {
                            lableIcon.setImageResource(R.drawable.icon_black_down)
                        }
                    } else {
                        lableIcon.visibility = View.INVISIBLE
                    }
                }
            }
            // Returning false leaves the event to the view's own handling, so the press selector
            // background still reacts.
            false
        }
        // Item clicks are delivered from the touch listener on ACTION_UP
        baseViewHolder.itemView.setOnClickListener {
        }
    }

    /**
     * The outer loop walks the full list once. For a collapsed node, the inner loop advances past
     * every following node with a greater level, then steps back one so the outer i++ lands on the
     * next node at the same or a lower level. For levels [0,1,2,1,0] with the first node
     * collapsed, the inner loop stops at index 4, steps back to 3, and the outer loop resumes at
     * 4, showing indexes 0 and 4.
     */
    fun initCustomerShownList() {
        // setData must run first, since this list starts null and the !! would throw.
        customerShownList!!.clear()
        var i = 0
        while (i < knowledgeTreeList!!.size) {
            val knowledgeTree = knowledgeTreeList!![i]
            if (shrinkCustomerIdList.contains(knowledgeTree.guid)) {
                customerShownList!!.add(knowledgeTree)
                val level = knowledgeTree.level
                // Skip the descendants of a collapsed node
                while (++i < knowledgeTreeList!!.size) {
                    if (knowledgeTreeList!![i].level <= level) {
                        i--
                        break
                    }
                }
            } else {
                customerShownList!!.add(knowledgeTree)
            }
            i++
        }
        Log.i("initCustomerShownList", "customerShownList")
    }

    override fun getItemCount(): Int {
        return if (customerShownList == null) 0 else customerShownList!!.size
    }

    interface OnItemClickListener {
        fun onItemClick(knowledgeTree: BaseKnowledgeTreeBean)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    companion object {
        /**
         * Rounds to the nearest pixel. At density 1.5, 5dp gives 7.5+0.5 = 8px.
         */
        fun dip2px(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }
    }
}
