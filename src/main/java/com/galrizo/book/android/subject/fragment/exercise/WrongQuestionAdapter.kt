/*
 * Binds one wrong-question row: it fills count and status labels chosen by the adapter's type, a
 * nested stem-image list, a nested audio list, and a fold/unfold cap on the stem area. On a
 * recycled holder, convert reuses the nested adapters already attached and replaces their contents
 * with setList, so no stale items remain. The fold state is kept on the WrongQuestionWrapper item
 * (isUnfold), not on the holder, so a row keeps its folded or unfolded look after recycling. A
 * one-shot layout listener decides after measuring whether the fold toggle is shown at all. Clicks
 * on the row's click area go to the listener registered through setOnItemCheckedListener.
 */
package com.galrizo.book.android.subject.fragment.exercise

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.base.utils.TimeUtils
import com.galrizo.book.android.R
import com.galrizo.book.api.response.ImageRaw
import com.galrizo.book.lib.adapter.AudioListAdapter
import com.galrizo.book.lib.datasource.bean.AudioBean
import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.WrongQuestionBean
import com.galrizo.book.lib.datasource.bean.WrongQuestionWrapper
import com.galrizo.book.lib.model.QuestionType
import com.galrizo.book.lib.utils.AutoWrapLayoutManager
import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager
import com.galrizo.book.lib.view.ResizeIconTextView
import com.xl.ratingbar.MyRatingBar

/**
 * Rows are inflated from book_wrong_question_item, and LoadMoreModule is mixed in for paged
 * loading.
 */
