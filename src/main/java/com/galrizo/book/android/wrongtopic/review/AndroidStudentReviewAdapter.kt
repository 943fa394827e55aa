/*
 * Supplies the Android parts of the student review answer list: orange drawables for wrong, right
 * and half-right marks. It also builds a completion view that shows the first answer page in a
 * PhotoNoteView with input turned off. An auxiliary line is applied through the row's ivAux image,
 * sized to that view after layout.
 */
package com.galrizo.book.android.wrongtopic.review

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.android.view.PhotoNoteView
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.datasource.bean.PadWH
import com.galrizo.book.lib.utils.AuxLineDelegate
import com.galrizo.book.lib.view.NoCrashImgView
import com.galrizo.book.lib.wrongreform.review.AbsStudentReviewAnswerAdapter

class AndroidStudentReviewAdapter(datas: List<MultiItemEntity>) : AbsStudentReviewAnswerAdapter(datas) {

    override fun addCompletionView(helper: BaseViewHolder, answerBean: BookAnswerBeanWrapper) {
        val flContent = helper.getView<FrameLayout>(R.id.flContent)
        // Rows are recycled, so any earlier view is removed first and each row holds a single new
        // note view.
        flContent.removeAllViews()
        val photoNoteView = PhotoNoteView(context, null)
        val padWHFirst = answerBean.getPadWHFirst()

        // -1 is MATCH_PARENT, so the view fills the row's width. Its height comes from the first
        // pad size's padH.
        val layoutParams = ViewGroup.LayoutParams(-1, padWHFirst.padH)
        photoNoteView.layoutParams = layoutParams
        flContent.addView(photoNoteView)

        // Initialise after layout so the view's measured size is available for the aux line
        photoNoteView.post {
            // Only the first pad size, path and image are used. If images is empty, images[0]
            // throws.
            photoNoteView.initData(
                    padWHFirst,
                    answerBean.getPathFirst(),
                    null,
                    answerBean.images[0]
            )
            // Input is disabled and the add-page button hidden, so the answer can only be viewed.
            photoNoteView.pad.isEnabled = false
            photoNoteView.addPageBt.visibility = View.GONE
            AuxLineDelegate.generate {
                auxImg = helper.getView<NoCrashImgView>(R.id.ivAux)
                // The aux line uses the note view's laid-out width and height, not the values in
                // padWHFirst.
                padWH = PadWH(photoNoteView.width, photoNoteView.height)
                build(this@AndroidStudentReviewAdapter.context)
            }.setAuxLine(answerBean.auxContent)
        }
    }

    /**
     * Resource ids for the orange variants of the three mark icons.
     */
    override fun getWrongDrawable(): Int = R.drawable.book_orange_wrong

    override fun getRightDrawable(): Int = R.drawable.book_orange_right

    override fun getHalfRightDrawable(): Int = R.drawable.book_orange_harf_right
}
