/*
 * Inflates a footer layout and fills it from a wrong-question record: answer and wrong counts,
 * source platform, site-wide statistics, knowledge tags and an editable list of wrong-question
 * tags. setData must run after construction; each call rebuilds the tag adapter, appends a
 * trailing " + " entry and wires a click handler in which tapping that last entry opens the tag
 * dialog. The dialog's selection flows through refreshLabelData into the adapter, goes on to the
 * listener given to setOnLabelCheckResultListener, and is written into the param map that the
 * dialog's trailing lambda logs as end_make_tag. canLabelShow and showStatisticsView toggle the
 * tag and statistics sections separately.
 */
package com.galrizo.book.android.view

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.base.module.IBaseView
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.android.R
import com.galrizo.book.android.wrongtopic.KnowledgeLabelAdapter
import com.galrizo.book.android.wrongtopic.WrongLabelAdapter
import com.galrizo.book.api.response.Knowledges
import com.galrizo.book.api.response.LabelResponse
import com.galrizo.book.api.response.Statistic
import com.galrizo.book.lib.alidatapoint.AliyunDataLogConfig
import com.galrizo.book.lib.databuriedpoint.DataBuriedPointPort
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.dialog.knowledge.KnowledgeLabelDialog
import com.galrizo.book.lib.dialog.knowledge.showWrongLabelView
import com.galrizo.book.lib.utils.AutoWrapLayoutManager
import com.galrizo.book.lib.utils.NetworkUtils
import kotlinx.android.synthetic.main.book_answer_rc_foot.view.*

class AnswerFootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Replaced by every setData call; it stays null until the first call, so refreshLabelData does
    // nothing before then.
    var wrongLabelAdapter: WrongLabelAdapter? = null
    // Told about each tag selection the dialog reports, after the adapter has been refreshed with
    // it.
    private var mLabelCheckListener: KnowledgeLabelDialog.OnLabelCheckResultListener? = null

    init {
        inflate(context, R.layout.book_answer_rc_foot, this)
        initView()
    }

    private fun initView() {
    }

    /**
     * @param labelList 错题标签
     * @param knowledgeList 知识标签
     */
    fun setData(
        baseView: IBaseView,
        questionBean: WrongQuestionBean?,
        statistics: Statistic?,
        labelList: List<LabelResponse>?,
        knowledgeList: List<Knowledges>?
    ) {
        // A null record returns at once, leaving every field, the tag list and the click handler
        // as they were.
        val question = questionBean ?: return
// 作答次数，  错误次数
        doCount.text = Html.fromHtml(
            "我的作答次数：<font color='#22BA64'>" + question.wrongQuestion.answerCount + "</font>,"
        )
        // A negative count shows a dash instead of a number.
        if (question.wrongQuestion.wrongCount < 0) {
            wrongCount.text = "错误次数：-;"
        } else {
            wrongCount.text = Html.fromHtml(
                "错误次数：<font color='#FF7B2E'>" + question.wrongQuestion.wrongCount + "</font>;"
            )
        }
        val platformName = question.wrongQuestion.platform.name
        if (!TextUtils.isEmpty(platformName)) {
            tvFrom.text = platformName
        } else {
            tvFrom.text = "未知来源"
        }
        // Each statistic is written only when positive; otherwise the text view keeps whatever it
        // already held. For example, accuracyAverage 0.857 is shown as "85.7%".
        if (statistics != null) {
            if (statistics.decidableCount > 0) {
                tableDoCount.text = "整站中作答次数：" + statistics.decidableCount + ","
            }
            if (statistics.accuracyAverage > 0) {
                val rate = String.format("%.1f", statistics.accuracyAverage * 100)
                tableRate.text = "正确率：" + rate + "%;"
            }
        }
        // Questions from this platform name get no site-wide statistics.
        if (platformName == "自制错题") {
            tableDoCount.visibility = View.GONE
            tableRate.visibility = View.GONE
        } else {
            tableDoCount.visibility = View.VISIBLE
            tableRate.visibility = View.VISIBLE
        }
// 知识标签处理
        val knowledges = question.assignmentContent.questionContent.property.knowledges
        if (knowledges == null || knowledges.isEmpty()) {
            knowledgeLabel.visibility = View.GONE
            knowledgeLableRC.visibility = View.GONE
        } else {
            knowledgeLabel.visibility = View.VISIBLE
            knowledgeLableRC.visibility = View.VISIBLE
            knowledgeLableRC.layoutManager = AutoWrapLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val knowledgeLabelAdapter = KnowledgeLabelAdapter()
            knowledgeLableRC.adapter = knowledgeLabelAdapter
            knowledgeLabelAdapter.data = knowledges.toMutableList()
        }
// 错题标签
        wrongLableRC.layoutManager = AutoWrapLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // A fresh adapter per call, so the click listener attached in an earlier call is dropped
        // with the old adapter.
        wrongLabelAdapter = WrongLabelAdapter()
        wrongLableRC.adapter = wrongLabelAdapter
        wrongLabelAdapter?.setNewInstance(ArrayList())
        // Copied so that appending the " + " entry leaves the caller's list unchanged.
        val wrongLabelList: MutableList<LabelResponse> = ArrayList()
        if (labelList != null) {
            for (label in labelList) {
                wrongLabelList.add(label)
            }
        }
        // Placeholder that always sits at the last index; the click handler treats that position
        // as the add action, so with 3 tags the list holds 4 entries and pos 3 opens the dialog.
        val addLabel = LabelResponse()
        addLabel.name = " + "
        wrongLabelList.add(addLabel)
        refreshLabelData(
            wrongLabelList
        )
        wrongLabelAdapter?.setOnItemCheckedListener(object : WrongLabelAdapter.OnItemCheckedListener {
            override fun onItemCheck(view: View, pos: Int, wrongLabel: LabelResponse) {
                if (AntiShakeUtils.isInvalidClick(view, 500)) {
                    return
                }
                if (!NetworkUtils.iConnected(context)) {
                    baseView.showToast("操作失败，请检查网络", false)
                    return
                }
                // Read from the adapter's current data, so after a refresh the add position
                // follows the new list length; taps on other entries do nothing further.
                if (pos == wrongLabelAdapter!!.data.size - 1) {
// add label
                    val param: MutableMap<String, Any?> = HashMap()
                    param["question_id"] =
                        question.wrongQuestion.questionId
                    //基础数据-标签录入区域-开始弹窗
                    AliyunDataLogConfig.dataBuriedPoint(
                        "start_make_tag", DataBuriedPointPort.PORT_ANDROID,
                        param
                    )
                    // Requires the view to have been built with an Activity context; any other
                    // context throws ClassCastException here.
                    val activity = context as Activity
                    val wrongLabels = wrongLabelAdapter?.data ?: ArrayList<LabelResponse>()
                    showWrongLabelView(
                        activity,
                        baseView,
                        wrongLabels,
                        object : KnowledgeLabelDialog.OnLabelCheckResultListener {
                            override fun onCheck(labelList: MutableList<LabelResponse>) {
// label: 刷新标签；
                                refreshLabelData(labelList)
                                mLabelCheckListener?.onCheck(labelList)
                                // "1" only when the dialog returned tags and the refreshed adapter
                                // holds more than one entry; otherwise "0". The same map was
                                // already sent with start_make_tag and is sent again by the end
                                // lambda.
                                val result =
                                    if (labelList.isNotEmpty() && wrongLabelAdapter?.data!!.size > 1) "1" else "0"
                                param["result_make_tag"] = result //结果
                            }
                        }
                    ) { //基础数据-标签录入区域-结束弹窗
                        AliyunDataLogConfig.dataBuriedPoint(
                            "end_make_tag",
                            DataBuriedPointPort.PORT_ANDROID,
                            param
                        )
                    }
                }
            }
        })
    }

    /**
     * 标签录入区域是否显示
     */
    fun canLabelShow(canShow: Boolean) {
        // Heading and list are always shown or hidden together.
        if (canShow) {
            wrongLabel.visibility = View.VISIBLE
            wrongLableRC.visibility = View.VISIBLE
        } else {
            wrongLabel.visibility = View.GONE
            wrongLableRC.visibility = View.GONE
        }
    }

    // Calling with no argument shows the statistics block.
    fun showStatisticsView(showStatistic: Boolean = true) {
        statisticView.visibility = if(showStatistic) View.VISIBLE else View.GONE
    }

    fun setOnLabelCheckResultListener(listener: KnowledgeLabelDialog.OnLabelCheckResultListener) {
        mLabelCheckListener = listener
    }

    // Replaces the whole list; a list without the " + " entry leaves no add position.
    fun refreshLabelData(labelList: List<LabelResponse>) {
        wrongLabelAdapter?.setList(labelList)
    }
}