class WrongQuestionAdapter :
        BaseQuickAdapter<WrongQuestionWrapper, WrongQuestionAdapter.ViewHolder>(R.layout.book_wrong_question_item),
        LoadMoreModule {

    /**
     * Is read on every bind, so changing it affects only rows bound afterwards. TOPICAL_QUESTION
     * shows a practice count and hides the mastery and frequency labels. Every other value shows
     * wrong/answer counts and makes those labels visible again.
     */
    var type: ExeBookQuestionType.Type = ExeBookQuestionType.Type.WRONG_QUESTION
    private var onItemCheckedListener: OnItemCheckedListener? = null

    /**
     * All child views are looked up once when the holder is created, so convert never calls
     * findViewById.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        val questionStemView: ConstraintLayout = view.findViewById(R.id.questionStemView)
        val questionStemRecycler: RecyclerView = view.findViewById(R.id.questionStemRecycler)
        val stemControler: ResizeIconTextView = view.findViewById(R.id.stemControl)
        val tvType: TextView = view.findViewById(R.id.tvType)
        var ratingStar: MyRatingBar = view.findViewById(R.id.ratingStar)
        var tvFrom: TextView = view.findViewById(R.id.tvFrom)
        var wrongCount: TextView = view.findViewById(R.id.wrongCount)
        var controlStatue: TextView = view.findViewById(R.id.controlStatue)
        var tvFrequencySort: TextView = view.findViewById(R.id.tv_frequency_sort)
        var updateTime: TextView = view.findViewById(R.id.updateTime)
        var clickArea: View = view.findViewById(R.id.clickArea)
        var tvLevel: TextView = view.findViewById(R.id.tvLevel)
        var audioRc: RecyclerView = view.findViewById(R.id.audioRc)
    }

    override fun convert(helper: ViewHolder, item: WrongQuestionWrapper) {
        // A fresh layout manager is attached on every bind, replacing the one a recycled holder
        // already had.
        helper.questionStemRecycler.layoutManager = RecyclerViewNoBugLinearLayoutManager(context)
        helper.questionStemRecycler.setItemViewCacheSize(10)
        when (type) {
            ExeBookQuestionType.Type.TOPICAL_QUESTION -> {
                // Zero or a negative answerCount is shown as "-" instead of a number.
                if (item.wrongQuestionBean.wrongQuestion.answerCount > 0) {
                    helper.wrongCount.text = "练习次数：${item.wrongQuestionBean.wrongQuestion.answerCount}"
                } else {
                    helper.wrongCount.text = "练习次数：-"
                }
                helper.controlStatue.visibility = View.INVISIBLE
                helper.tvFrequencySort.visibility = View.INVISIBLE
            }
            else -> {
                // A negative wrongCount is treated as unknown. For example, wrongCount -1 with
                // answerCount 4 gives "-/4", and with answerCount 0 gives "-". wrongCount 0 with
                // answerCount 4 gives "0/4".
                if (item.wrongQuestionBean.wrongQuestion.wrongCount < 0) {
                    if (item.wrongQuestionBean.wrongQuestion.answerCount > 0) {
                        helper.wrongCount.text = "错误次数：-/${item.wrongQuestionBean.wrongQuestion.answerCount}"
                    } else {
                        helper.wrongCount.text = "错误次数：-"
                    }
                } else {
                    helper.wrongCount.text =
                            "错误次数：${item.wrongQuestionBean.wrongQuestion.wrongCount}/${item.wrongQuestionBean.wrongQuestion.answerCount}"
                }
                // Set back to VISIBLE explicitly, because a recycled holder may have been hidden
                // by the TOPICAL_QUESTION branch.
                helper.controlStatue.visibility = View.VISIBLE
                helper.tvFrequencySort.visibility = View.VISIBLE
            }
        }

        // The cast assumes this recycler only ever receives a WrongQuestionStemAdapter, which is
        // the only adapter this method attaches.
        val adapter = if (helper.questionStemRecycler.adapter != null) {
            helper.questionStemRecycler.adapter as WrongQuestionStemAdapter
        } else {
            val wrongQuestionStemAdapter = WrongQuestionStemAdapter()
            helper.questionStemRecycler.adapter = wrongQuestionStemAdapter
            wrongQuestionStemAdapter
        }
        loadStemView(adapter, item.wrongQuestionBean)
        initStemHeight(helper, item.isUnfold)
        // The listener is replaced on each bind, so it toggles the current item's flag rather than
        // that of the item previously bound to this holder.
        helper.stemControler.setOnClickListener {
            item.isUnfold = !item.isUnfold
            initStemHeight(helper, item.isUnfold)
        }

        // Show the fold/unfold control only when the stem is at least the default folded height
        helper.questionStemRecycler.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing itself on the first callback makes the check run once per bind
                        // instead of on every later layout pass.
                        helper.questionStemRecycler.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val height = helper.questionStemRecycler.height
                        // The comparison is inclusive, so a stem exactly at the default folded
                        // height still shows the toggle.
                        helper.stemControler.visibility =
                                if (height >= context.resources.getDimension(R.dimen.stem_default_height)
                                                .toInt()
                                ) View.VISIBLE else View.INVISIBLE
                    }
                }
        )

        // Both views are reset to VISIBLE first, because the else branch below may have hidden
        // them on a recycled holder.
        helper.ratingStar.visibility = View.VISIBLE
        helper.tvLevel.visibility = View.VISIBLE
        // Maps the five known difficulty strings to 1–5 stars. Any other value, including an
        // unexpected spelling, hides the star bar and the level label.
        when (item.wrongQuestionBean.assignmentContent.questionContent.property.difficulty) {
            "EASIEST" -> {
                helper.ratingStar.setStar(1f)
            }
            "EASIER" -> {
                helper.ratingStar.setStar(2f)
            }
            "MODERATE" -> {
                helper.ratingStar.setStar(3f)
            }
            "HARDER" -> {
                helper.ratingStar.setStar(4f)
            }
            "HARDEST" -> {
                helper.ratingStar.setStar(5f)
            }
            else -> {
                helper.ratingStar.visibility = View.INVISIBLE
                helper.tvLevel.visibility = View.INVISIBLE
            }
        }
        helper.tvType.text =
                QuestionType.getType(item.wrongQuestionBean.assignmentContent.questionContent.content.questionType).getName()
        helper.tvFrom.text =
                "来源：${item.wrongQuestionBean.wrongQuestion.platform.name}"
        // The stored updateTime is converted to a Long before TimeUtils formats it with sFormatG.
        helper.updateTime.text =
                "更新时间：${TimeUtils.timeFormat(item.wrongQuestionBean.wrongQuestion.updateTime.toLong(), TimeUtils.sFormatG)}"
        helper.controlStatue.text =
                if (item.wrongQuestionBean.wrongQuestion.mastered) "已掌握" else "未掌握"
        val frequency = item.wrongQuestionBean.wrongQuestion.wrongFrequency
        // A frequency of zero or less shows "-". For example, 35 shows "35%".
        helper.tvFrequencySort.text =
            "错误频率：${if (frequency <= 0) "-" else "${(frequency)}%"}"
        helper.clickArea.setOnClickListener {
            // adapterPosition is read when the click happens, not at bind time, so it reflects the
            // row's current position and is RecyclerView.NO_POSITION (-1) once the row has been
            // removed.
            onItemCheckedListener?.onItemCheck(it, helper.adapterPosition, item.wrongQuestionBean)
        }
        // Like the stem list, the audio list gets a new horizontal wrapping layout manager on
        // every bind.
        helper.audioRc.layoutManager = AutoWrapLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val audioListAdapter = if (helper.audioRc.adapter != null) {
            helper.audioRc.adapter as AudioListAdapter
        } else {
            val adapter = AudioListAdapter()
            helper.audioRc.adapter = adapter
            adapter
        }
        loadStemAudio(audioListAdapter, item)
    }

    /**
     * Reads the current laid-out heights. When unfolded, the cap is removed so the whole stem and
     * audio list show. When folded, the cap is stem_default_height.
     */
    private fun initStemHeight(helper: ViewHolder, isUnfold: Boolean) {
        val stemHeight = helper.questionStemRecycler.height
        val audioHeight = helper.audioRc.height
        val maxHeight = stemHeight + audioHeight
        if (isUnfold) {
            helper.stemControler.text = "收起"
            val drawable = context.resources.getDrawable(R.drawable.book_stem_arrow_green_up)
            helper.stemControler.setRightIcon(drawable)
            // Int.MAX_VALUE removes the height cap on the stem container, so the whole stem and
            // the audio list show.
            helper.questionStemView.maxHeight = Int.MAX_VALUE
        } else {
            helper.stemControler.text = "展开题目"
            val drawable = context.resources.getDrawable(R.drawable.book_stem_arrow_green_down)
            helper.stemControler.setRightIcon(drawable)
            // The folded cap uses the same stem_default_height dimension that decides, after
            // layout, whether the toggle is shown.
            helper.questionStemView.maxHeight =
                context.resources.getDimension(R.dimen.stem_default_height).toInt()
        }
    }

    /**
     * setList replaces the whole stem list, so images from a previously bound item never remain.
     */
    private fun loadStemView(wrongQuestionStemAdapter: WrongQuestionStemAdapter, item: WrongQuestionBean) {
        wrongQuestionStemAdapter.setList(getImgRawList(item))
    }

    /**
     * Stem audios come first, then each sub-question's audios in order. Numbers are added only
     * when a group has more than one clip. For example, a stem with two clips gives "试题音频1" and
     * "试题音频2", while sub-question 3 with one clip gives "第(3)题音频". When the adapter is null, the
     * list is built but not shown.
     */
    private fun loadStemAudio(audioListAdapter: AudioListAdapter?, item: WrongQuestionWrapper) {
        val audios = ArrayList<AudioBean>()
        val stemAudios = item.wrongQuestionBean.assignmentContent.questionContent.content.stemImage.audio
        stemAudios.forEachIndexed { index, raw ->
            val i = index + 1
            if (stemAudios.size > 1) {
                audios.add(AudioBean("试题音频$i", raw))
            } else {
                audios.add(AudioBean("试题音频", raw))
            }

        }
        item.wrongQuestionBean.assignmentContent.questionContent.content.subQuestions.forEachIndexed { index, content ->
            val j = index + 1
            content.stemImage.audio.forEachIndexed { index, raw ->
                val i = index + 1
                if (content.stemImage.audio.size > 1) {
                    audios.add(AudioBean("第($j)题音频$i", raw))
                } else {
                    audios.add(AudioBean("第($j)题音频", raw))
                }

            }
        }
        audioListAdapter?.setList(audios)
    }

    /**
     * Self-created questions use only assignmentStem.stems. Other questions concatenate the main
     * stem's images followed by each sub-question's images, in order. A new list is returned on
     * each call.
     */
    private fun getImgRawList(item: WrongQuestionBean): List<ImageRaw> {
        val demo: MutableList<ImageRaw> = ArrayList()
        if (item.isSelfCreate) {
            demo.addAll(item.assignmentStem.stems)
        } else {
            demo.addAll(item.assignmentContent.questionContent.content.stemImage.png)
            item.assignmentContent.questionContent.content.subQuestions.forEach {
                demo.addAll(it.stemImage.png)
            }
        }
        return demo
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one. Until this is called,
     * clicks on a row's click area do nothing.
     */
    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        this.onItemCheckedListener = listener
    }

    interface OnItemCheckedListener {
        /**
         * Receives the clicked view, the row's adapter position at click time, and the bean behind
         * that row.
         */
        fun onItemCheck(view: View, pos: Int, questionBean: WrongQuestionBean)
    }
}
