/*
 * Shows a mixed list of assignment statistics rows in a list view, using one layout per row kind.
 * The init block registers a layout for each wrapper type constant, and convert sends each item to
 * a handler chosen by item.type. Header rows rebuild a row of CountHeaderView children. Content
 * rows show an order, a type, a judge icon or text, and two percentages. MF rows fill text from
 * HTML string resources. The handlers read only the item's own fields and the adapter's context.
 */
package com.galrizo.assignment.statistics

import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.toPx
import com.galrizo.assignment.view.CountHeaderView

/**
 * The incoming list is copied with toMutableList, so the adapter works on its own mutable list
 * rather than the caller's.
 */
class AssignmentStatisticsDetailAdapter(datas: List<AssignmentStatisticsDetailWrapper>) :
    BaseMultiItemQuickAdapter<AssignmentStatisticsDetailWrapper, BaseViewHolder>(datas.toMutableList()) {
    /**
     * Every type constant that convert can meet needs a layout registered here, so that a view can
     * be inflated for it.
     */
    init {
        addItemType(AssignmentStatisticsDetailWrapper.TYPE_TITLE,R.layout.item_assginment_count_title)
        addItemType(AssignmentStatisticsDetailWrapper.TYPE_HEADER,R.layout.item_assignment_count_header)
        addItemType(AssignmentStatisticsDetailWrapper.TYPE_CONTENT_TITLE,R.layout.item_assignment_count_table_title)
        addItemType(AssignmentStatisticsDetailWrapper.TYPE_CONTENT,R.layout.item_assignment_count_content)
        addItemType(AssignmentStatisticsDetailWrapper.TYPE_CONTENT_EMPTY,R.layout.item_assignment_count_content_empty)
        addItemType(AssignmentStatisticsDetailWrapper.TYPE_MF,R.layout.item_assignment_mf_content)
    }

    /**
     * TYPE_CONTENT_TITLE and TYPE_CONTENT_EMPTY fall into the else branch, so their layouts are
     * shown exactly as inflated.
     */
    override fun convert(helper: BaseViewHolder, item: AssignmentStatisticsDetailWrapper) {
        when(item.type){
            AssignmentStatisticsDetailWrapper.TYPE_TITLE -> handleTitle(helper,item)
            AssignmentStatisticsDetailWrapper.TYPE_HEADER -> handleHeader(helper,item)
            AssignmentStatisticsDetailWrapper.TYPE_CONTENT -> handleContent(helper,item)
            AssignmentStatisticsDetailWrapper.TYPE_MF->handleMf(helper,item)
            else -> {
            }
        }
    }

    private fun handleHeader(helper: BaseViewHolder, item: AssignmentStatisticsDetailWrapper) {
        helper.setText(R.id.tvTitle, item.titleString)
        val headerContentView = helper.getView<LinearLayout>(R.id.llHeaderContent)
        // This is 24 passed through toPx, and it is used as the gap between neighbouring header
        // children.
        val margin = 24.toPx()
        // Once filled, a view keeps its header children on later binds. Without clearing them, each
        // rebind of a recycled holder would add another full row of header views.
        headerContentView.removeAllViews()
        // If headerData is null, the cleared container stays empty. Every child gets weight 1, and
        // each child after the first gets a left margin, so three children leave two gaps.
        item.headerData?.forEachIndexed { index, countHeaderWrapper ->
            val countHeaderView = CountHeaderView(context)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.weight = 1F
            if (index != 0)
                lp.setMargins(margin, 0, 0, 0)

            // Comment-type headers are filled from commentsBean. All other types are filled from
            // the two text values.
            if (countHeaderWrapper.type == CountHeaderView.TYPE_COMMENT) {
                countHeaderView.handleCommentData(countHeaderWrapper.commentsBean, countHeaderWrapper.type)
            } else
                countHeaderView.handleScoreData(countHeaderWrapper.firstTv,
                                                countHeaderWrapper.secondTv,
                                                countHeaderWrapper.type)
            // The container was cleared just before, so inserting at index keeps the children in
            // headerData order.
            headerContentView.addView(countHeaderView, index, lp)
        }

    }

    private fun handleTitle(helper: BaseViewHolder, item: AssignmentStatisticsDetailWrapper) {
        helper.getView<TextView>(R.id.tvTitle).text = item.titleString
    }

    private fun handleContent(helper: BaseViewHolder, item: AssignmentStatisticsDetailWrapper) {
        item.contentData?.let {
            helper.getView<TextView>(R.id.tvOrder).text = it.order
            helper.getView<TextView>(R.id.tvType).text = it.assignmentType.getName()
            // Both views get their visibility set on every bind because holders are reused. A null
            // judge shows the text view and hides the icon.
            if (null == it.judge) {
                helper.getView<TextView>(R.id.tvJudge).visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.ivJudge).visibility = View.GONE
            } else {
                helper.getView<TextView>(R.id.tvJudge).visibility = View.GONE
                helper.getView<ImageView>(R.id.ivJudge).visibility = View.VISIBLE
                // Any result besides the three listed falls back to the wrong icon.
                val drawableRes = when (it.judge) {
                    AssignmentMarkResultEnum.ALL_CORRECT -> R.drawable.assignment_ic_btn_right
                    AssignmentMarkResultEnum.PARTIALLY_CORRECT -> R.drawable.assignment_ic_btn_half_right
                    AssignmentMarkResultEnum.INCORRECT -> R.drawable.assignment_ic_btn_wrong
                    else -> R.drawable.assignment_ic_btn_wrong
                }
                helper.getView<ImageView>(R.id.ivJudge).setImageResource(drawableRes)
            }

            helper.getView<TextView>(R.id.tvMePercent).text = getPercent(it.myPercent)
            helper.getView<TextView>(R.id.tvClassPercent).text = getPercent(it.classPercent)
        }
    }

    /**
     * Null or empty input gives "-". Otherwise the raw string gets a percent sign, so "85" becomes
     * "85%".
     */
    private fun getPercent(percent: String?): String {
        return if (percent.isNullOrEmpty())
            "-"
        else
            "${percent}%"
    }

    private fun handleMf(helper: BaseViewHolder,item: AssignmentStatisticsDetailWrapper) {
        item.mfData?.let {
            helper.getView<TextView>(R.id.tvMfTitle).text = it.title
            // Html.fromHtml turns any markup in the formatted resource string into styled text.
            helper.getView<TextView>(R.id.tvMfStudyNum).text = Html.fromHtml(context.getString(R.string.assignment_mf_study_num,it.studyNum.toString()))
            // With meStudyTime 12 and classStudyTime 30, the value passed into the string is
            // "12/30min".
            helper.getView<TextView>(R.id.tvMfTime).text = Html.fromHtml(context.getString(R.string.assignment_mf_class_study_num,"${it.meStudyTime}/${it.classStudyTime}min"))
        }
    }


}
