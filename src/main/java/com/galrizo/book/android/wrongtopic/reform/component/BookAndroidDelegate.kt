/*
 * Drives a screen with a question list on the left, an answer list on the right, and a pen/eraser
 * toolbar. build() binds the toolbar views from contentView, then fills an RVObjectStructure:
 * component 0 supplies the two RecyclerViews and component 1 their adapters, both populated by a
 * visitor built from rightData and leftData. A pen size chosen in the popup is pushed into both
 * adapters' pen configs when the popup closes, redrawn on the visible rows, shown as a colored dot
 * and saved in SpUtils. contentView and rightData must be assigned before build().
 */
package com.galrizo.book.android.wrongtopic.reform.component

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrizo.book.android.R
import com.galrizo.book.android.wrongtopic.reform.adapter.BookAndroidQuestionAdapter
import com.galrizo.book.lib.cache.BookAnswerBeanWrapper
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.datasource.Constant
import com.galrizo.book.lib.enums.PenColorValue
import com.galrizo.book.lib.utils.DensityUtil
import com.galrizo.book.lib.utils.SpUtils
import com.galrizo.book.lib.view.ResizeIconTextView
import com.galrizo.book.lib.view.dropdown.PopWinPen
import com.galrizo.book.lib.wrongreform.BaseBookLeftAdapter
import com.galrizo.book.lib.wrongreform.BaseBookRightAdapter
import com.galrizo.book.lib.wrongreform.IActivityDelegate
import com.galrizo.book.lib.wrongreform.RVObjectStructure
import com.galrizo.book.lib.wrongreform.component.IRVAdapterComponent
import com.galrizo.book.lib.wrongreform.component.IRVComponent
import com.galrizo.book.lib.wrongreform.visitor.IHomeWorkVisitor
import com.galrizo.book.lib.wrongreform.visitor.VisitorGenerate
import com.zennevo.base.notepad.NotePadMode

