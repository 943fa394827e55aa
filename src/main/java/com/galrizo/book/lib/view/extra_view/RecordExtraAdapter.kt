/*
 * Binds each RecordExtraBean into a list row with an optional tip label, an image area and a
 * handwriting overlay. convert hides the label when the tip text is empty and passes the bean's
 * raw bitmaps to extraPic. It then turns each handwriting response into note content, reorders the
 * alpha of stroke colors in place, and gives the result to handDrawPic. The view holder keeps the
 * three child views so convert does not look them up on each bind.
 */
package com.galrizo.book.lib.view.extra_view

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.datasource.bean.NoteContent
import com.galrizo.book.lib.datasource.bean.RecordExtraBean
import com.galrizo.book.lib.utils.DataConvertUtils
import com.galrizo.book.lib.view.MutableImgView
import com.galrizo.scholl_book_library.R

class RecordExtraAdapter :
    BaseQuickAdapter<RecordExtraBean, RecordExtraAdapter.AssignmentViewHolder>(R.layout.book_class_exe_extra_view_item),
    LoadMoreModule {

    private var onItemCheckedListener: OnItemCheckedListener? = null

    override fun convert(helper: AssignmentViewHolder, item: RecordExtraBean) {
        if (TextUtils.isEmpty(item.tipText)) {
            helper.questionNum.visibility = View.GONE
        } else {
            helper.questionNum.visibility = View.VISIBLE
            helper.questionNum.text = item.tipText
        }
        helper.extraPic.setImageDataList(context, item.rawBitmap)
        // Keys are the positions of responses in item.noteWritingResponse, and responses whose
        // parsed content is null or empty are skipped, so keys can have gaps: with three responses
        // where the second is empty, only keys 0 and 2 exist, each mapped to that response's id
        // and its notes.
        val dataList = HashMap<Int, Pair<String, MutableList<NoteContent>>>()
        item.noteWritingResponse.forEachIndexed { index, noteWritingResponseWrapper ->
            val noteContentList =
                DataConvertUtils.getNoteContentList(noteWritingResponseWrapper.noteWritingResponse.content)
            if (!noteContentList.isNullOrEmpty()) {
                dataList[index] =
                    Pair(
                        noteWritingResponseWrapper.noteWritingResponse.id,
                        noteContentList
                    )
            }
        }
        // Colors like "#RRGGBBAA" are rewritten to "#AARRGGBB"
        for (data in dataList) {
            val noteContentList = data.value.second
            for (noteContent in noteContentList) {
                for (signaturePath in noteContent.content) {
                    val canvasSettings = signaturePath.canvasSettings
                    val strokeStyle = canvasSettings.strokeStyle
                    // Only nine-character values are rewritten, so seven-character "#RRGGBB"
                    // strings pass unchanged; for "#11223344", alpha is "44", rgb is "112233" and
                    // the stored style becomes "#44112233".
                    if (strokeStyle.length == 9) {
                        val alpha =
                            strokeStyle.substring(strokeStyle.length - 2, strokeStyle.length)
                        val rgb = strokeStyle.substring(1, 7)
                        signaturePath.canvasSettings.strokeStyle = "#$alpha$rgb"
                    }
                }
            }
        }
        helper.handDrawPic.setHandWriteDataSource(dataList)
    }


    fun setOnItemCheckedListener(listener: OnItemCheckedListener) {
        onItemCheckedListener = listener
    }

    /**
     * Looks up the three child views once, when the holder is created.
     */
    class AssignmentViewHolder(view: View) : BaseViewHolder(view) {
        val questionNum: TextView = view.findViewById(R.id.questionNum)
        val extraPic: MutableImgView = view.findViewById(R.id.extraPic)
        val handDrawPic: MutableImgView = view.findViewById(R.id.handDrawPic)
    }

    interface OnItemCheckedListener {
        fun onItemCheck(view: View, pos: Int, item: RecordExtraBean)
    }
}
