/*
 * Binds pending assignment items to rows of a paged list and tracks how many rows remain to be
 * fetched. Callers pass the list's total through setTotalCount, and isLoadComplete and
 * getNextDataTotalCount compare it with the bound row count to drive load-more paging. convert
 * copies each item's prebuilt property objects onto the views cached by ViewHolder, sends
 * statistics clicks to the registered OnItemViewClickListener and hands the preload label to
 * convertPreload. convertPreload runs a small state machine on item.preloadStatus: each status
 * change is written to the item and followed by notifyItemChanged, so the row is rebound and
 * redrawn for the new state.
 */
package com.galrizo.assignment.assignmentlist

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.api.response.PreloadStatus
import com.galrizo.assignment.R
import com.galrizo.assignment.datasource.bean.PendingItem
import com.galrizo.assignment.toast.AssignmentToast
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.setDrawableLeftBound
import com.galrizo.assignment.utils.toPx
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.base.utils.AppUtils

/**作业列表待处理adapter
 * @param defaultPageCount 默认每页待处理条目数目
 */
class MainListPendingListAdapter(private val defaultPageCount: Int,private val examPreload: ExamPreload? = null):

    BaseQuickAdapter<PendingItem, MainListPendingListAdapter.ViewHolder>(R.layout.assignment_item_assignment_list),
    LoadMoreModule {
    
    /**total count of the list data*/
    private var totalCount: Int = 0
    /**
     * Stores the total for the whole list. Until it is set the total stays 0, so isLoadComplete is
     * true and getNextDataTotalCount returns 0 for any positive page size.
     */
    fun setTotalCount(count: Int) {
        this.totalCount = count
    }
    
    /**即返回 是否全部加载*/
    fun isLoadComplete() = totalCount <= getRealItemCount()
    
    
    /**
     * Subtracts one from itemCount and clamps at zero, so an empty adapter reports 0 rather than
     * -1, and an itemCount of 11 reports 10.
     */
    private fun getRealItemCount(): Int = (itemCount - 1).let { if (it < 0) 0 else it }
    
    
    /**count that will be loaded in next page*/
    fun getNextDataTotalCount(): Int {
        val count = getRealItemCount() + defaultPageCount
        // Caps the next cumulative count at the total: with 10 bound rows, page size 10 and total
        // 15, count is 20 and 15 is returned; with total 40, 20 is returned. A negative total
        // yields just one page size.
        return when {
            totalCount < 0 -> defaultPageCount
            count > totalCount -> totalCount
            else -> count
        }
    }
    
    
    /**
     * Single receiver for statistics clicks; while it is null, clicks are ignored.
     */
    private var onItemViewClickListener: OnItemViewClickListener? = null
    
    fun setOnItemViewClickListener(l: OnItemViewClickListener?) {
        onItemViewClickListener = l
    }
    
    /**
     * Every view is set on every bind because ViewHolders are recycled between items. Each
     * property object is destructured by position, so the order of its components decides which
     * value lands in visibility, textSize and text.
     */
    override fun convert(helper: ViewHolder, item: PendingItem) {
        
        
        item.titleProperties.let { (textSize, text) ->
            helper.tvTitleText.textSize = textSize
            helper.tvTitleText.text = text
            // Caps the title width at 470 converted through toPx, so a long title cannot widen
            // past that bound.
            helper.tvTitleText.maxWidth = 470.toPx()
        }
        
        item.supplyCountProperties.let { (visibility, textSize, text) ->
            helper.supplyCount.visibility = if (visibility) View.VISIBLE else View.GONE
            helper.supplyCount.textSize = textSize
            helper.supplyCount.text = text
        }
        
        item.useSchoolProperties.let { (visibility, textSize, text) ->
            helper.useSchoolText.visibility = if (visibility) View.VISIBLE else View.GONE
            helper.useSchoolText.textSize = textSize
            helper.useSchoolText.text = text
        }
        
        item.hanNewsProperties.let { (visibility, resId) ->
            helper.hanNews.visibility = if (visibility) View.VISIBLE else View.GONE
            helper.hanNews.setImageResource(resId)
        }
        
        item.publishDateProperties.let { (textSize, text) ->
            helper.publishData.textSize = textSize
            helper.publishData.text = text
        }
        
        item.gradeAndSubjectProperties.let { (textSize, text) ->
            helper.gradeAndSubject.textSize = textSize
            helper.gradeAndSubject.text = text
        }
        
        item.limitTimeProperties.let { (visibility, textSize, text) ->
            helper.limitTime.visibility = if (visibility) View.VISIBLE else View.GONE
            helper.limitTime.textSize = textSize
            helper.limitTime.text = text
        }
        
        item.deadLineProperties.let { (visibility, textSize, text) ->
            helper.deadLine.visibility = if (visibility) View.VISIBLE else View.GONE
            helper.deadLine.textSize = textSize
            helper.deadLine.text = text
        }
        
        
        item.answerLimitProperties.let { (visibility, textSize, text) ->
            helper.answerLimit.visibility = if (visibility) View.VISIBLE else View.GONE
            helper.answerLimit.textSize = textSize
            helper.answerLimit.text = text
        }
        
        item.scoreProperties.let { (visibility, textSize, text) ->
            helper.score.visibility = if (visibility) View.VISIBLE else View.GONE
            helper.score.textSize = textSize
            helper.score.text = text
        }
        
        
        ContextCompat.getColor(helper.underLine.context, R.color.gray_line)
            .also { helper.underLine.setBackgroundColor(it) }
        
        helper.statistics.text = "统计"
        helper.statistics.visibility = if (item.showStatistics()) View.VISIBLE else View.GONE
        
        // The listener is replaced on each bind so it holds the current item. adapterPosition is
        // read when the click happens, not at bind time. Clicks that AntiShakeUtils.isInvalidClick
        // rejects are dropped.
        helper.statistics.setOnClickListener {
            if (AntiShakeUtils.isInvalidClick(it)) return@setOnClickListener
            onItemViewClickListener?.onItemViewClick(
                helper.statistics,
                helper.adapterPosition,
                item
            )
        }
        
        
        // tvHandleStatue
        item.handleStatueProperties.let { (bgRes, textColorRes, textSize, drawableRes, text) ->
            val btnCompat = helper.tvHandleStatue
            
            // Background and text size are only applied when present; when null, the recycled view
            // keeps what it already had.
            if (bgRes != null)
                btnCompat.background = ContextCompat.getDrawable(btnCompat.context, bgRes)
            
            if (textSize != null)
                btnCompat.textSize = textSize
            
            // The text colour is resolved through the adapter's context rather than the view's.
            btnCompat.setTextColor(ContextCompat.getColor(context, textColorRes))
            btnCompat.text = text
            
            // The left icon is only set when drawableRes is present. The padding of 10 is in raw
            // pixels, unlike the toPx values used elsewhere.
            drawableRes?.let {
                // left compound drawable
                val drawable = ContextCompat.getDrawable(btnCompat.context, it)
                helper.tvHandleStatue.compoundDrawablePadding = 10
                helper.tvHandleStatue.setCompoundDrawablesWithIntrinsicBounds(
                    drawable,
                    null, null, null
                )
            }
        }
        
        // preload 预加载考试
        val isConvertPreload = item.isConvertPreload()

        // Rows that do not qualify for preloading hide the label, so a recycled row cannot show a
        // previous item's download button.
        if (isConvertPreload) {
            convertPreload(helper.preload, helper.adapterPosition, item)
        } else {
            helper.preload.visibility = View.GONE
        }

        
        // delayed flag
        item.showDelayed().let { (visibility, textSize) ->
            helper.tvIsDelayed.visibility = if (visibility) View.VISIBLE else View.GONE
            helper.tvIsDelayed.textSize = textSize
        }
        
        
        // clock image visibility
        val showClockImage = item.showClockImage()
        helper.clockImage.visibility = if (!showClockImage) View.GONE else View.VISIBLE

    
        
    }

    /**
     * adapterPosition is the position at bind time, and the click handler uses it when starting a
     * download. The label colour depends on whether the device is an e-ink device.
     */
    private fun convertPreload(text: TextView, adapterPosition: Int, item: PendingItem) {
        val id = item.id
        text.setTextColor(
            ContextCompat.getColor(
                text.context,
                if (MacUtil.isEink()) R.color.eink_black_color else R.color.color_22BA64
            )
        )
        // Writes the new status into the item and rebinds that row. This re-enters convertPreload,
        // which redraws the label for the status.
        val notifyPreloadStatus: (position: Int, status: PreloadStatus) -> Unit = { position, status ->
            item.preloadStatus = status
            notifyItemChanged(position)
        }

        // A true result becomes LOADED and a false one becomes NOT_LOADED, so after a failure the
        // download button appears again.
        val onPreloadResult: (position: Int, result: Boolean) -> Unit = { position, state ->
            val status = if (state) PreloadStatus.LOADED else PreloadStatus.NOT_LOADED
            notifyPreloadStatus(position, status)
        }

        // A toast is only shown when show is true. It reports success or failure from result.
        val showToast: (result: Boolean, show: Boolean) -> Unit = { result, show ->
            if (show) {
                if (result) {
                    AssignmentToast.success("下载成功", 48) // 加载了才显示
                } else {
                    AssignmentToast.fail("下载失败", 48)
                }
            }
        }

        // This callback is handed to ExamPreload. It updates the row at the position it receives
        // rather than the bind-time one, then shows a toast only when isLoad is true.
        val onLoadedListener = object : ExamPreload.OnLoadedListener {
            override fun onLoaded(position: Int, receivedId: String, loaded: Boolean, isLoad: Boolean) {
                // 加载结果
                onPreloadResult(position, loaded)
                // 弹吐司
                showToast(loaded, isLoad)
            }
        }

        text.setOnClickListener {
            // Without a network, the tap only shows a toast and the status stays as it was.
            if (!AppUtils.isNetworkAvailable(text.context)) {
                AssignmentToast.normal("网络异常，请稍后重试")
                return@setOnClickListener
            }
            // Only DEFAULT and NOT_LOADED start a download, so taps during LOADING or after LOADED
            // do nothing. The status moves to LOADING before loadExam is called, so the row shows
            // progress at once.
            if (item.preloadStatus == PreloadStatus.NOT_LOADED || item.preloadStatus == PreloadStatus.DEFAULT) {
                text.visibility = View.GONE
                notifyPreloadStatus(adapterPosition, PreloadStatus.LOADING)
                examPreload?.loadExam(adapterPosition, id, onLoadedListener)
            }
        }
        // Statuses are compared by enum name. DEFAULT hides the label and passes onLoadedListener
        // to examPreload.loaded, so any result it reports moves the item to LOADED or NOT_LOADED.
        when (item.preloadStatus.name) {
            PreloadStatus.DEFAULT.name -> {
                text.visibility = View.GONE
                examPreload?.loaded(adapterPosition, id, onLoadedListener)
            }
            // NOT_LOADED shows a tappable download button, with a background and icon chosen for
            // e-ink or standard screens.
            PreloadStatus.NOT_LOADED.name -> {
                text.visibility = View.VISIBLE
                text.text = "下载"
                text.typeface = Typeface.DEFAULT
                text.setBackgroundResource(if (MacUtil.isEink()) R.drawable.assignment_bg_eink_grab else R.drawable.assignment_bg_android_grab)
                text.setPadding(20.toPx(), 4.toPx(), 20.toPx(), 4.toPx())
                val dRResId = if (MacUtil.isEink()) R.drawable.assignment_ic_downlaod_eink else R.drawable.assignment_ic_downlaod_android
                setDrawableLeftBound(text, text.context.getDrawable(dRResId)!!, 0, 0, 20, 20)
            }
            // LOADING shows bold progress text with a transparent background and no padding,
            // replacing the button styling from NOT_LOADED.
            PreloadStatus.LOADING.name -> {
                text.visibility = View.VISIBLE
                text.text = "下载中..."
                text.typeface = Typeface.DEFAULT_BOLD
                text.setBackgroundColor(ContextCompat.getColor(text.context, R.color.transparent))
                text.setPadding(0, 0, 0, 0)
            }
            PreloadStatus.LOADED.name -> {
                text.visibility = View.GONE
            }
        }
    }
    
    
    /**
     * item click listener*/
    interface OnItemViewClickListener {
        /**
         * Receives the statistics view that was clicked, the adapter position read at click time
         * and the bound item.
         */
        fun onItemViewClick(
            clickedTextView: TextView,
            adapterPosition: Int,
            pendingItem: PendingItem
        )
    }
    
    
    /**
     * Looks up each child view once per inflated row, so convert reuses these references on every
     * bind instead of searching the view tree again.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        
        var tvTitleText: AppCompatTextView = view.findViewById(R.id.assignment_title)
        var tvHandleStatue: AppCompatTextView = view.findViewById(R.id.submit_statue)
        val publishData: AppCompatTextView = view.findViewById(R.id.publish_data)
        val gradeAndSubject: AppCompatTextView = view.findViewById(R.id.grade_and_subject)
        val supplyCount: AppCompatTextView = view.findViewById(R.id.supply_count)
        val score: AppCompatTextView = view.findViewById(R.id.user_core)
        val useSchoolText: AppCompatTextView = view.findViewById(R.id.use_school)
        
        
        var underLine: View = view.findViewById(R.id.item_underline)
        var answerLimit: TextView = view.findViewById(R.id.answerLimit)
        var deadLine: TextView = view.findViewById(R.id.deadLine)
        val tvIsDelayed: TextView = view.findViewById(R.id.tvIsDelayed)
        val limitTime: TextView = view.findViewById(R.id.limitTime)
        val preload: TextView = view.findViewById(R.id.preload)
        val statistics: TextView = view.findViewById(R.id.statistics)
        val hanNews: ImageView = view.findViewById(R.id.hanNews)
        val clockImage: ImageView = view.findViewById(R.id.ivClock)
    }
}
