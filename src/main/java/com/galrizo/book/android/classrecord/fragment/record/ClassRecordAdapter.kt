/*
 * Binds one exercise record per row, with a stem area that starts collapsed at a default height
 * and can be expanded to fit all its content. Each bind resets the fold state, reuses or creates
 * the nested stem and audio adapters, and fills them from either the custom question or the
 * regular question's sub-questions. A one-shot layout listener measures the stem and audio lists
 * together to decide whether the expand control is needed. Clicks on the row or its click area go
 * to one listener that the host registers.
 */
package com.galrizo.book.android.classrecord.fragment.record

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.api.response.BaseImg
import com.galrizo.book.api.response.BookQuestionType
import com.galrizo.book.api.response.ClassExeSubQuestion
import com.galrizo.book.api.response.ClassExeUniversalListBean
import com.galrizo.book.api.response.ImageRaw
import com.galrizo.book.lib.adapter.AudioListAdapter
import com.galrizo.book.lib.datasource.bean.AudioBean
import com.galrizo.book.lib.utils.AutoWrapLayoutManager
import com.galrizo.book.lib.view.ResizeIconTextView
import com.xl.ratingbar.MyRatingBar

class ClassRecordAdapter : BaseQuickAdapter<ClassExeUniversalListBean, ClassRecordAdapter.AssignmentViewHolder>(R.layout.book_class_exe_item), LoadMoreModule {

    /**
     * Optional. Until it is set, row clicks do nothing.
     */
    private var onItemCheckedListener: OnItemCheckedListener ?= null


