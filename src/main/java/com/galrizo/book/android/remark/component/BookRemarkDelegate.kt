/*
 * Drives a remark screen with a question list on the left, an answer list on the right, and a
 * pen/eraser toolbar whose small dot shows the current pen width and color. build() must run after
 * contentView is set. It wires the toolbar clicks and builds an object structure in which
 * component 0 supplies both RecyclerViews and component 1 both adapters. It then restores the
 * saved width. The adapter and list getters read those components by index, so they only work
 * after build. A width chosen in the popup is applied to both adapters, the dot and preferences
 * when the popup is dismissed.
 */
package com.galrizo.book.android.remark.component

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.android.remark.adapter.BookRemarkAnswerAdapter
import com.galrizo.book.android.remark.adapter.BookRemarkQuestionAdapter
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.datasource.Constant
import com.galrizo.book.lib.enums.PenColorValue
import com.galrizo.book.lib.remark.BaseBookRemarkRemarkDelegate
import com.galrizo.book.lib.remark.BookRemarkHomeWorkVisitor
import com.galrizo.book.lib.remark.BookRemarkRVAdapterComponent
import com.galrizo.book.lib.remark.BookRemarkRVComponent
import com.galrizo.book.lib.remark.BookRemarkRVObjectStructure
import com.galrizo.book.lib.remark.BookRemarkVisitor
import com.galrizo.book.lib.utils.DensityUtil
import com.galrizo.book.lib.utils.SpUtils
import com.galrizo.book.lib.view.ResizeIconTextView
import com.galrizo.book.lib.view.dropdown.PopWinPen
import com.galrizo.book.lib.wrongreform.BaseBookLeftAdapter
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.zennevo.base.notepad.NotePadMode
import java.util.ArrayList

/**
 * Acts both as the delegate and as the pen popup's selection listener, so the popup created here
 * reports choices back to this same object.
 */
