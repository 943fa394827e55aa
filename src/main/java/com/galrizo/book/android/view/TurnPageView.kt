/*
 * Shows a page-turning bar with previous and next buttons, an optional add button and a
 * "current/total" counter. setPage and updateCurrentPage store the page numbers, then jointPage
 * refreshes the counter and refreshUI chooses the arrow icons and enabled states through
 * updateIcon. When adding is allowed, updateIcon also refreshes the add button against maxPageNum.
 * Clicks are passed to the TurnPageListener with the page held at that moment. The view never
 * changes currentPage on its own, so the caller must call updateCurrentPage or setPage after
 * turning a page.
 */
package com.galrizo.book.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.android.R

class TurnPageView : ConstraintLayout , View.OnClickListener {

    private var turnPageListener: TurnPageListener? = null

    private var currentPage = 0

    private var totalPage = 0

   /**
    * Cap on totalPage for the add button; it starts at 50 and setMaxPageNum lowers it.
    */
   private var maxPageNum=50



    private var isCanAddPage=false


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setBackgroundColor(Color.WHITE)
        inflate(context, R.layout.book_turn_page_view, this)
        findViewById<FrameLayout>(R.id.bookTurnFlPre).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.bookTurnFlNext).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.bookTurnFlAdd).setOnClickListener(this)
        // Until setPage is called, both arrows are gray and disabled.
        updateIcon(R.drawable.left_gray, R.drawable.right_gray, false, false)
    }


    fun setTurnPageListener(turnPageListener: TurnPageListener) {
        this.turnPageListener = turnPageListener
    }


    /**
     * Each non-zero call subtracts from the current cap, so the change adds up: two calls with 5
     * leave 40. A negative value raises the cap.
     */
    fun setMaxPageNum(differenceValue:Int){
        maxPageNum= if (differenceValue==0) maxPageNum else maxPageNum-differenceValue
    }


    fun setIsAddPage(isCanAddPage:Boolean){
        this.isCanAddPage=isCanAddPage
        // GONE removes the add button from the layout instead of leaving an empty gap.
        findViewById<FrameLayout>(R.id.bookTurnFlAdd).visibility=if (isCanAddPage) View.VISIBLE else View.GONE

        refreshAddIcon()
    }

    fun setPage(currentPage: Int, totalPage: Int) {
        this.totalPage = totalPage
        this.currentPage = currentPage
        // Both numbers are stored before the refresh, because the counter and the arrow states
        // read them both.
        jointPage()
        refreshUI()
    }

    private fun refreshUI() {
        if (isTurnPage()) {
            // With totalPage 5, page 1 disables left, page 5 disables right and page 3 enables
            // both. A page outside 1..totalPage falls to else and enables both.
            when(currentPage){
                1->updateIcon(R.drawable.left_gray, R.drawable.book_turn_page_right_icon_selector, false, true )
                totalPage->updateIcon(R.drawable.book_turn_page_left_icon_selector, R.drawable.right_gray, true, false)
                else->updateIcon(R.drawable.book_turn_page_left_icon_selector, R.drawable.book_turn_page_right_icon_selector, true, true)
            }
        } else {
            updateIcon(R.drawable.left_gray, R.drawable.right_gray, false, false)
        }

    }

    private fun updateIcon(leftIcon: Int, rightIcon: Int, leftEnable: Boolean, rightEnable: Boolean) {

        findViewById<ImageView>(R.id.bookTurnIvPre).setImageResource(leftIcon)
        findViewById<ImageView>(R.id.bookTurnIvNext).setImageResource(rightIcon)
        findViewById<FrameLayout>(R.id.bookTurnFlPre).isEnabled = leftEnable
        findViewById<FrameLayout>(R.id.bookTurnFlNext).isEnabled = rightEnable
        // totalPage may have changed, so the add button's state is worked out again here.
        if (isCanAddPage){
            refreshAddIcon()
        }

    }

    private fun refreshAddIcon() {
        // The add button is disabled once totalPage reaches or exceeds maxPageNum.
        findViewById<FrameLayout>(R.id.bookTurnFlAdd).isEnabled=totalPage<maxPageNum

        // The icon follows the enabled state set just above: totalPage 50 with cap 50 gives the
        // gray add icon.
        findViewById<ImageView>(R.id.bookTurnIvAdd).setImageResource(if (!findViewById<FrameLayout>(R.id.bookTurnFlAdd).isEnabled) R.drawable.add_gray else R.drawable.book_turn_page_add_icon_selector)
    }


    fun updateCurrentPage(currentPage: Int) {
        this.currentPage = currentPage;
        jointPage();
        refreshUI();
    }


    override fun onClick(v: View) {
        // Clicks that AntiShakeUtils rejects for a 500 ms window are dropped.
        if (AntiShakeUtils.isInvalidClick(v, 500)) {
            return
        }
        when (v.id) {
            // Reports the page before turning; the listener decides the new page.
            R.id.bookTurnFlPre -> turnPageListener?.prePage(currentPage)

            R.id.bookTurnFlNext -> turnPageListener?.nextPage(currentPage)

            R.id.bookTurnFlAdd -> turnPageListener?.addPage()


        }

    }

    private fun jointPage() {

        // Either value being 0 hides the counter; otherwise it reads like "3/10".
        if (currentPage == 0 || totalPage == 0) {
            findViewById<TextView>(R.id.bookTurnTv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.bookTurnTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.bookTurnTv).text = StringBuilder().append(currentPage).append("/").append(totalPage)
        }
    }




    private fun isTurnPage(): Boolean {
        return totalPage > 1
    }


    interface TurnPageListener {
        fun prePage(page:Int)

        fun nextPage(page:Int)

        /**
         * Has an empty default body, so implementers need not handle adding.
         */
        fun addPage(){}


    }

}
