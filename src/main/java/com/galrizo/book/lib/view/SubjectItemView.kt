/*
 * Shows one subject entry as a count label and a type-name label, inflated from a layout into this
 * ConstraintLayout. Callers pass a SubjectType and count text to setSubjectItemData, which also
 * colors the count; the type-name color is set separately through setTypeNameColor.
 */
package com.galrizo.book.lib.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galrizo.book.lib.enums.SubjectType
import com.galrizo.book.lib.utils.BookUIUtils
import com.galrizo.scholl_book_library.R

class SubjectItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.book_subject_list_item_view, this)
    }

    public fun setSubjectItemData(
        type: SubjectType,
        notebookNumber: String?,
        textColor: Int = R.color.eink_black_color
    ) {
        // A null count is shown as "0".
        findViewById<TextView>(R.id.subjectTvTopicNum).text = notebookNumber ?: "0"
        setCountColor(textColor)
        // Each listed type writes its own typeName, and any other type leaves the type-name text
        // unchanged.
        when (type) {
            SubjectType.SUBJECT_WRONG_TOPIC -> {
                findViewById<TextView>(R.id.subjectTvTypeName).text = SubjectType.SUBJECT_WRONG_TOPIC.typeName
            }
            SubjectType.SUBJECT_TYPICAL -> {
                findViewById<TextView>(R.id.subjectTvTypeName).text = SubjectType.SUBJECT_TYPICAL.typeName
            }
            SubjectType.SUBJECT_NOTE -> {
                findViewById<TextView>(R.id.subjectTvTypeName).text = SubjectType.SUBJECT_NOTE.typeName
            }
            SubjectType.SUBJECT_RECORD -> {
                findViewById<TextView>(R.id.subjectTvTypeName).text = SubjectType.SUBJECT_RECORD.typeName
            }
            else -> {
            }
        }
    }

    public fun setTypeNameColor(textColor: Int) {
        findViewById<TextView>(R.id.subjectTvTypeName).setTextColor(
            BookUIUtils.getColor(context, textColor)
        )
    }

    /**
     * textColor is a color resource id, resolved through BookUIUtils.getColor with this view's
     * context.
     */
    public fun setCountColor(
        textColor: Int
    ){
        findViewById<TextView>(R.id.subjectTvTopicNum).setTextColor(
            BookUIUtils.getColor(context, textColor)
        )
    }
}
