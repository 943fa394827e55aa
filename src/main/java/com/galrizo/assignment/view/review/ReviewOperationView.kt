/*
 * Offers three marking buttons (correct, partly correct, wrong) and reports the chosen mark to a
 * callback from the caller. The constructor inflates the layout and gives the buttons one
 * background on e-ink devices and another elsewhere. setData shows the current mark and then wires
 * the listeners. A checked button reports its enum value, while a clear event on any button
 * reports null. updateState checks the button for a mark, and setEnable switches the group and all
 * three buttons together.
 */
package com.galrizo.assignment.view.review

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RadioGroup
import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.view.ResizeIconRadioButton

class ReviewOperationView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {
    private val ribRight: ResizeIconRadioButton
    private val ribHalfRight: ResizeIconRadioButton
    private val ribWrong: ResizeIconRadioButton
    private val rgLayout: RadioGroup

    init {
        LayoutInflater.from(context).inflate(R.layout.assignment_layout_stu_review_operation, this, true)
        ribRight = findViewById(R.id.ribRight)
        ribHalfRight = findViewById(R.id.ribHalfRight)
        ribWrong = findViewById(R.id.ribWrong)
        rgLayout = findViewById(R.id.rgLayout)

        // The same selector goes to all three buttons, chosen by whether the device is e-ink.
        if (MacUtil.isEink()) {
            ribRight.setBackgroundResource(R.drawable.assignment_review_eink_btn_selector)
            ribHalfRight.setBackgroundResource(R.drawable.assignment_review_eink_btn_selector)
            ribWrong.setBackgroundResource(R.drawable.assignment_review_eink_btn_selector)
        } else {
            ribRight.setBackgroundResource(R.drawable.assignment_review_and_btn_selector)
            ribHalfRight.setBackgroundResource(R.drawable.assignment_review_and_btn_selector)
            ribWrong.setBackgroundResource(R.drawable.assignment_review_and_btn_selector)
        }
    }

    fun setData(markResultEnum: AssignmentMarkResultEnum?, onClickListener: (AssignmentMarkResultEnum?) -> Unit) {
        // A null mark clears the group so that no button shows as checked.
        if (markResultEnum == null) {
            rgLayout.clearCheck()
        } else {
            // This runs before the new listener is attached below, so this call's onClickListener
            // is not called for the restored mark.
            updateState(markResultEnum)
        }

        // Maps the checked id to its enum. After clearCheck the id is -1, findViewById finds
        // nothing and the else branch gives null. Only non-null results reach the callback.
        rgLayout.setOnCheckedChangeListener { group, checkedId ->
            val disCount =
                when (group.findViewById<ResizeIconRadioButton>(checkedId)) {
                    ribRight -> {
                        // isChecked is tested again, so a button whose id arrives while it is
                        // unchecked gives null.
                        if (ribRight.isChecked) {
                            AssignmentMarkResultEnum.ALL_CORRECT
                        } else {
                            null
                        }
                    }
                    ribHalfRight -> {
                        if (ribHalfRight.isChecked) {
                            AssignmentMarkResultEnum.PARTIALLY_CORRECT
                        } else {
                            null
                        }

                    }
                    ribWrong -> {
                        if (ribWrong.isChecked) {
                            AssignmentMarkResultEnum.INCORRECT
                        } else {
                            null
                        }
                    }
                    else -> {
                        null
                    }
                }

            if (disCount != null) {
                onClickListener(disCount)
            }
        }
        // Removing a mark reaches the callback as null through these clear listeners, a case the
        // checked-change listener above never reports.
        ribRight.setOnClearListener(object : ResizeIconRadioButton.OnClearListener {
            override fun onClear() {
                onClickListener(null)
            }
        })
        ribHalfRight.setOnClearListener(object : ResizeIconRadioButton.OnClearListener {
            override fun onClear() {
                onClickListener(null)
            }
        })
        ribWrong.setOnClearListener(object : ResizeIconRadioButton.OnClearListener {
            override fun onClear() {
                onClickListener(null)
            }
        })
    }

    fun setEnable(enable: Boolean) {
        rgLayout.isEnabled = enable
        ribRight.isEnabled = enable
        ribWrong.isEnabled = enable
        ribHalfRight.isEnabled = enable
    }

    /**
     *
     *更新判分状态
     */
    fun updateState(markResultEnum: AssignmentMarkResultEnum) {
        // Any enum value other than these three leaves the buttons as they are.
        when (markResultEnum) {
            AssignmentMarkResultEnum.ALL_CORRECT -> {
                ribRight.isChecked = true
            }
            AssignmentMarkResultEnum.PARTIALLY_CORRECT -> {
                ribHalfRight.isChecked = true
            }
            AssignmentMarkResultEnum.INCORRECT -> {
                ribWrong.isChecked = true
            }
            else -> {

            }
        }

    }

}
