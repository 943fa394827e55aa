/*
 * Base for multi-item adapters on the right-hand list. It copies the given list into a mutable
 * list for the parent adapter and takes its default binding and title helpers from
 * BookRightDelegate. It also holds state that callers set and read: pen settings, notepad mode,
 * list size and scroll state. penConfig keeps its black, default-width value until initColor
 * applies any saved width.
 */
package com.galrizo.book.lib.wrongreform

import android.content.Context
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.datasource.Constant
import com.galrizo.book.lib.utils.SpUtils
import com.galrizo.book.lib.utils.toPx
import com.galrizo.scholl_book_library.R
import com.zennevo.base.notepad.NotePadMode

abstract class BaseBookRightAdapter<T : MultiItemEntity, K : BaseViewHolder>
constructor
(data: List<T>) :
        BaseMultiItemQuickAdapter<T, K>(data.toMutableList()), BookRightDelegate {

    // A positive defH is used as is, so 120 stays 120; zero or a negative value falls back to the
    // pad_height dimension, cut to an Int.
    fun getH(defH: Int) =
            if (defH > 0) {
                defH
            } else {
                context.resources.getDimension(R.dimen.pad_height).toInt()
            }

    var penConfig = PenConfig("#000000")

    open fun isVisibleBoardDialog(): Boolean {
        return false
    }

    companion object {
        val SCROLL_STOP = "SCROLL_STOP"
        val SCROLL_START = "SCROLL_START"
        val REFORM_PEN_MODE = "reform_pen_mode"
    }

    var mode: NotePadMode = NotePadMode.DRAW

    //recyclerView scroll state, default 0
    var recyclerViewState = 0

    open fun destroy() {}

    var rvW = 0
    var rvH = 0

    fun setTitleMarginTop(item: BookAnswerBeanWrapper, lp: RelativeLayout.LayoutParams) {
        // The top margin is 0 only for the first sub-question, where questionIndex is 1; every
        // other item gets 16 converted to px. A sub item with a null questionIndex throws, while
        // non-sub items never read it.
        lp.setMargins(0, if (!item.isSub || item.questionIndex!!.toInt() != 1) 16.toPx() else 0, 0, 0)
    }

    fun initColor(context: Context) {
        // The key is built from REFORM_PEN_MODE, and -1 means no width has been saved.
        val config = SpUtils.instance.getInt(Constant.getNotePenMode(REFORM_PEN_MODE), -1)
        penConfig.penColor = "#000000"
        // A saved 0 counts as a real width, and only a missing value falls back to 3f. The colour
        // is reset to black on every call.
        if (config >= 0) {
            penConfig.penWidth = config.toFloat()
        } else {
            penConfig.penWidth = 3f
        }
    }

}
