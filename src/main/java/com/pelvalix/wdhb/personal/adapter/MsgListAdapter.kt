/*
 * Binds LocalMsgContractBean rows into a RecyclerView in one of two modes chosen by setData:
 * contact mode hides the badge, message preview and time, while any other type value shows them.
 * Each row gets a title, a circular Glide avatar with a generated placeholder, and click handlers.
 * A tap changes the shared bean list in place, moving the single selection and marking the row
 * read. It then passes the bean to the OnMsgItemClickListener if one is set, and redraws the whole
 * list.
 */
package com.pelvalix.wdhb.personal.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.pelvalix.lib_base.LoggerConfig
import com.pelvalix.lib_common.utils.AntiShakeUtil
import com.pelvalix.lib_common.utils.GlideCircleTransform
import com.pelvalix.lib_common.utils.Utils
import com.pelvalix.lib_common.view.BadgeHelper
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.bean.LocalMsgContractBean
import com.pelvalix.wdhb.personal.page.msg.OnMsgItemClickListener
import com.pelvalix.wdhb.personal.util.DefaultHead
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MsgListAdapter(private val ctx: Context) :
    RecyclerView.Adapter<MsgListAdapter.MsgViewHolder>() {
    companion object {
        const val CONTRACT_TYPE = 0
        const val MSG_TYPE = 1
        private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.name)
    }

    /**
     * Holds the caller's list itself, not a copy, so selection and read flags set here are visible
     * to the caller.
     */
    private var beans: ArrayList<LocalMsgContractBean> = ArrayList()

    private var type: Int = CONTRACT_TYPE

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<LocalMsgContractBean>, type: Int) {
        beans = data
        this.type = type
        notifyDataSetChanged()
    }

    private var onItemClickListener: OnMsgItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnMsgItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgViewHolder {
        val inflate = LayoutInflater.from(ctx).inflate(R.layout.item_contract, parent, false)
        return MsgViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return beans.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MsgViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val bean = beans[position]
        if (type == CONTRACT_TYPE) {
            holder.new_msg.visibility = View.INVISIBLE
            holder.msgCon.visibility = View.GONE
            holder.time.visibility = View.INVISIBLE
        } else {
            // isRead must be non-null in message mode or the !! throws; unread rows show a numeric
            // badge with newMsgNumber.
            if (bean.isRead!!) {
                holder.new_msg.visibility = View.GONE
            } else {
                holder.new_msg.visibility = View.VISIBLE
                holder.new_msg.setBadgeType(1).setBadgeOverlap(false)
                if (!Utils.isAndroid())
                    holder.new_msg.setBadgeColor(Color.BLACK)
                holder.new_msg.setBadgeNumber(bean.newMsgNumber)
            }
            holder.msgCon.visibility = View.VISIBLE
            holder.time.visibility = View.VISIBLE
            holder.content.text = bean.content
            holder.time.text = bean.time
        }
        val defaultHeadName: String
        if (bean.isGroup) {
            //本地化了，没有带学科，直接用名称
            holder.teacherName.text = bean.name
            defaultHeadName = ctx.getString(R.string.p_qun)
        } else {
            // Non-group titles append the subject in full-width parentheses when present, e.g.
            // name "A" with subject "B" shows "A（B）".
            if (bean.subject.isNullOrEmpty()) {
                holder.teacherName.text = bean.name
            } else {
                holder.teacherName.text = bean.name + "（" + bean.subject + "）"
            }
            // name must be non-null here; the placeholder uses its last two characters, so "ABCD"
            // gives "CD" while "AB" stays whole.
            defaultHeadName = bean.name!!.let {
                if (it.length > 2) {
                    it.substring(it.length - 2, it.length)
                } else {
                    it
                }
            }
        }
        // Skips taps AntiShakeUtil rejects; otherwise clears every selection, marks this bean
        // selected and read, then notifies the whole list so the old highlight is redrawn off.
        // position is the one captured at bind time.
        holder.itemView.setOnClickListener {
            if (!AntiShakeUtil.isPass(it)) {
                return@setOnClickListener
            }
            resetAllSelected()
            bean.isSelected = true
            bean.isRead = true
            holder.itemView.isSelected = true
            onItemClickListener?.onItemClick(bean, position)
            notifyDataSetChanged()
        }
        // Returning true consumes the long press so a plain click does not also fire.
        holder.itemView.setOnLongClickListener {
            onItemClickListener?.onItemLongClick(holder.itemView, bean, position)
            true
        }
        // Reapplied on every bind because recycled views keep the previous row's selected state.
        holder.itemView.isSelected = bean.isSelected
        val option = RequestOptions()
            .transform(GlideCircleTransform())
            .placeholder(DefaultHead.getDefaultHeadDrawable(defaultHeadName, bean.isGroup))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        Glide.with(holder.teacherHead.context).load(bean.headURL).apply(option)
            .into(holder.teacherHead)
    }

    /**
     * Changes flags only; callers must notify the adapter for the change to show.
     */
    fun resetAllSelected() {
        beans.forEach {
            it.isSelected = false
        }
    }

    /**
     * Zeroes the badge count of the first row whose talkId matches and refreshes only that row;
     * isRead is left unchanged, and no match does nothing.
     */
    fun resetNewCount(bean: LocalMsgContractBean) {
        val size = beans.size
        for (i in 0 until size) {
            val item = beans[i]
            if (item.talkId == bean.talkId) {
                item.newMsgNumber = 0
                notifyItemChanged(i)
                break
            }
        }
    }

    inner class MsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var new_msg: BadgeHelper = itemView.findViewById(R.id.new_msg)
        var teacherHead: ImageView = itemView.findViewById(R.id.teacher_head)
        var teacherName: TextView = itemView.findViewById(R.id.teacher_name)
        var content: TextView = itemView.findViewById(R.id.content)
        var time: TextView = itemView.findViewById(R.id.time)
        var msgCon: LinearLayout = itemView.findViewById(R.id.msg_con)
    }
}
