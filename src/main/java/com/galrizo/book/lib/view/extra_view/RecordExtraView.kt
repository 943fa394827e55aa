/*
 * A compound layout that shows a title with a colored tag, an optional question-type label, a list
 * of RecordExtraBean rows, a top audio list, an empty-state text and an appraise button. The
 * constructor inflates the layout and then reads the RecordExtra attributes, which set the title
 * size, tag color, title text and display mode, and creates the row adapter. Callers then push
 * content through setRecordListData and setTopAudioData and restyle the appraise button through
 * its setters.
 */
package com.galrizo.book.lib.view.extra_view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.lib.datasource.bean.AudioBean
import com.galrizo.book.lib.datasource.bean.RecordExtraBean
import com.galrizo.book.lib.utils.BookUIUtils
import com.galrizo.book.lib.utils.MacUtil
import com.galrizo.book.lib.utils.convertAudio2AudioEntity
import com.galrizo.book.lib.view.MaxHeightRecyclerView
import com.galrizo.materialspreview.aplay.AudioEntity
import com.galrizo.materialspreview.aplay.OnAPlayerListener
import com.galrizo.materialspreview.aplay.view.AudioContainerView
import com.galrizo.scholl_book_library.R
import kotlinx.android.synthetic.main.book_record_extra_view.view.*

class RecordExtraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val NORMAL = 0 // 正常显示模式

        const val WITH_PIC_LIST = 1 // 题干带图片列表的显示模式

        const val ONLY_TITLE = 2 // 只显示标题的显示模式
    }

    private var recordExtraAdapter: RecordExtraAdapter? = null

    // Inflation has to come first, because initView reaches tvTitle, vTagOne and questionStemRC
    // through synthetic view lookups that need the inflated children present.
    init {
        inflate(context, R.layout.book_record_extra_view, this)
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.RecordExtra, 0, 0)
        // A missing extraSize reads as 0, which setTitleSize ignores, so the layout's own size
        // stays; a missing tag color falls back to eink_black_color.
        val extraSize = typedArray.getFloat(R.styleable.RecordExtra_extraSize, 0F)
        setTitleSize(extraSize)
        setTipColor(
            typedArray.getColor(
                R.styleable.RecordExtra_leftTipColor,
                BookUIUtils.getColor(
                    context,
                    R.color.eink_black_color
                )
            )
        )
        setTitleText(typedArray.getText(R.styleable.RecordExtra_extraName))
        setStyle(typedArray.getInt(R.styleable.RecordExtra_extraStyle, NORMAL))

        questionStemRC.layoutManager = LinearLayoutManager(context)
        // The adapter is created here during construction, so the ?. in setRecordListData finds it
        // set from then on.
        recordExtraAdapter = RecordExtraAdapter()
        questionStemRC.adapter = recordExtraAdapter
    }

    fun setTitleSize(titleSize: Float) {
        // The value is applied as raw pixels; zero or negative sizes leave the current size
        // untouched.
        if (titleSize > 0) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        }
    }

    fun setTipColor(tipColor: Int) {
        vTagOne.setBackgroundColor(tipColor)
    }

    fun setTitleText(titleText: CharSequence?) {
        // Null or empty text keeps whatever title the layout already shows.
        if (!TextUtils.isEmpty(titleText)) {
            tvTitle.text = titleText
        }
    }

    fun setEmptyText(emptyText: String) {
        if (!emptyText.isNullOrEmpty()) {
            emptyView.text = emptyText
        }
    }

    fun setStyle(style: Int) {
        // Any value other than the three constants is treated like ONLY_TITLE, hiding both the
        // type label and the list.
        when (style) {
            NORMAL -> {
                tvQuestionStyle.visibility = VISIBLE
                questionStemRC.visibility = GONE
            }
            WITH_PIC_LIST -> {
                tvQuestionStyle.visibility = GONE
                questionStemRC.visibility = VISIBLE
            }
            ONLY_TITLE -> {
                tvQuestionStyle.visibility = GONE
                questionStemRC.visibility = GONE
            }
            else -> {
                tvQuestionStyle.visibility = GONE
                questionStemRC.visibility = GONE
            }
        }
    }


    fun setRecordListData(recordExtraList: List<RecordExtraBean>?, needShowEmpty: Boolean = false) {
        // With needShowEmpty set and no rows, only the empty text is shown and the adapter keeps
        // its current list. Otherwise the list, copied to a mutable list or passed as null,
        // replaces the adapter's data.
        if (needShowEmpty && recordExtraList.isNullOrEmpty()) {
            emptyView.visibility = View.VISIBLE
        } else {
            recordExtraAdapter?.setList(recordExtraList?.toMutableList())
        }
    }

    fun setTopAudioData(audioList: List<AudioBean>?) {
        val convertAudio2AudioEntity = convertAudio2AudioEntity(audioList)
        // INVISIBLE, not GONE, so the audio area keeps its space in the layout when there is
        // nothing to play.
        if (convertAudio2AudioEntity.isNullOrEmpty()) {
            audioListView.visibility = View.INVISIBLE
        } else {
            audioListView.visibility = View.VISIBLE
            audioListView.setAudio(
                convertAudio2AudioEntity,
                MacUtil.isEink(),
                object : OnAPlayerListener {
                    override fun onStart(audio: AudioEntity) {
                    }

                    override fun onStop(audio: AudioEntity) {
                    }

                    override fun onInterDialogShowed() {
                    }

                    override fun onInterDialogDismiss() {
                    }

                })
        }
    }

    fun setQuestionType(type: String) {
        tvQuestionStyle.text = type
    }

    fun setQuestionTypeVisible(visible: Boolean) {
        tvQuestionStyle.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setAppraiseStyle(
        @DrawableRes backgroundDrawableResId: Int, @ColorRes textColorResId: Int,
        textSizeDimenRes: Float? = null
    ) {
        if (textSizeDimenRes != null) {
            // TextView.textSize is taken in scaled pixels (sp), so despite the parameter name this
            // is a size value, not a dimension resource id.
            tvAppraise.textSize = textSizeDimenRes
        }
        tvAppraise.setTextColor(ContextCompat.getColor(context, textColorResId))
        tvAppraise.setBackgroundResource(backgroundDrawableResId)
    }

    fun setOnAppraiseClickListener(onAppraiseClickListener: OnClickListener?) {
        // A handler is installed even when the argument is null, in which case clicks do nothing;
        // clicks that AntiShakeUtils reports as invalid are dropped before forwarding.
        tvAppraise.setOnClickListener {
            if (AntiShakeUtils.isInvalidClick(it)) {
                return@setOnClickListener
            }
            onAppraiseClickListener?.onClick(it)
        }
    }

    fun setPraiseVisible(visible: Boolean) {
        // Unlike the question-type label, a hidden appraise button keeps its space.
        tvAppraise.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }
}
