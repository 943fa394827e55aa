/*
 * Shows one row per team with its name, its member count against its capacity and a join state,
 * and forwards row and button taps to a registered listener. The row whose team_index equals
 * selectTeamIndex is drawn as joined. The adapter never changes that index or calls notify itself,
 * so whoever updates it must rebind the rows.
 */
package com.pelvalix.classing.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvalix.classing.R
import com.pelvalix.classing.bean.TeamInfoBean
import com.pelvalix.lib_common.utils.Utils

class ClassGroupAdapter(context:Context,private var mData:ArrayList<TeamInfoBean>):RecyclerView.Adapter<ClassGroupAdapter.ViewHolder>() {
    var mContext = context
    var inflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * -1 marks no joined team, so every row shows the join label unless some team_index is -1.
     */
    var selectTeamIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_classgroup,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val teamInfoBean = mData[position]
        val enterTeam = selectTeamIndex == teamInfoBean.team_index
        holder.groupNameTv.text = teamInfoBean.team_name

        // For 3 members and a capacity of 6 this reads (3/6).
        holder.groupNumTv.text = "("+teamInfoBean.team_user.size+"/"+teamInfoBean.team_capacity+")"

        holder.groupStatyeTv.isSelected = enterTeam
        holder.groupStatyeTv.text = mContext.resources.getString(if (enterTeam) R.string.in_team else R.string.enter_team)
        holder.bgLl.isSelected = enterTeam
        // White text is used only when not on Android and the row is the joined team. Every other
        // case keeps the dark color.
        if(Utils.isAndroid()||!enterTeam) {
            holder.groupNameTv.setTextColor(mContext.resources.getColor(R.color.color_262626))
            holder.groupNumTv.setTextColor(mContext.resources.getColor(R.color.color_262626))
        }else{
            holder.groupNameTv.setTextColor(mContext.resources.getColor(R.color.cl_white))
            holder.groupNumTv.setTextColor(mContext.resources.getColor(R.color.cl_white))
        }
        holder.groupStatyeTv.setOnClickListener {
            // Tapping the label of the already joined team does nothing. Other rows report their
            // team to onViewClick.
            if(!enterTeam) {
                mItemClickListener?.onViewClick(position, holder.groupStatyeTv,teamInfoBean)
            }

        }
        /*ItemView点击*/
        holder.bgLl.setOnClickListener {
            mItemClickListener?.onItemClick(position, holder.itemView)
        }

    }
    /**
     * Must be set through setOnItemClickListener before any tap, because reading an unset lateinit
     * property throws.
     */
    lateinit var mItemClickListener:OnItemClickListener
    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        mItemClickListener = itemClickListener
    }
    /*ItemClick的回调接口*/
    interface OnItemClickListener{
        fun onItemClick(position: Int, item: View)
        fun onViewClick(position: Int, view: View,teamInfoBean: TeamInfoBean)
    }

    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){

        var groupNameTv: TextView = itemView.findViewById(R.id.tv_group_name)
        var groupNumTv: TextView = itemView.findViewById(R.id.tv_group_num)
        var groupStatyeTv:TextView = itemView.findViewById(R.id.tv_group_statue)

        var bgLl:LinearLayout = itemView.findViewById(R.id.ll_bg)
    }

}
