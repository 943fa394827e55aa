/*
 * Shows a flattened label tree as a list whose nodes can be collapsed and expanded, with a press
 * highlight and a click callback. setData stores the full list and marks every node collapsed.
 * initCustomerShownList then derives the visible rows from the full list and the set of collapsed
 * guids. Both setData and the arrow area's click handler rebuild that list and refresh everything.
 * Rows are bound from the visible list only, so binding positions index customerShownList, not
 * knowledgeTreeList.
 */
package com.galrizo.book.android.notebook.lable.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.BaseKnowledgeTreeBean
import com.galrizo.book.lib.utils.BookUIUtils

class LableTreeAdapter(private val ctx:Context) : RecyclerView.Adapter<BaseViewHolder>(){
    private var currentChosenCustomer: BaseKnowledgeTreeBean? = null
    private var knowledgeTreeList: List<BaseKnowledgeTreeBean>? = null
    /**
     * Visible subset of knowledgeTreeList, rebuilt in place by initCustomerShownList. It is null
     * until setData runs, which getItemCount treats as zero rows.
     */
    private var customerShownList: MutableList<BaseKnowledgeTreeBean>? = null
    private var listener: OnItemClickListener? = null
    /**
     * Guids of collapsed nodes. A node listed here hides its descendants and shows a
     * right-pointing arrow; an unlisted node shows a down arrow.
     */
    private var shrinkCustomerIdList: MutableList<String> = ArrayList()

    fun setData(beanList: List<BaseKnowledgeTreeBean>?) {
        knowledgeTreeList = beanList
        customerShownList = ArrayList(knowledgeTreeList!!.size)
        // Every guid is added, so the tree opens fully collapsed. For levels 0,1,0, only the two
        // level-0 rows show at first.
        shrinkCustomerIdList = ArrayList()
        if (!knowledgeTreeList.isNullOrEmpty()) {
            for (bean in knowledgeTreeList!!) {
                shrinkCustomerIdList.add(bean.guid)
            }
            currentChosenCustomer = knowledgeTreeList!![0]
        }
        initCustomerShownList()
        notifyDataSetChanged()
    }

    fun getData() = knowledgeTreeList

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView: View = LayoutInflater.from(ctx).inflate(
            R.layout.book_item_lable_tree,
            viewGroup, false
        )
        return BaseViewHolder(itemView)
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        val knowledgeTree: BaseKnowledgeTreeBean = customerShownList!![position]
        val tvLableName = baseViewHolder.getView<TextView>(R.id.lableName)
        tvLableName.text = knowledgeTree.name

        val ivKnowledge = baseViewHolder.getView<ImageView>(R.id.lableIcon)
        val vStatus = baseViewHolder.getView<FrameLayout>(R.id.lableStatueView)
        val rank: Int = knowledgeTree.level
        val hasChild: Boolean = knowledgeTree.hasChild()
        if (hasChild) {
            ivKnowledge.visibility = View.VISIBLE
            if (shrinkCustomerIdList.contains(knowledgeTree.guid)) {
                ivKnowledge.setImageResource(R.drawable.icon_black_right)
            } else {
                ivKnowledge.setImageResource(R.drawable.icon_black_down)
            }
        } else {
            ivKnowledge.visibility = View.INVISIBLE
        }
        val layoutParams =
            vStatus.layoutParams as ConstraintLayout.LayoutParams
        // Indents by level with a margin of rank*12+4 dp. Level 2 gives 28 dp, which dip2px turns
        // into 56 px at density 2.0.
        layoutParams.setMargins(dip2px(ctx, (rank * 12 - 8 + 12).toFloat()), 0, 0, 0)
        vStatus.layoutParams = layoutParams
        // Toggles this node's collapsed state and rebuilds the visible list. notifyDataSetChanged
        // is used because a whole run of descendant rows appears or disappears at once.
        vStatus.setOnClickListener {
            if (shrinkCustomerIdList.contains(knowledgeTree.guid)) {
                shrinkCustomerIdList.remove(knowledgeTree.guid)
            } else {
                shrinkCustomerIdList.add(knowledgeTree.guid)
            }
            initCustomerShownList()
            notifyDataSetChanged()
        }

