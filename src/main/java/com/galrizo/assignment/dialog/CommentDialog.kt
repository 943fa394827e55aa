/*
 * Displays one CommentsBean in a dialog fragment. The caller passes the bean to setComment before
 * the fragment is shown. onViewCreated then fills in the current user's real name, the comment
 * text, the teacher name and a colored grade label, and turns refresh off through GwUtil.
 * onDismiss restores the default refresh rate.
 */
package com.galrizo.assignment.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.galrizo.api.response.CommentsBean
import com.galrizo.assignment.Assignment
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.GwUtil

class CommentDialog : DialogFragment() {

    /**
     * Set only through setComment and not restored on recreation, so the dialog closes itself if
     * it was never set.
     */
    private lateinit var bean: CommentsBean

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.assignment_dialog_comments, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment that the system recreates reaches this point without a bean, so it closes at
        // once instead of failing on the lateinit access below. Returning early also skips
        // GwUtil.closeRefresh.
        if (!::bean.isInitialized) {
            dismiss()
            return
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        // Paired with setDefaultRefreshRate in onDismiss, so the two must stay balanced.
        GwUtil.closeRefresh()
        val tvUserName = requireView().findViewById<TextView>(R.id.tvUserName)
        // The name comes from the logged-in user in Assignment.userInfo, not from the bean, and is
        // followed by a full-width colon.
        tvUserName.text = "${Assignment.userInfo.realName}："

        val tvComment = requireView().findViewById<TextView>(R.id.tvComment)
        tvComment.text = bean.comment

        val tvTeacher = requireView().findViewById<TextView>(R.id.tvTeacher)
        tvTeacher.text = bean.teacherName

        // getGrade returns the label text and its color together, so the two always match. The
        // grade is converted with toInt before the lookup.
        val gradeData = getGrade(requireContext(), bean.grade.toInt())
        val tvGrade = requireView().findViewById<TextView>(R.id.tvGrade)
        tvGrade.text = gradeData.first
        requireView().findViewById<TextView>(R.id.tvGrade).setTextColor(gradeData.second)
    }

    fun setComment(bean: CommentsBean) {
        this.bean = bean
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Cancelling with the back key also dismisses the dialog, so this runs however the dialog
     * closes and the refresh rate is reset each time.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        GwUtil.setDefaultRefreshRate()
    }

    companion object {

        fun getGrade(context: Context, grade: Int): Pair<String, Int> {
            // Any value outside 0 to 5, such as 7 or -1, falls to the else branch and shows "D" in
            // the same color as 5.
            return when (grade) {
                // 操作的题目等级 0=A+ 1=A 2=B+ 3=B 4=C 5=D
                0 -> Pair("A+", context.resources.getColor(R.color.color_22BA64))
                1 -> Pair("A", context.resources.getColor(R.color.color_22BA64))
                2 -> Pair("B+", context.resources.getColor(R.color.color_1C8CFF))
                3 -> Pair("B", context.resources.getColor(R.color.color_1C8CFF))
                4 -> Pair("C", context.resources.getColor(R.color.color_FFC43B))
                5 -> Pair("D", context.resources.getColor(R.color.color_FA6533))
                else -> Pair("D", context.resources.getColor(R.color.color_FA6533))
            }
        }
    }
}
