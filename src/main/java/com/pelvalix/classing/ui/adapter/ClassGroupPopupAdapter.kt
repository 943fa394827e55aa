/*
 * Lists the member names of a team and highlights the signed-in user. The constructor copies the
 * given list, so later changes to the caller's list do not show here.
 */
package com.pelvalix.classing.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvalix.classing.R
import com.pelvalix.classing.bean.TeamUserBean
import com.pelvalix.lib_common.MainRepository
import com.pelvalix.lib_common.utils.Utils

class ClassGroupPopupAdapter(context:Context,data: ArrayList<TeamUserBean>):RecyclerView.Adapter<ClassGroupPopupAdapter.ViewHolder>() {
    val mData = ArrayList<TeamUserBean>()
    /**
     * Read once when the adapter is built, so a later change of user is not reflected.
     */
    val useId = MainRepository.getInstance().userId.toInt()
    var mContext = context

    init {
        mData.addAll(data)
    }
    /**
     * Its initializer reads mContext, which must be set above it because property initializers run
     * in declaration order.
     */
    var inflater: LayoutInflater = LayoutInflater.from(mContext)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = inflater.inflate(R.layout.item_classgroup_popup,parent,false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mData[position]
        holder.nameTv.text = bean.user_name
        // Green marks the signed-in user only on Android. Elsewhere every name, including the
        // user's, is white.
        holder.nameTv.setTextColor(mContext.resources.getColor(if (Utils.isAndroid()&&bean.user_id == useId) R.color.cl_22BA64 else R.color.cl_white))
    }
    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        var nameTv: TextView = itemView.findViewById(R.id.tv_student_name)

    }

}