class BookRemarkDelegate(val context: Context) : BaseBookRemarkRemarkDelegate,
    PopWinPen.PenSelectListener {
    companion object {
        /**
         * The lambda runs with the new delegate as receiver, so a caller can set contentView and
         * call build() inside it; whatever delegate it returns is the result.
         */
        fun generate(
            context: Context,
            body: BookRemarkDelegate.() -> BookRemarkDelegate
        ): BookRemarkDelegate {
            return BookRemarkDelegate(context).body()
        }
    }

    /**
     * Must be assigned before build(), which looks up the toolbar views in it and passes it to the
     * list component.
     */
    lateinit var contentView: View
    /**
     * Kept outside objStructure so setData can reach it; it is null until buildObjStructure runs,
     * so setData before build does nothing.
     */
    private var adapterComponentImpl: BookRemarkAdapterComponentImpl? = null
    private lateinit var objStructure: BookRemarkRVObjectStructure
    private lateinit var ritEraser: ResizeIconTextView
    private lateinit var flDot: FrameLayout
    private lateinit var dotView: View
    private lateinit var mMorePen: FrameLayout
    private var mPopWinPen: PopWinPen? = null
    /**
     * Passed to Constant to derive the preference keys for pen width and color, and passed to the
     * popup's show call.
     */
    private val REFORM_PEN_MODE = "remark_pen_mode"
    /**
     * Width codes 2, 3, 5 and 7 map to dot sizes in setDotView; build overwrites this from
     * preferences, defaulting to PopWinPen.PEN_FINE.
     */
    private var mPenMode: Int = 2
    /**
     * Fixed at black, and setPenColor has no body, so the dot and adapters always receive this
     * color.
     */
    private val mPenColor = PenColorValue.TYPE_BLACK.colorName
    /**
     * Index 1 is the adapter component, added second in buildObjStructure; its pair holds the left
     * adapter first and the right one second.
     */
    override fun getLeftAdapter(): BaseBookLeftAdapter<*, BaseViewHolder> =
        (objStructure.components[1] as BookRemarkRVAdapterComponent).getAdapter().first

    override fun getRightAdapter(): BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder> =
        (objStructure.components[1] as BookRemarkRVAdapterComponent).getAdapter().second

    /**
     * Index 0 is the list component, added first; its pair holds the left RecyclerView first and
     * the right one second.
     */
    override fun getLeftList(): RecyclerView = (objStructure.components[0] as BookRemarkRVComponent).getRv().first
    override fun getRightList(): RecyclerView = (objStructure.components[0] as BookRemarkRVComponent).getRv().second
    /**
     * Reads the adapters from objStructure, so it requires build to have run.
     */
    override fun destroy() {
        getLeftAdapter().destroy()
        getRightAdapter().destroy()
    }

    /**
     * Sets the mode on both adapters, then refreshes rows near the visible part of the left list,
     * passing the mode as the payload so bound rows can update in place.
     */
    override fun switchDrwMode(mode: NotePadMode) {

        (getLeftAdapter() as BookRemarkQuestionAdapter).mode = mode
        getRightAdapter().mode = mode

        val visiblePosition = getVisiblePosition(getLeftList())

        // Starts five rows above the first visible row, clamped at 0: a first visible row of 3
        // gives 0, and 12 gives 7.
        val startFlushPosition = if (visiblePosition.first - 5 < 0) 0 else visiblePosition.first - 5

        // This reduces to last visible + 5 and is passed as the item count, so visible rows 12..20
        // give 25 rows starting at 7; with no visible rows both positions are -1
        // (RecyclerView.NO_POSITION), giving start 0 and count 4.
        val endFlushPosition =  visiblePosition.second - visiblePosition.first + 5 + visiblePosition.first

        getLeftAdapter().notifyItemRangeChanged(startFlushPosition, endFlushPosition, mode)
    }

    override fun setData(
        questionBeadWrapper: ArrayList<BookQuestionBeadWrapper>,
        answerBeanWrapper: ArrayList<BookAnswerBeanWrapper>,
        parentIndex: Int
    ) {
        adapterComponentImpl?.setData(questionBeadWrapper, answerBeanWrapper, parentIndex)

    }

    /**
     * The cast requires a LinearLayoutManager; any other layout manager throws ClassCastException.
     */
    private fun getVisiblePosition(list: RecyclerView): Pair<Int, Int> {
        val lm = list.layoutManager as LinearLayoutManager
        val lastVisibleItemPosition: Int = lm.findLastVisibleItemPosition()
        val firstVisibleItemPosition: Int = lm.findFirstVisibleItemPosition()

        return Pair(firstVisibleItemPosition, lastVisibleItemPosition)
    }

    private fun showPenPopWindows(view: View) {
        // The popup is created once and reused; hiding its color row leaves only the width
        // choices.
        if (mPopWinPen == null) {
            mPopWinPen = PopWinPen(context)
            mPopWinPen?.contentView = View.inflate(
                context,
                R.layout.book_pen_pop_win_android_view,
                null
            )
            val colorViewLinear: ConstraintLayout =
                mPopWinPen?.contentView?.findViewById(R.id.penColorView)!!
            colorViewLinear.visibility = View.GONE

            mPopWinPen?.penSelectListener = this
        }

        // Set again on each show, replacing the previous listener; on dismiss it pushes width and
        // color to both adapters' penConfig and refreshes the rows of each list with penConfig as
        // the payload.
        mPopWinPen?.setOnDismissListener {
            getRightAdapter().penConfig.update(mPenColor, mPenMode.toFloat())
            (getLeftAdapter() as BookRemarkQuestionAdapter).penConfig.update(mPenColor, mPenMode.toFloat())

            val leftFirstVisiblePos =
                (getLeftList().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            // The count is childCount, the number of attached child views counted from the first
            // visible position.
            getLeftAdapter().notifyItemRangeChanged(leftFirstVisiblePos, getLeftList().childCount, (getLeftAdapter() as BookRemarkQuestionAdapter).penConfig)


            val firstVisiblePos =
                (getRightList().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            getRightAdapter().notifyItemRangeChanged(firstVisiblePos, getRightList().childCount, getRightAdapter().penConfig)

            setDotView(mPenMode)
            setDotBgByColor(mPenColor)
            // Stored under keys derived from REFORM_PEN_MODE; build reads the width back, but not
            // the color.
            SpUtils.instance.putInt(Constant.getNotePenMode(REFORM_PEN_MODE), mPenMode)
            SpUtils.instance.putString(Constant.getNotePenColor(REFORM_PEN_MODE), mPenColor)
        }
        mPopWinPen?.show(view, REFORM_PEN_MODE)


    }

    /**
     * Order matters: views are found before handleTitleStatus attaches listeners, and
     * buildObjStructure runs before the adapter getters below are used.
     */
    fun build(): BookRemarkDelegate {
        // Created in code and added to flDot, so setDotView and setDotBgByColor can size and color
        // it.
        dotView = View(context)
        dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_black_bg)
        ritEraser = contentView.findViewById(R.id.ritEraser)
        flDot = contentView.findViewById(R.id.flDot)
        mMorePen = contentView.findViewById(R.id.vMorePen)
        handleTitleStatus()
        buildObjStructure()

        flDot.addView(dotView)
        mMorePen.visibility = View.VISIBLE
        mPenMode = SpUtils.instance.getInt(Constant.getNotePenMode(REFORM_PEN_MODE), PopWinPen.PEN_FINE)
        setDotView(mPenMode)
        setDotBgByColor(mPenColor)
        (getLeftAdapter() as BookRemarkQuestionAdapter).penConfig.update(mPenColor, mPenMode.toFloat())
        (getRightAdapter() as BookRemarkAnswerAdapter).penConfig.update(mPenColor, mPenMode.toFloat())
        return this
    }

    /**
     * Components are added in the order the index-based getters expect, list component then
     * adapter component.
     */
    private fun buildObjStructure() {
        adapterComponentImpl = BookRemarkAdapterComponentImpl()
        objStructure = BookRemarkRVObjectStructure()
        objStructure
            .addComponent(
                BookRemarkRVComponentImpl(context, contentView)
            )
            .addComponent(
                adapterComponentImpl!!
            )

        // Runs the visitor from createVisitor over both components.
        objStructure.accept(createVisitor())
    }

    private fun createVisitor(): BookRemarkHomeWorkVisitor {
        return BookRemarkVisitor.generate(context) {
            build()
        }
    }

    /**
     * The pen starts selected; an eraser click first closes any open popup and, unless the eraser
     * is already selected, hides the more-pen view, flips the selection and switches to ERASER.
     */
    private fun handleTitleStatus() {
        val ritPen = contentView.findViewById<ResizeIconTextView>(R.id.ritPen)
        val ritEraser = contentView.findViewById<ResizeIconTextView>(R.id.ritEraser)
        val morePen = contentView.findViewById<View>(R.id.vMorePen)
        ritPen.isSelected = true
        morePen.isSelected = true
        ritEraser.setOnClickListener {
            if (mPopWinPen != null && mPopWinPen!!.isShowing) {
                mPopWinPen!!.dismiss()
            }
            if (ritEraser.isSelected) {
                return@setOnClickListener
            }
            mMorePen.visibility = View.GONE
            ritPen.isSelected = false
            ritEraser.isSelected = true
            morePen.isSelected = false
            switchDrwMode(NotePadMode.ERASER)
        }

        // In eraser mode a pen click dismisses any popup and switches back to DRAW; in draw mode
        // it opens the popup and then returns early because the pen is already selected.
        ritPen.setOnClickListener { it ->
            if (ritEraser.isSelected) {
                mPopWinPen?.dismiss()
            } else {
                showPenPopWindows(it)
            }
            if (ritPen.isSelected) {
                return@setOnClickListener
            }
            mMorePen.visibility = View.VISIBLE
            ritPen.isSelected = true
            ritEraser.isSelected = false
            morePen.isSelected = true
            switchDrwMode(NotePadMode.DRAW)
        }

        // The dot opens the popup even while the eraser is selected.
        flDot.setOnClickListener {
            showPenPopWindows(it)
        }
    }

    /**
     * The known width codes map to themselves and any other value becomes 3; the value reaches the
     * adapters and the dot only when the popup is dismissed.
     */
    override fun setPenMode(mode: Int) {
        mPenMode = when (mode) {
            2 -> 2
            3 -> 3
            5 -> 5
            7 -> 7
            else -> 3
        }
    }

    override fun setPenColor(color: String) {

    }

    private fun setDotView(mode: Int) {
        // Dot diameter in dp per width code: 2 gives 4, 3 gives 6, 5 gives 8, 7 gives 10, and
        // anything else gives 0, which leaves the dot with no size.
        val pilus = when (mode) {
            2 -> 4f
            3 -> 6f
            5 -> 8f
            7 -> 10f
            else -> 0f
        }

        val params = FrameLayout.LayoutParams(
            DensityUtil.dip2px(context, pilus),
            DensityUtil.dip2px(context, pilus)
        )
        // Pins the dot to the bottom-end corner of flDot with a 2dp inset on both sides.
        params.gravity = Gravity.BOTTOM or Gravity.END
        params.marginEnd = DensityUtil.dip2px(context, 2f)
        params.bottomMargin = DensityUtil.dip2px(context, 2f)
        dotView.layoutParams = params
    }

    /**
     * Chooses the circle drawable that matches the color name; unknown names fall back to black.
     */
    private fun setDotBgByColor(color: String) {
        when (color) {
            PenColorValue.TYPE_BLACK.colorName -> dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_black_bg)
            PenColorValue.TYPE_GREEN.colorName -> dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_green_bg)
            PenColorValue.TYPE_WHITE.colorName -> dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_white_bg)
            PenColorValue.TYPE_YELLOW.colorName -> dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_yellow_bg)
            PenColorValue.TYPE_ORANGE.colorName -> dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_orange_bg)
            PenColorValue.TYPE_LIGHT_BLUE.colorName -> dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_light_blue_bg)
            PenColorValue.TYPE_BLUE.colorName -> dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_blue_bg)
            PenColorValue.TYPE_PURPLE.colorName -> dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_purple_bg)
            else -> dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_black_bg)
        }
    }

}
