/*
 * Fills a RecyclerView of point ranking rows from a list of PointRankBean. Each bind resets the
 * rank views and then shows either a medal image for ranks up to 3 or the rank number as text. It
 * then sets the name, the total and four signed part scores, and picks an alternating row
 * background. The avatar starts as a default header image and is then replaced by a circle-cropped
 * Glide load. The position stored in the avatar's tag lets a late result for a recycled holder be
 * dropped.
 */
package com.pelvalix.wdhb.personal.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.pelvalix.lib_base.LoggerConfig
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.bean.PointRankBean

import java.util.ArrayList

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The list is held by reference and never copied, so the caller must notify the adapter after
 * changing it.
 */
class PointRankAdapter(private val ctx: Context, private val rankLists: ArrayList<PointRankBean>) :
    RecyclerView.Adapter<PointRankAdapter.PointRankViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointRankViewHolder {
        val view: View =
            LayoutInflater.from(ctx).inflate(R.layout.item_personal_point_rank, parent, false)
        return PointRankViewHolder(view)
    }

    override fun getItemCount(): Int {
        return rankLists.size
    }

    override fun onBindViewHolder(holder: PointRankViewHolder, position: Int) {
        val rankBean = rankLists[position]
        // Holders are recycled, so both rank views are hidden first; otherwise a row that once
        // showed a medal could keep it next to a text rank.
        holder.rankTv.visibility = View.GONE
        holder.rankIv.visibility = View.GONE
        // Any ranking of 3 or less takes this branch, including 0 or negative values, for which
        // getDrawable returns null and the image view is shown empty.
        if (rankBean.ranking <= 3) {
            holder.rankIv.visibility = View.VISIBLE
            holder.rankIv.setImageDrawable(getDrawable(rankBean.ranking))
        } else {
            holder.rankTv.visibility = View.VISIBLE
            holder.rankTv.text = rankBean.ranking.toString()
        }
        holder.nameTv.text = rankBean.realName
        holder.headIv.visibility = View.VISIBLE
        // The default header is set first, so a recycled row never keeps the previous person's
        // avatar while the new one loads.
        holder.headIv.setImageDrawable(ctx.getDrawable(R.drawable.m_point_rank_header))
        // The callback below compares against this tag, which is the only link between a finished
        // load and the row it was meant for.
        holder.headIv.tag = position
        // TextUtils.isEmpty covers both null and an empty string, so in either case the row keeps
        // the default header.
        if (!TextUtils.isEmpty(rankBean.headPic)) {
            Glide
                .with(ctx)
                .load(rankBean.headPic)
                .circleCrop()
                .into(object : CustomTarget<Drawable>() {
                    // Remembers the drawable this target put into the view, so onLoadCleared
                    // resets only its own image.
                    private var shown: Drawable? = null

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // Skip if the holder has since been rebound to another position
                        if (holder.headIv.tag == position) {
                            shown = resource
                            holder.headIv.setImageDrawable(resource)
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        logger.error("图片加载清空")
                        // Drop the released bitmap only if the row still shows this target's resource
                        if (shown != null && holder.headIv.drawable === shown) {
                            holder.headIv.setImageDrawable(ctx.getDrawable(R.drawable.m_point_rank_header))
                        }
                        shown = null
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        logger.error("图片加载失败")
                        super.onLoadFailed(errorDrawable)
                    }
                })
        }
        holder.numTv.text = rankBean.score.toString()
        holder.reasonTv.visibility = View.GONE
        holder.reasonLl.visibility = View.VISIBLE
        // For example, afterClassScore 5 shows "+5", and both 0 and -2 show "0".
        holder.aClassTv.text = getPointText(rankBean.afterClassScore)
        holder.bClassTv.text = getPointText(rankBean.beforeClassScore)
        holder.iClassTv.text = getPointText(rankBean.inClassScore)
        holder.otherTv.text = getPointText(rankBean.otherScore)
        // Position 0, 2, 4 and so on get the sel color, and odd positions get the nol color.
        holder.pointDetailItem.setBackgroundColor(
            if (position % 2 == 0) ctx.resources.getColor(R.color.cl_item_point_bg_sel)
            else ctx.resources.getColor(R.color.cl_item_point_bg_nol)
        )
    }

    /**
     * Maps ranks 1, 2 and 3 to their medal drawables and returns null for any other rank.
     */
    private fun getDrawable(rank: Int): Drawable? {
        return when (rank) {
            1 -> ctx.getDrawable(R.drawable.m_point_rank_one)
            2 -> ctx.getDrawable(R.drawable.m_point_rank_two)
            3 -> ctx.getDrawable(R.drawable.m_point_rank_three)
            else -> null
        }
    }

    /**
     * Only positive values get a plus sign, and anything else collapses to "0".
     */
    private fun getPointText(point: Int): String {
        return if (point > 0) "+$point" else "0"
    }

    /**
     * Looks up every view of the row once, when the holder is created, so binding does no
     * findViewById calls.
     */
    inner class PointRankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pointDetailItem: RelativeLayout = itemView.findViewById(R.id.pointDetailItem)
        val rankTv: TextView = itemView.findViewById(R.id.rankTv)
        val rankIv: ImageView = itemView.findViewById(R.id.rankIv)
        val headIv: ImageView = itemView.findViewById(R.id.headIv)
        val nameTv: TextView = itemView.findViewById(R.id.nameTv)
        val numTv: TextView = itemView.findViewById(R.id.numTv)
        val reasonTv: TextView = itemView.findViewById(R.id.reasonTv)
        val reasonLl: LinearLayout = itemView.findViewById(R.id.reasonLl)
        val bClassTv: TextView = itemView.findViewById(R.id.bClassTv)
        val iClassTv: TextView = itemView.findViewById(R.id.iClassTv)
        val aClassTv: TextView = itemView.findViewById(R.id.aClassTv)
        val otherTv: TextView = itemView.findViewById(R.id.otherTv)
    }

    companion object {
        /**
         * A single logger shared by all instances, named from LoggerConfig.NORMAL.
         */
        private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.NORMAL.name)
    }

}
