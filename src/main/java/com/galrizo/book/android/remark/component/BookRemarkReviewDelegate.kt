/*
 * Drives a review screen with a left list and a right list of marks, plus a pen/eraser toolbar
 * whose pen width and colour are saved and applied to both lists' adapters. The caller sets
 * contentView and then calls build(), usually inside generate(). build() finds the toolbar views,
 * wires its clicks, builds the object structure that holds the lists and adapters, then loads the
 * saved pen settings into the adapters. The list and adapter getters read that structure by index,
 * so they only work after build(). Closing the pen popup pushes the chosen pen to both adapters,
 * redraws the visible rows, updates the dot and saves the pen.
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
import com.galrizo.book.android.remark.adapter.BookRemarkReviewAnswerAdapter
import com.galrizo.book.lib.cache.BookQuestionBeadWrapper
import com.galrizo.book.lib.datasource.Constant
import com.galrizo.book.lib.enums.PenColorValue
import com.galrizo.book.lib.remark.BaseBookRemarkReviewDelegate
import com.galrizo.book.lib.remark.BaseBookRemarkReviewQuestionAdapter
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

class BookRemarkReviewDelegate(private val context: Context) : BaseBookRemarkReviewDelegate,
    PopWinPen.PenSelectListener {

    private lateinit var dotView: View
    private lateinit var objStructure: BookRemarkRVObjectStructure
    private lateinit var ritEraser: ResizeIconTextView
    private lateinit var flDot: FrameLayout
    private var adapterComponentImpl: BookRemarkReviewAdapterComponentImpl? = null
    private lateinit var mMorePen: FrameLayout
    /**
     * Key prefix for the saved pen settings. Constant turns it into the width and colour keys, and
     * the popup also receives it when shown.
     */
    private val REFORM_PEN_MODE = "remark_pen_mode" //笔批记录
    private var mPopWinPen: PopWinPen? = null
    lateinit var contentView: View
    /**
     * Pen width code, one of 2, 3, 5 or 7. build() replaces this default with the saved width.
     */
    private var mPenMode: Int = 2 //设置默认书写笔的粗细
    /**
     * build() overwrites this via initPenColor(), which never leaves black as the starting colour.
     */
    private var mPenColor: String = PenColorValue.TYPE_BLACK.colorName //设置默认为黑色画笔

    override fun getLeftAdapter(): BaseBookLeftAdapter<*, BaseViewHolder> {
        // components[1] must be the adapter component; getAdapter() gives the pair (left, right).
        // Any other order or type throws ClassCastException.
        return (objStructure.components[1] as BookRemarkRVAdapterComponent).getAdapter().first
    }

    override fun getRightAdapter(): BaseBookRightAdapter<out MultiItemEntity, BaseViewHolder> {
        return (objStructure.components[1] as BookRemarkRVAdapterComponent).getAdapter().second
    }

    override fun getLeftList(): RecyclerView {
        // components[0] must be the list component; getRv() gives the pair (left list, right
        // list).
        return (objStructure.components[0] as BookRemarkRVComponent).getRv().first
    }

    override fun getRightList(): RecyclerView {
        return (objStructure.components[0] as BookRemarkRVComponent).getRv().second
    }

    /**
     * Needs build() to have run first; otherwise the lateinit objStructure throws
     * UninitializedPropertyAccessException.
     */
    override fun destroy() {
        getLeftAdapter().destroy()
        getRightAdapter().destroy()
    }

    private fun showPenPopWindows(view: View) {
        // The popup is created and inflated only once, then reused on later calls.
        if (mPopWinPen == null) {
            mPopWinPen = PopWinPen(context)
            val popPenWindowView =
                View.inflate(
                    context, R.layout.book_pen_pop_win_android_view, null
                )
            mPopWinPen!!.contentView = popPenWindowView
            val colorView = popPenWindowView.findViewById<ConstraintLayout>(R.id.penColorView)
            mPopWinPen!!.penSelectListener = this@BookRemarkReviewDelegate
        }
        // Set again on every call, so it replaces the previous dismiss listener. The new pen is
        // applied only when the popup closes, not on each pick.
        mPopWinPen!!.setOnDismissListener {
            getRightAdapter().penConfig.update(mPenColor, mPenMode.toFloat())
            getLeftAdapter()
                .let {
                    it as BaseBookRemarkReviewQuestionAdapter
                    it.penConfig.update(mPenColor, mPenMode.toFloat())
                    // Rebinds childCount rows from the first visible position, with penConfig as
                    // the payload. For example, first visible 12 with 4 children refreshes rows 12
                    // to 15.
                    val firstPos = (getLeftList().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    getLeftAdapter().notifyItemRangeChanged(
                        firstPos,
                        getLeftList().getChildCount(),
                        it.penConfig,
                    )
                }
            val firstPos = (getRightList().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            getRightAdapter().notifyItemRangeChanged(firstPos,
                getRightList().getChildCount(),
                getRightAdapter().penConfig)

            setDotView(mPenMode)
            setDotBgByColor(mPenColor)
            // Saved under the same keys that build() and initPenColor() read on the next start.
            SpUtils.instance
                .putInt(Constant.getNotePenMode(REFORM_PEN_MODE), mPenMode)
            SpUtils.instance
                .putString(Constant.getNotePenColor(REFORM_PEN_MODE), mPenColor)

        }
        // Light blue is the default colour passed to the popup.
        mPopWinPen!!.show(
            view, REFORM_PEN_MODE, PenColorValue.TYPE_LIGHT_BLUE
        )
    }

    /**
     * Both adapters get the new mode, but only the left list is notified here.
     */
    override fun switchDrwMode(mode: NotePadMode) {
        getLeftAdapter().let {
            it as BaseBookRemarkReviewQuestionAdapter
            it.mode = mode
            getRightAdapter().mode = mode
            val visablePosition = getVisiblePosition(getLeftList())
            // The refresh starts 5 rows above the first visible row, clamped at 0.
            var startPosition = visablePosition.first - 5
            if (startPosition < 0) startPosition = 0
            val itemCount = getVisiblePosition(getLeftList()).second - getVisiblePosition(getLeftList()).first + 5
            // Example: visible rows 10 to 14 give a start of 5, an itemCount of 14-10+5=9 and a
            // realCount of 10+9=19. So 19 rows are notified from position 5. With nothing visible,
            // both positions are -1, giving a start of 0 and a count of 4.
            val realCount = visablePosition.first + itemCount
            getLeftAdapter().notifyItemRangeChanged(
                startPosition,
                realCount,
                mode
            )
        }

    }

    override fun setData(
        questionBeadWrapper: ArrayList<BookQuestionBeadWrapper>,
        answerBeanWrapper: ArrayList<out MultiItemEntity>,
        parentIndex: Int,
        isFinishReview: Boolean,
    ) {
        // The safe call makes this a no-op until build() has created the adapter component.
        adapterComponentImpl?.setData(questionBeadWrapper, answerBeanWrapper,parentIndex, isFinishReview)
    }

    /**
     * Returns (first, last) visible adapter positions. Both are RecyclerView.NO_POSITION (-1) when
     * nothing is laid out. The list must use a LinearLayoutManager.
     */
    private fun getVisiblePosition(list: RecyclerView): Pair<Int, Int> {
        val manager = list.layoutManager as LinearLayoutManager
        val lastItemPosition = manager.findLastVisibleItemPosition()
        val firstItemPosition = manager.findFirstVisibleItemPosition()
        return Pair(firstItemPosition,lastItemPosition)
    }

    /**
     * contentView must be set before this is called. flDot is looked up before
     * handleTitleStatus(), because that method attaches a click listener to it.
     */
    fun build(): BookRemarkReviewDelegate {
        dotView = View(context).apply {
            setBackgroundResource(R.drawable.book_pen_pop_win_circle_black_bg)
        }
        ritEraser = contentView.findViewById(R.id.ritEraser)
        flDot = contentView.findViewById(R.id.flDot)
        mMorePen = contentView.findViewById(R.id.vMorePen)
        handleTitleStatus()
        buildObjStructure()
        flDot.addView(dotView)

        mMorePen.visibility = View.VISIBLE
        // With no saved width, PopWinPen.PEN_FINE is used.
        mPenMode =
            SpUtils.instance
                .getInt(Constant.getNotePenMode(REFORM_PEN_MODE), PopWinPen.PEN_FINE)
        setDotView(mPenMode)
        initPenColor()
        setDotBgByColor(mPenColor)

        // The adapters need their penConfig before the first draw. The right adapter must really
        // be a BookRemarkReviewAnswerAdapter, or the cast fails.
        getLeftAdapter().let {
            it as BaseBookRemarkReviewQuestionAdapter
            it.penConfig.update(mPenColor, mPenMode.toFloat())
        }
        getRightAdapter().let {
            it as BookRemarkReviewAnswerAdapter
            it.penConfig.update(mPenColor, mPenMode.toFloat())
        }

        return this
    }

    /**
     * Reads the saved colour, defaulting to light blue. An unknown name also falls back to light
     * blue through getByType. A saved black is swapped for light blue: a stored black yields light
     * blue. The result is stored in mPenColor; build() ignores the return value.
     */
    private fun initPenColor(): String {
        val defaultPenColor = PenColorValue.TYPE_LIGHT_BLUE
        //加载画笔颜色
        val penColor =
            SpUtils.instance.getString(
                Constant.getNotePenColor(
                    REFORM_PEN_MODE
                ), defaultPenColor.colorName
            )
        val curPenColorValue = PenColorValue.getByType(penColor, defaultPenColor)
        val mCurPenColor = if (curPenColorValue === PenColorValue.TYPE_BLACK) defaultPenColor else curPenColorValue
        return mCurPenColor.colorName.also { mPenColor = it }
    }

    /**
     * The list component is added to objStructure first, and the adapter component is then added
     * through the value addComponent returns. The getters above depend on this placement.
     */
    private fun buildObjStructure() {
        adapterComponentImpl = BookRemarkReviewAdapterComponentImpl()
        objStructure = BookRemarkRVObjectStructure()

        // Passes in contentView, so it must already be set.
        with(objStructure.addComponent(BookRemarkRVComponentImpl(context, contentView))) {
            this.addComponent(adapterComponentImpl!!)
        }
        // The visitor's block calls build() on this delegate.
        objStructure.accept(createVisitor())
    }

    /**
     * Starts in pen mode, with the pen and more-pen views selected.
     */
    private fun handleTitleStatus() {
        val ritPen = contentView.findViewById<ResizeIconTextView>(R.id.ritPen)
        val mEraser = contentView.findViewById<ResizeIconTextView>(R.id.ritEraser)
        val morePen = contentView.findViewById<View>(R.id.vMorePen)
        ritPen.isSelected = true
        morePen.isSelected = true
        // Closes an open pen popup first. When the eraser is already selected, nothing else
        // happens; otherwise it hides the pen extras and switches to eraser mode.
        mEraser.setOnClickListener(View.OnClickListener { //判断画笔弹窗是否开启状态，如果开启将其关闭
            if (mPopWinPen != null) {
                if (mPopWinPen!!.isShowing()) {
                    mPopWinPen!!.dismiss()
                }
            }
            if (mEraser.isSelected()) {
                return@OnClickListener
            }
            mMorePen.setVisibility(View.GONE)
            ritPen.setSelected(false)
            mEraser.setSelected(true)
            morePen.setSelected(false)
            switchDrwMode(NotePadMode.ERASER)
        })
        // In eraser mode, a tap closes any popup and switches back to drawing without opening the
        // popup. In pen mode, it opens the popup and returns early.
        ritPen.setOnClickListener(View.OnClickListener { view ->
            if (mEraser.isSelected()) {
                if (mPopWinPen != null) mPopWinPen!!.dismiss()
            } else {
                showPenPopWindows(view)
            }
            if (ritPen.isSelected()) {
                return@OnClickListener
            }
            mMorePen.setVisibility(View.VISIBLE)
            ritPen.setSelected(true)
            mEraser.setSelected(false)
            morePen.setSelected(true)
            switchDrwMode(NotePadMode.DRAW)
        })
        // Tapping the dot always opens the popup, whatever the mode.
        flDot.setOnClickListener { view ->
            showPenPopWindows(view)
        }
    }

    /**
     * Only stores the colour. The dot and adapters take it up when the popup's dismiss listener
     * runs.
     */
    override fun setPenColor(color: String) {
        mPenColor = color
    }

    /**
     * Any code other than 2, 3, 5 or 7 becomes 3; for example, 4 becomes 3.
     */
    override fun setPenMode(mode: Int) {
        mPenMode =
            when (mode) {
                2 -> 2
                3 -> 3
                5 -> 5
                7 -> 7
                else -> 3
            }
    }

    private fun setDotView(currentPenMode: Int) {
        // Width codes map to dot diameters in dp: 2 gives 4, 3 gives 6, 5 gives 8 and 7 gives 10.
        // Any other code gives 0, which makes the dot zero-sized.
        val dotSize = when (currentPenMode) {
            2 -> {
                4F
            }
            3 -> {
                6F
            }
            5 -> {
                8F
            }
            7 -> {
                10F
            }
            else -> 0F
        }
        val params =  FrameLayout.LayoutParams(
            DensityUtil.dip2px(context, dotSize),
            DensityUtil.dip2px(context, dotSize))
        // Pins the dot to the bottom-end corner of flDot, 2 dp in from each edge.
        params.gravity = Gravity.BOTTOM or Gravity.END
        params.marginEnd = DensityUtil.dip2px(context, 2F)
        params.bottomMargin = DensityUtil.dip2px(context, 2F)
        dotView.layoutParams = params
    }

    /**
     * Matches on colorName strings. Null or an unmatched name shows the black drawable.
     */
    private fun setDotBgByColor(color: String?) {
        if (color == PenColorValue.TYPE_BLACK.colorName) { //黑色画笔
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_black_bg)
        } else if (color == PenColorValue.TYPE_GREEN.colorName) { //绿色画笔
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_green_bg)
        } else if (color == PenColorValue.TYPE_WHITE.colorName) { //白色画笔
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_white_bg)
        } else if (color == PenColorValue.TYPE_YELLOW.colorName) { //黄色画笔
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_yellow_bg)
        } else if (color == PenColorValue.TYPE_ORANGE.colorName) { //橙色画笔
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_orange_bg)
        } else if (color == PenColorValue.TYPE_LIGHT_BLUE.colorName) { //浅蓝色画笔
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_light_blue_bg)
        } else if (color == PenColorValue.TYPE_BLUE.colorName) { //蓝色画笔
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_blue_bg)
        } else if (color == PenColorValue.TYPE_PURPLE.colorName) { //紫色画笔
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_purple_bg)
        } else {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_black_bg)
        }
    }

    /**
     * Hands BookRemarkVisitor.generate a block that calls build() on this delegate.
     */
    private fun createVisitor(): BookRemarkHomeWorkVisitor {
        return BookRemarkVisitor.generate(context) {
            build()
        }
    }

    companion object {
        /**
         * Creates the delegate and runs body on it, so body is where contentView is set and
         * build() is called. body must return the delegate.
         */
        fun generate(
            context: Context,
            body: BookRemarkReviewDelegate.() -> BookRemarkReviewDelegate
        ): BookRemarkReviewDelegate {
            return BookRemarkReviewDelegate(context).body()
        }
    }
}