class BookAndroidDelegate(private val context: Context) : IActivityDelegate,
    PopWinPen.PenSelectListener {

    /**
     * Root view searched by build() and handleTitleStatus(); reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentView: View
    private lateinit var ritEraser: ResizeIconTextView

    /**
     * Handed to the visitor in createVisitor(), so it must be set before build().
     */
    lateinit var rightData: List<BookAnswerBeanWrapper>
    /**
     * May stay null; questionBean turns null into an empty list.
     */
    var leftData: List<BookQuestionBeadWrapper>? = null

    /**
     * Index 0 holds the RecyclerView component and index 1 the adapter component, following the
     * addComponent order in build(); the list and adapter getters depend on that order.
     */
    private lateinit var objStructure: RVObjectStructure

    private var mPopWinPen: PopWinPen? = null
    private var mPenColor = PenColorValue.TYPE_BLACK.colorName
    /**
     * Replaced in build() by the value saved in SpUtils, with PEN_MEDIUM as the default.
     */
    private var mPenMode = PopWinPen.PEN_MEDIUM
    private lateinit var flDot: FrameLayout
    private lateinit var dotView: View
    private var pageBar: LinearLayout? = null
    private lateinit var mMorePen: FrameLayout

    /**
     * Casts the component at index 1, so reordering the components causes a ClassCastException,
     * and any call before build() fails on the lateinit objStructure.
     */
    override val leftAdapter: BaseBookLeftAdapter<*, BaseViewHolder> get() {
        return (objStructure.components[1] as IRVAdapterComponent).getAdapter().first
    }

    override val rightAdapter: BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder> get() {
        // The second adapter is cast without a check to the MultiItemEntity right-adapter type.
        return (objStructure.components[1] as IRVAdapterComponent).getAdapter().second as BaseBookRightAdapter<MultiItemEntity, BaseViewHolder>
    }

    override val leftList: RecyclerView get() {
        return (objStructure.components[0] as IRVComponent).getRv().first
    }

    override val rightList: RecyclerView get() {
        return (objStructure.components[0] as IRVComponent).getRv().second
    }

    override fun destroy() {
        leftAdapter.destroy()
        rightAdapter.destroy()
    }

    /**
     * Sets the mode on both adapters, then redraws left rows from five above the first visible
     * row, passing the mode as the payload. With rows 10 to 15 visible, start is 5 and the count
     * is 15 + 5 - 10 + 10 = 20.
     */
    override fun switchDrwMode(mode: NotePadMode) {
        (leftAdapter as BookAndroidQuestionAdapter).mode = mode
        rightAdapter.mode = mode
        val visiblePosition = getVisiblePosition(leftList)
        // Clamps at 0: with row 2 first visible, 2 - 5 is negative, so start is 0.
        val start = if (visiblePosition.first - 5 < 0) 0 else visiblePosition.first - 5
        leftAdapter.notifyItemRangeChanged(
            start,
            visiblePosition.second + 5 - visiblePosition.first + visiblePosition.first,
            mode
        )
    }

    override fun setPenColor(color: String) {

    }

    override fun setPenMode(mode: Int) {
        // Only sizes 2, 3, 5 and 7 are accepted and any other value becomes 3, so 4 gives 3. The
        // dot and the pen configs keep the old size until the popup is dismissed.
        mPenMode = when (mode) {
            2 -> 2
            3 ->  3
            5 ->  5
            7 ->  7

            else -> {
                3
            }
        }
    }

    override val questionBean: List<BookQuestionBeadWrapper> get() {
        return leftData ?: emptyList()
    }

    /**
     * Returns (first, last) visible adapter positions; both are -1 when no row is shown.
     */
    private fun getVisiblePosition(list: RecyclerView): Pair<Int, Int> {
        val layoutManager = list.layoutManager as LinearLayoutManager
        val endPosition: Int = layoutManager.findLastVisibleItemPosition()
        val startPosition: Int = layoutManager.findFirstVisibleItemPosition()
        return Pair(startPosition, endPosition)
    }

    /**
     * The popup is created once, with its color section hidden and this delegate as its listener.
     * The dismiss listener is set again on every call and replaces the previous one.
     */
    private fun showPenPopWindows(v: View) {
        if (mPopWinPen == null) {
            mPopWinPen = PopWinPen(context)
            mPopWinPen?.contentView = View.inflate(context, R.layout.book_pen_pop_win_android_view, null)?.also {
                it.findViewById<ConstraintLayout>(R.id.penColorView).visibility=View.GONE
            }
            mPopWinPen?.penSelectListener = this
        }
        // Applies the current color and size to both pen configs and redraws the visible rows with
        // the config as payload, so drawing already on screen picks up the new pen.
        mPopWinPen?.setOnDismissListener {
            rightAdapter.penConfig.update(mPenColor, mPenMode.toFloat())
            val leftAdapter = leftAdapter as BookAndroidQuestionAdapter
            leftAdapter.penConfig.update(mPenColor, mPenMode.toFloat())
            val leftfirstPos=(leftList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            // The count comes from attached children: first visible row 8 with 6 children redraws
            // rows 8 to 13.
            leftAdapter.notifyItemRangeChanged(leftfirstPos,leftList.childCount,leftAdapter.penConfig)
            val firstPos=(rightList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            rightAdapter.notifyItemRangeChanged(firstPos,rightList.childCount,rightAdapter.penConfig)
            setDotView(mPenMode)
            setDotBgByColor(mPenColor)
            // Saved under the reform pen keys that build() reads back on the next build.
            SpUtils.instance.putInt(
                Constant.getNotePenMode(BaseBookRightAdapter.REFORM_PEN_MODE),
                mPenMode
            )
            SpUtils.instance.putString(
                Constant.getNotePenColor(BaseBookRightAdapter.REFORM_PEN_MODE),
                mPenColor
            )
        }
        mPopWinPen?.show(v, BaseBookRightAdapter.REFORM_PEN_MODE)
    }

    /**
     * flDot and mMorePen are assigned before handleTitleStatus(), which sets a click listener on
     * flDot, and the visitor runs before any adapter access. Returns this so it can end a
     * generate() block.
     */
    fun build(): BookAndroidDelegate {
        dotView= View(context).apply {
            setBackgroundResource(R.drawable.book_pen_pop_win_circle_black_bg)
        }
        ritEraser = contentView.findViewById(R.id.ritEraser)
        flDot= contentView.findViewById(R.id.flDot)
        mMorePen= contentView.findViewById(R.id.vMorePen)
        handleTitleStatus()
        objStructure = RVObjectStructure()
        objStructure
            .addComponent(AndroidRVComponent(context, contentView))
            .addComponent(BookAndroidAdapterComponent())
        // The visitor fills the components. Calls to leftAdapter must come after this.
        objStructure.accept(createVisitor())
        flDot.addView(dotView)
        mMorePen.visibility = View.VISIBLE
        // The restored value bypasses setPenMode(), so a saved size outside 2, 3, 5 and 7 gives
        // the dot a size of 0.
        mPenMode=
            SpUtils.instance.getInt(Constant.getNotePenMode(BaseBookRightAdapter.REFORM_PEN_MODE),PopWinPen.PEN_MEDIUM)
        setDotView(mPenMode)
        setDotBgByColor(mPenColor)
        (leftAdapter as BookAndroidQuestionAdapter).apply {
            penConfig.update(mPenColor, mPenMode.toFloat())
        }
        return this
    }

    private fun createVisitor(): IHomeWorkVisitor {
        return VisitorGenerate().getVisitor(context, rightData, leftData)
    }


    /**
     * Pen starts selected. The local ritEraser shadows the field and is the view these listeners
     * test.
     */
    private fun handleTitleStatus() {
        val ritPen = contentView.findViewById<ResizeIconTextView>(R.id.ritPen)
        val ritEraser = contentView.findViewById<ResizeIconTextView>(R.id.ritEraser)
        val morePen=contentView.findViewById<View>(R.id.vMorePen)
        ritPen.isSelected = true
        morePen.isSelected=true
        ritEraser.setOnClickListener {
            // Closes an open popup first, and repeated taps while the eraser is active do nothing
            // more.
            mPopWinPen?.takeIf { it.isShowing }?.dismiss()
            if (ritEraser.isSelected) {
                return@setOnClickListener
            }
            // Hides the pen-size button in eraser mode.
            mMorePen.visibility=View.GONE
            ritPen.isSelected = false
            ritEraser.isSelected = true
            morePen.isSelected=false
            switchDrwMode(NotePadMode.ERASER)
        }
        // With the eraser active, a tap only dismisses the popup and then switches back to draw.
        // With the pen already active, the tap opens the size popup and returns early.
        ritPen.setOnClickListener {
            if (ritEraser.isSelected) {
                mPopWinPen?.dismiss()
            } else {
                showPenPopWindows(it)
            }
            if (ritPen.isSelected) {
                return@setOnClickListener
            }
            mMorePen.visibility=View.VISIBLE
            ritPen.isSelected = true
            ritEraser.isSelected = false
            morePen.isSelected=true
            switchDrwMode(NotePadMode.DRAW)
        }
        // Tapping the dot always opens the popup, whatever the current mode.
        flDot.setOnClickListener{
            showPenPopWindows(it)
        }
    }

    /**
     * Maps size to a dot diameter in dp: 2→4, 3→6, 5→8, 7→10, and any other value to 0, which
     * hides the dot. The dot sits at the bottom-end corner with 2dp margins.
     */
    private fun setDotView(penMode:Int){
        val l:Float= when (penMode) {
            2 -> 4f
            3 -> 6f
            5 -> 8f
            7 -> 10f
            else -> 0f
        }
        val layoutParams = FrameLayout.LayoutParams(DensityUtil.dip2px(context, l),
            DensityUtil.dip2px(context, l)
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.END
            marginEnd = DensityUtil.dip2px(context, 2f)
            bottomMargin = DensityUtil.dip2px(context, 2f)
        }
        dotView.layoutParams=layoutParams
    }

    /**
     * Matches color names against PenColorValue entries; an unknown name falls back to the black
     * drawable.
     */
    private fun setDotBgByColor(color: String) {
        if (color == PenColorValue.TYPE_BLACK.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_black_bg)
        } else if (color == PenColorValue.TYPE_GREEN.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_green_bg)
        } else if (color == PenColorValue.TYPE_WHITE.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_white_bg)
        } else if (color == PenColorValue.TYPE_YELLOW.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_yellow_bg)
        } else if (color == PenColorValue.TYPE_ORANGE.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_orange_bg)
        } else if (color == PenColorValue.TYPE_LIGHT_BLUE.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_light_blue_bg)
        } else if (color == PenColorValue.TYPE_BLUE.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_blue_bg)
        } else if (color == PenColorValue.TYPE_PURPLE.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_purple_bg)
        }else{
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_black_bg)
        }
    }

    companion object {
        /**
         * Runs body on a fresh delegate as receiver, so it can set contentView and the data and
         * then call build(); body's return value is what is returned.
         */
        fun generate(context: Context, body: BookAndroidDelegate.() -> BookAndroidDelegate): BookAndroidDelegate {
            return body(BookAndroidDelegate(context))
        }
    }
}
