/*
 * Binds each TrainingListWrapper to one training-record row for a paged list whose base adapter
 * also supplies load-more paging. The adapter's convert fills the row's text from the wrapper's
 * trainingRow, then shows or hides fields by the row's submitState string. Clicks on the whole row
 * and on the reExe view both go to one OnItemCheckedListener. That listener is set afterwards
 * through the setter, so clicks do nothing until it is set.
 */
package com.galrizo.book.android.subject.fragment.exercise

import android.text.TextUtils
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.TrainingListWrapper
import com.galrizo.book.lib.enums.SubmitStatueEnum

class TrainingListAdapter :
    BaseQuickAdapter<TrainingListWrapper, TrainingListAdapter.ViewHolder>(R.layout.book_training_record_list_item),
    LoadMoreModule {
    /**
     * Stays null until setOnItemCheckedListener is called; the safe-call in each click handler
     * then drops the click.
     */
    private var onItemCheckedListener: OnItemCheckedListener? = null
    /**
     * Looks up every child view once when the holder is created, so convert only assigns text and
     * visibility on each bind.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        var trainType: TextView = view.findViewById(R.id.trainType)
        var trainingName: TextView = view.findViewById(R.id.trainingName)
        var trainingCorrect: TextView = view.findViewById(R.id.trainingCorrect)
        var trainingWrong: TextView = view.findViewById(R.id.trainingWrong)
        var totalCount: TextView = view.findViewById(R.id.totalCount)
        var timeCount: TextView = view.findViewById(R.id.timeCount)
        var correctRate: TextView = view.findViewById(R.id.correctRate)
        var reExe: TextView = view.findViewById(R.id.reExe)
        var trainingIsDo: TextView = view.findViewById(R.id.trainingIsDo)
    }

    override fun convert(helper: ViewHolder, item: TrainingListWrapper) {
        // Only the topical practice type gets the first label; every other practiceType, including
        // unknown ones, gets the second.
        if (item.trainingRow.practiceType == ExeBookQuestionType.Type.TOPICAL_QUESTION.typeName) {
            helper.trainType.text = "典型题"
        } else {
            helper.trainType.text = "错题"
        }
        helper.trainingName.text = item.trainingRow.name
        // A negative rightNumber stands for "not available" and is shown as a dash.
        helper.trainingCorrect.text =
            if (item.trainingRow.rightNumber >= 0) "掌握 ${item.trainingRow.rightNumber} 题，" else "掌握 - 题，"
        helper.trainingWrong.text =
            if (item.trainingRow.rightNumber >= 0) "未掌握 ${item.trainingRow.wrongNumber} 题" else "未掌握 - 题"
        // The same callback serves both the row and the reExe view; the receiver tells them apart
        // by the View argument.
        helper.itemView.setOnClickListener {
            onItemCheckedListener?.onItemCheck(it, item)
        }
        helper.reExe.setOnClickListener {
            onItemCheckedListener?.onItemCheck(it, item)
        }
        helper.totalCount.text = "共 ${item.trainingRow.questionNumber} 题，"
        if (!TextUtils.isEmpty(item.trainingRow.costTime)) {
            // cost time is in milliseconds; round to the nearest minute, at least 1
            val minutes = item.trainingRow.costTime.toLong() / 1000 / 60
            // Example: "150000" gives 2 minutes and 30 seconds, so 3 minutes are shown; "20000"
            // gives 0 minutes and 20 seconds, so the floor of 1 is shown. toLong throws on a
            // non-numeric string.
            val seconds = item.trainingRow.costTime.toLong() / 1000 % 60
            var roundedMinutes = if (seconds >= 30) minutes + 1 else minutes
            roundedMinutes = if (roundedMinutes <= 0) 1 else roundedMinutes
            helper.timeCount.text = "作答时长:${roundedMinutes}分钟"
        } else {
            helper.timeCount.text = "作答时长:-"
        }
        // A negative rate likewise means no rate yet and is shown as a dash.
        if (item.trainingRow.correctRate >= 0) {
            helper.correctRate.text = "正确率:${item.trainingRow.correctRate}%"
        } else {
            helper.correctRate.text = "正确率:-"
        }
        // States compare by typeName strings. CREATED shows the answered count and reExe.
        // SUBMITTED adds right and wrong counts. CHECKED also shows the correct rate.
        when (item.trainingRow.submitState) {
            SubmitStatueEnum.CREATED.typeName -> {
                helper.reExe.visibility = VISIBLE
                helper.totalCount.visibility = VISIBLE
                helper.trainingCorrect.visibility = INVISIBLE
                helper.trainingWrong.visibility = INVISIBLE
                helper.timeCount.visibility = VISIBLE
                helper.correctRate.visibility = INVISIBLE
                helper.trainingIsDo.visibility = View.VISIBLE
                helper.trainingIsDo.text = "作答 ${item.trainingRow.completeAnswerNumber} 题"

            }
            SubmitStatueEnum.SUBMITTED.typeName -> {
                helper.reExe.visibility = INVISIBLE
                helper.totalCount.visibility = VISIBLE
                helper.trainingCorrect.visibility = VISIBLE
                helper.trainingWrong.visibility = VISIBLE
                helper.timeCount.visibility = VISIBLE
                helper.correctRate.visibility = INVISIBLE
                helper.trainingIsDo.visibility = INVISIBLE
            }
            SubmitStatueEnum.CHECKED.typeName -> {
                helper.reExe.visibility = INVISIBLE
                helper.totalCount.visibility = VISIBLE
                helper.trainingCorrect.visibility = VISIBLE
                helper.trainingWrong.visibility = VISIBLE
                helper.timeCount.visibility = VISIBLE
                helper.correctRate.visibility = VISIBLE
                helper.trainingIsDo.visibility = INVISIBLE
            }
            else -> {
                // Only reExe is set here, so other views keep whatever visibility the recycled
                // holder had from its last bind.
                helper.reExe.visibility = INVISIBLE
            }
        }
    }

    /**
     * Replaces any earlier listener; rows that are already bound pick up the new one, because
     * their handlers read the field when clicked.
     */
    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        this.onItemCheckedListener = listener
    }


    /**
     * Receives the clicked view together with the item of the bound row.
     */
    interface OnItemCheckedListener {
        fun onItemCheck(view: View, item: TrainingListWrapper)
    }
}