    override fun convert(helper: AssignmentViewHolder, item: ClassExeUniversalListBean) {
        // This flag is local to this bind and captured by the click listener below, so a recycled
        // row always starts collapsed.
        var isUnfold = false
        helper.stemControler.setText("展开题目")
        helper.stemControler.setRightIcon(context.resources.getDrawable(R.drawable.book_stem_arrow_green_down))
        helper.questionStemView.maxHeight = context.resources.getDimension(R.dimen.stem_default_height).toInt()
        // 初始化题干列表
        helper.questionStemRecycler.layoutManager = LinearLayoutManager(context)
        helper.questionStemRecycler.setItemViewCacheSize(10)
        // The nested adapter is kept across binds of a recycled row and only gets a new list each
        // time.
        val stemAdapter = if (helper.questionStemRecycler.adapter != null) {
            helper.questionStemRecycler.adapter as ClassExeListStemAdapter
        } else {
            ClassExeListStemAdapter().also {
                helper.questionStemRecycler.adapter = it
            }
        }

        helper.itemView.setOnClickListener {
            // adapterPosition is read when the click happens, not when the row is bound, so it
            // follows later moves of the row.
            onItemCheckedListener?.onItemCheck(it,helper.adapterPosition,item)
        }
        helper.stemControler.setOnClickListener {
            // The expanded height is measured at click time as the stem list plus the audio list,
            // so it reflects content that has finished loading.
            val questionStemRecyclerHeight =  helper.questionStemRecycler.height+helper.audioRc.height
            isUnfold = !isUnfold
            if(isUnfold){
                helper.stemControler.setText("收起")
                val drawable = context.resources.getDrawable(R.drawable.book_stem_arrow_green_up)
                helper.stemControler.setRightIcon(drawable)
                helper.questionStemView.maxHeight = questionStemRecyclerHeight

            }else{
                helper.stemControler.setText("展开题目")
                val drawable = context.resources.getDrawable( R.drawable.book_stem_arrow_green_down)
                helper.stemControler.setRightIcon(drawable)
                helper.questionStemView.maxHeight = context.resources.getDimension(R.dimen.stem_default_height).toInt()
            }
        }
        // A new listener is added on every bind. It removes itself on its first layout pass, so it
        // runs once per bind.
        helper.questionStemRecycler.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                helper.questionStemRecycler.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val questionsStemRecyclerHeight = helper.questionStemRecycler.height+helper.audioRc.height
                // The control is INVISIBLE rather than GONE, so it still takes up its space.
                // Example: if stems plus audio measure less than the default height, nothing is
                // cut off and the control stays hidden.
                helper.stemControler.visibility = if (questionsStemRecyclerHeight >= context.resources.getDimension(R.dimen.stem_default_height).toInt()) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE

                }
            }
        })



        helper.clickArea.setOnClickListener {
            onItemCheckedListener?.onItemCheck(it, helper.adapterPosition, item)
        }



        // A custom question contributes at most one stem image, its content. It has no difficulty,
        // so the rating and level views are hidden.
        if (item.isCusQuestion) {

            val dataSource = ArrayList<BaseImg>()
            if (item.classExeCusQuestion != null) {
                item.classExeCusQuestion?.content?.let { dataSource.add(it) }
            }

            stemAdapter.setList(dataSource)

            helper.ratingStar.visibility = View.INVISIBLE
            helper.tvLevel.visibility = View.INVISIBLE
            helper.tvType.text = BookQuestionType.getType(item.classExeCusQuestion?.questionType
                    ?: "").getName()

        } else {

            helper.ratingStar.visibility = View.VISIBLE

            helper.tvLevel.visibility = View.VISIBLE

            // A missing difficulty shows zero stars.
            helper.ratingStar.setStar(item.classExeQuestionBean?.difficulty ?: 0)


            helper.tvType.text = BookQuestionType.getType(item.classExeQuestionBean?.question_type
                    ?: "").getName()

            stemAdapter.setList(getQuestionStemList(item.classExeQuestionBean?.sub_questions))
        }

        // The audio list wraps its chips across lines. Its adapter is reused in the same way as
        // the stem adapter.
        helper.audioRc.layoutManager = AutoWrapLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val audioAdapter = if (helper.audioRc.adapter != null) {
            helper.audioRc.adapter as AudioListAdapter
        } else {
            AudioListAdapter().also {
                helper.audioRc.adapter = it
            }
        }

        loadStemAudio(audioAdapter,item)
    }

    private fun loadStemAudio(audioListAdapter: AudioListAdapter?, item: ClassExeUniversalListBean) {
        // For custom questions or empty sub-questions, the audio list is cleared.
        if(!item.isCusQuestion && !item.classExeQuestionBean?.sub_questions.isNullOrEmpty()){
            val audioList = ArrayList<AudioBean>()
            // Only the first sub-question gets the generic label. Later ones are numbered, and
            // several clips get a 1-based suffix. For example, two clips at index 2 give 第(3)题音频1
            // and 第(3)题音频2, while a single clip at index 2 gives 第(2)题音频.
            item.classExeQuestionBean?.sub_questions?.forEachIndexed { index, classExeSubQuestion ->
                if(index == 0){
                    classExeSubQuestion.stem_audio?.forEachIndexed { j, stemImg ->
                        if ((classExeSubQuestion.stem_audio?.size ?: 0) > 1) {
                            // Only the url and sort of each stem audio entry are copied into the
                            // new ImageRaw.
                            audioList.add(AudioBean("试题音频" + (j + 1), ImageRaw().also { it.url = stemImg.url;it.sort = stemImg.sort }))
                        } else {
                            audioList.add(AudioBean("试题音频", ImageRaw().also { it.url = stemImg.url;it.sort = stemImg.sort }))
                        }
                    }
                }
                if (index > 0) {
                    classExeSubQuestion.stem_audio?.forEachIndexed { j, stemImg ->
                        if ((classExeSubQuestion.stem_audio?.size ?: 0) > 1) {
                            audioList.add(AudioBean("第(" + (index+1) + ")题音频" + (j + 1), ImageRaw().also { it.url = stemImg.url;it.sort = stemImg.sort }))
                        } else {
                            audioList.add(AudioBean("第(" + index + ")题音频", ImageRaw().also { it.url = stemImg.url;it.sort = stemImg.sort }))
                        }
                    }
                }

            }
            // The list is replaced on every bind, so a recycled row never shows audio from the
            // previous item.
            audioListAdapter?.setList(audioList)
        } else {
            audioListAdapter?.setList(ArrayList<AudioBean>())
        }
    }


    /**
     * Flattens every sub-question's stem images into one list, keeping the order of sub-questions.
     * Sub-questions without images are skipped, and a null input returns an empty list.
     */
    private fun getQuestionStemList(sub_questions: List<ClassExeSubQuestion>?): List<BaseImg> {
        val stemArray = ArrayList<BaseImg>()
        sub_questions?.forEach { subQuestion ->

            subQuestion.stem_image?.let {
                stemArray.addAll(it)
            }

        }
        return stemArray
    }



    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        onItemCheckedListener = listener
    }

    /**
     * Both the whole row and its click area report through this same callback, with the view that
     * was clicked.
     */
    interface OnItemCheckedListener {
        fun onItemCheck(view: View, pos: Int, item: ClassExeUniversalListBean)
    }

    /**
     * Looks up the row's views once when the holder is created, so convert does not search the
     * view tree on every bind.
     */
    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val questionStemView = view.findViewById<ConstraintLayout>(R.id.questionStemView)
        val questionStemRecycler = view.findViewById<RecyclerView>(R.id.questionStemRecycler)
        val stemControler = view.findViewById<ResizeIconTextView>(R.id.stemControl)
        val tvType = view.findViewById<TextView>(R.id.tvType)
        var ratingStar = view.findViewById<MyRatingBar>(R.id.ratingStar)
        var clickArea = view.findViewById<View>(R.id.clickArea)
        var tvLevel = view.findViewById<TextView>(R.id.tvLevel)
        var audioRc = view.findViewById<RecyclerView>(R.id.audioRc)
    }
}
