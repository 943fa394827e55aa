/*
 * Lists point-award records in a RecyclerView, each row showing subject, formatted time and a
 * reason line rendered through Html.fromHtml, on alternating backgrounds. The adapter shares the
 * list passed to its constructor, and setData rewrites that same list in place.
 */
package com.pelvalix.wdhb.personal.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvalix.lib_common.utils.TimeUtils
import com.pelvalix.lib_common.utils.Utils
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.bean.PointDetailBean

class PointDetailAdapter(
    private val ctx: Context,
    private val pointDetailList: ArrayList<PointDetailBean>
) :
    RecyclerView.Adapter<PointDetailAdapter.PointDetailViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointDetailViewHolder {
        val inflate =
            LayoutInflater.from(ctx).inflate(R.layout.item_personal_point_detail, parent, false)
        return PointDetailViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return pointDetailList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: PointDetailViewHolder, position: Int) {
        // Text colors are reset on each bind so a recycled view never keeps a different color.
        holder.subjectTv.setTextColor(ctx.resources.getColor(R.color.point_text_color_59))
        holder.timeTv.setTextColor(ctx.resources.getColor(R.color.point_text_color_59))
        holder.reasonTv.setTextColor(ctx.resources.getColor(R.color.point_text_color_59))
        val bean = pointDetailList[position]
        holder.subjectTv.text = bean.subjectName
        holder.timeTv.text = TimeUtils.timeFormat(bean.time)

        // When Utils.isAndroid() holds, the score is wrapped in a font color tag, e.g. reason "R"
        // and score 5 render "R，奖励 5 积分" with only 5 colored; otherwise the same text goes through
        // fromHtml with no markup.
        var reasonAward = ""
        if (Utils.isAndroid())
            reasonAward = bean.reason + "，奖励 <font color='#22ba64'>" + bean.score + "</font> 积分"
        else
            reasonAward = bean.reason + "，奖励 " + bean.score + " 积分"

        // API 24 and up need the flags overload; the single-argument form is used below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.reasonTv.text = Html.fromHtml(
                reasonAward,
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            holder.reasonTv.text = Html.fromHtml(reasonAward)
        }
        // Even positions (0, 2, ...) use the sel background and odd ones the nol background.
        holder.itemView.setBackgroundColor(if (position % 2 == 0) ctx.resources.getColor(R.color.cl_item_point_bg_sel) else
            ctx.resources.getColor(R.color.cl_item_point_bg_nol))

    }

    /**
     * Does not notify; the caller must call a notify method to redraw.
     */
    fun setData(data: ArrayList<PointDetailBean>) {
        pointDetailList.clear()
        pointDetailList.addAll(data)
    }

    inner class PointDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val subjectTv: TextView = itemView.findViewById(R.id.subjectTv)
        val timeTv: TextView = itemView.findViewById(R.id.timeTv)
        val reasonTv: TextView = itemView.findViewById(R.id.reasonTv)
    }
}
