/*
 * Binds one result cell per QuestionReviewBean in a dialog. A checked bean shows its index in a
 * state colour with a state icon, and an unchecked bean shows only a plain index; getStateData
 * picks the icon and colour from the bean's MarkResultType in an e-ink or a standard theme. A
 * debounced tap reports the row position to the registered OnDialogClickListener.
 */
package com.galrizo.book.lib.remark

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.lib.config.LoggerConfig
import com.galrizo.book.lib.enums.MarkResultType
import com.galrizo.scholl_book_library.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class BookRemarkDialogAdapter(
    private val isEink: Boolean = false
) : BaseQuickAdapter<QuestionReviewBean, BaseViewHolder>(R.layout.book_item_remark_dialog), LoadMoreModule {

    /**
     * May stay null, in which case a tap only writes a log line.
     */
    private var onDialogClickListener: OnDialogClickListener? = null

    private val logger: Logger = LoggerFactory.getLogger(LoggerConfig.REMARK.logName)

    fun setOnDialogClickListener(onDialogClickListener: OnDialogClickListener?) {
        this.onDialogClickListener = onDialogClickListener
    }

    override fun convert(helper: BaseViewHolder, item: QuestionReviewBean) {
        //根布局的背景
        val itemWrap = helper.getView<LinearLayout>(R.id.item_root)
        // E-ink rows get a plain white background instead of the rounded border drawable.
        itemWrap.setBackgroundResource(if (isEink) R.color.white else R.drawable.book_d9d9d9_line_round)
        //序号标注
        val current = helper.getView<TextView>(R.id.tvName)
        //状态图标
        val state = helper.getView<ImageView>(R.id.ivState)
        //单独的标注
        val single = helper.getView<TextView>(R.id.tvSingleName)
        //设置状态图
        val (stateDrawer,color) = getStateData(item)
        //设置当前index
        current.text = item.index.toString()
        // Sizes are in sp: the checked index gets 20 on e-ink and 18 otherwise. The unchecked
        // index gets 24 only on e-ink and otherwise keeps its layout size.
        val size = if (isEink) 20f else 18f
        current.textSize = size
        //根据选中状态隐藏index,显示状态图
        current.visibility = if (item.isChecked) View.VISIBLE else View.INVISIBLE
        current.setTextColor(if (item.isChecked) ContextCompat.getColor(helper.itemView.context, color) else ContextCompat.getColor(helper.itemView.context, R.color.eink_black_color))
        //单独的index
        single.visibility = if (item.isChecked) View.INVISIBLE else View.VISIBLE
        single.text = item.index.toString()
        if (isEink) {
            single.textSize = 24f
        }
        //状态图
        state.visibility = if (item.isChecked) View.VISIBLE else View.INVISIBLE
        // The icon resource is set even when the icon is hidden, so it is already correct when the
        // bean becomes checked.
        state.setImageResource(stateDrawer)
        //点击事件
        helper.itemView.setOnClickListener {
            if (!AntiShakeUtils.isInvalidClick(it)) {
                logger.info("itemView OnClick helper.layoutPosition:" + helper.layoutPosition)
                onDialogClickListener?.viewAndFinish(helper.layoutPosition)

            }
        }
    }

    /**
     * Returns a drawable ID and a color resource ID, in that order. On e-ink every state uses the
     * black color, so only the icon tells the states apart.
     */
    private fun getStateData(item: QuestionReviewBean):Pair<Int, Int> {
        val stateDrawer: Int
        val color:Int
        // Both vals are assigned only if this when names every MarkResultType entry, so a new
        // entry needs its own branch here.
        when(item.reviewState){
            MarkResultType.INCORRECT->{
                stateDrawer = if (isEink) R.drawable.book_eink_incorrect else R.drawable.book_android_incorrect
                color = if (isEink) R.color.eink_black_color else R.color.color_FFFF4E4E
            }
            MarkResultType.PARTIALLY_CORRECT -> {
                stateDrawer = if (isEink) R.drawable.book_eink_partially_correct else R.drawable.book_android_partially_correct
                color = if (isEink) R.color.eink_black_color else R.color.color_FF7B2E
            }
            MarkResultType.ALL_CORRECT -> {
                stateDrawer = if (isEink) R.drawable.book_eink_right else R.drawable.book_android_right
                color = if (isEink) R.color.eink_black_color else R.color.color_22BA64
            }
        }

        return Pair(stateDrawer,color)
    }
}