        // Returns false, so the touch is not consumed here. The press colours are set on
        // ACTION_DOWN and restored on ACTION_UP or ACTION_CANCEL, and only ACTION_UP reports the
        // node to the listener.
        baseViewHolder.itemView.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_CANCEL -> {                    //选中后背景色从绿色变为白色
                    baseViewHolder.itemView.setBackgroundResource(R.color.white)
                    tvLableName.setTextColor(BookUIUtils.getColor(ctx, R.color.eink_black_color))
                    if (hasChild) {
                        ivKnowledge.visibility = View.VISIBLE
                        if (shrinkCustomerIdList.contains(knowledgeTree.guid)) {
                            ivKnowledge.setImageResource(R.drawable.icon_black_right)
                        } else {
                            ivKnowledge.setImageResource(R.drawable.icon_black_down)
                        }
                    } else {
                        ivKnowledge.visibility = View.INVISIBLE
                    }
                }
                MotionEvent.ACTION_DOWN -> {                    //选中后背景色从白色变为绿色
                    baseViewHolder.itemView.setBackgroundResource(R.color.color_22BA64)
                    tvLableName.setTextColor(BookUIUtils.getColor(ctx, R.color.white))
                    if (hasChild) {
                        ivKnowledge.visibility = View.VISIBLE
                        if (shrinkCustomerIdList.contains(knowledgeTree.guid)) {
                            ivKnowledge.setImageResource(R.drawable.icon_white_right)
                        } else {
                            ivKnowledge.setImageResource(R.drawable.icon_black_down)
                        }
                    } else {
                        ivKnowledge.visibility = View.INVISIBLE
                    }
                }
                MotionEvent.ACTION_UP -> {
                    //选中后背景色从绿色变为白色
                    baseViewHolder.itemView.setBackgroundResource(R.color.white)
                    tvLableName.setTextColor(BookUIUtils.getColor(ctx, R.color.eink_black_color))
                    if (hasChild) {
                        ivKnowledge.visibility = View.VISIBLE
                        if (shrinkCustomerIdList.contains(knowledgeTree.guid)) {
                            ivKnowledge.setImageResource(R.drawable.icon_black_right)
                        } else {
                            ivKnowledge.setImageResource(R.drawable.icon_black_down)
                        }
                    } else {
                        ivKnowledge.visibility = View.INVISIBLE
                    }
                    listener?.onItemClick(knowledgeTree)
                }
            }
            false
        }
        // The empty click listener makes the row clickable. The row's own touch handling then
        // takes the ACTION_DOWN, so the later ACTION_UP still reaches the touch listener above,
        // where the item click is reported.
        baseViewHolder.itemView.setOnClickListener {

        }

    }

    /**
     * 根据伸缩状态初始化数据
     */
    fun initCustomerShownList() {
        // Walks the full list once. A collapsed node is added, and the following entries with a
        // greater level are skipped as its descendants. With levels 0,1,2,1,0 and the first node
        // collapsed, i runs past indexes 1 to 3 and stops at index 4, whose level 0 is not
        // greater. It steps back so the outer i++ lands on index 4, and the visible rows are
        // indexes 0 and 4.
        val shownList: MutableList<BaseKnowledgeTreeBean> = customerShownList!!
        val knowledgeTreeBeans: List<BaseKnowledgeTreeBean> = knowledgeTreeList!!
        shownList.clear()
        var i = 0
        while (i < knowledgeTreeBeans.size) {
            val knowledgeTreeBean: BaseKnowledgeTreeBean =
                knowledgeTreeBeans[i]
            if (shrinkCustomerIdList.contains(knowledgeTreeBean.guid)) {
                shownList.add(knowledgeTreeBean)
                val rank: Int = knowledgeTreeBean.level
                i++
                while (i < knowledgeTreeBeans.size) {
                    if (knowledgeTreeBeans[i].level <= rank) {
                        // Steps back one so the outer loop's increment revisits this node instead
                        // of skipping it. If the list ends first, i goes past size and the outer
                        // loop exits.
                        i--
                        break
                    }
                    i++
                }
            } else {
                shownList.add(knowledgeTreeBean)
            }
            i++
        }
    }

    override fun getItemCount() = customerShownList?.size ?: 0

    interface OnItemClickListener {
        fun onItemClick(knowledgeTree: BaseKnowledgeTreeBean?)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    companion object {
        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px
         */
        fun dip2px(context: Context, dpValue: Float): Int {
            val scale: Float = context.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds positive results to the nearest pixel. For
            // example, 4 dp at density 1.5 is 6.0, plus 0.5 gives 6.5, which truncates to 6.
            return (dpValue * scale + 0.5f).toInt()
        }
    }

}
