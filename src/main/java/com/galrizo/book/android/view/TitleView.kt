/*
 * A custom title bar for the book screens. It inflates book_title_view into itself, sends every
 * button tap to one onClick, and reports taps to a TitleClickListener as an int mode code.
 * setTitleType chooses which buttons show for the note, topic or subject screen. The update*UI
 * methods keep the selected state of the tool buttons, and onClick changes that state before it
 * notifies the listener, so the listener sees the new state. setDotView and setDotBgByColor set
 * the size and tint of a small dot drawn inside flDot.
 */
package com.galrizo.book.android.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galrizo.base.utils.AntiShakeUtils
import com.galrizo.book.android.R
import com.galrizo.book.lib.enums.PenColorValue
import com.galrizo.book.lib.utils.BookUIUtils
import com.galrizo.book.lib.utils.DensityUtil
import com.galrizo.book.lib.utils.clickWithTrigger
import com.galrizo.book.lib.view.ResizeIconTextView

/**
 * The one- and two-argument constructors chain down to the three-argument one. In each case the
 * property initializers and the init block run after the super call.
 */
class TitleView : ConstraintLayout, View.OnClickListener {

    private var titleClickListener: TitleClickListener? = null
    /**
     * When false, taps on pen, eraser, filter, label and the dot call onInoperable and stop there.
     * Selection does not change and selectTitleMode is not called. Back, more, reform, subject
     * create and offline refresh ignore this flag.
     */
    var canAction = true

    companion object {
        const val TITLE_NORMAL = 0
        const val TITLE_NOTE = 1
        const val TITLE_TOPIC = 2
        const val TITLE_SUBJECT = 3

        /**
         * These mode codes go to selectTitleMode. setDotView also uses them to pick the dot size.
         */
        const val PNE = 2
        const val ERASER = 3
        const val FILTRATE = 4
        const val LABEL = 5
        const val MORE = 6
        const val REFORM = 7
        const val SUBJECT_CREATE = 8
        const val OFFLINE_REFRESH = 9
    }

    /**
     * This must be declared above the init block, because initializers run in declaration order
     * and init uses dotView. Until setDotView runs, the dot keeps the default layout params it
     * gets from addView.
     */
    private var dotView = View(context)

    init {
        setBackgroundColor(Color.WHITE)
        // The layout has to be inflated into this view first, or every findViewById below would
        // find nothing.
        inflate(context, R.layout.book_title_view, this)
        dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_white_bg)

        findViewById<FrameLayout>(R.id.bookFlBack).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flPen).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flEraser).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.flFiltrate).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flLabel).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flMore).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flDot).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.flReFormView).setOnClickListener(this)
        findViewById<Button>(R.id.btnSubjectCreate).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flDot).addView(dotView)

        findViewById<FrameLayout>(R.id.offLineRefresh).setOnClickListener(this)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs,
        defStyleAttr
    )

    fun setTitleClickListener(titleClickListener: TitleClickListener?) {
        this.titleClickListener = titleClickListener
    }

    /**
     * selectTitleMode gets the view tied to the action and a mode code. onInoperable is called
     * when canAction blocks a tap. back replaces the default of finishing the Activity.
     */
    interface TitleClickListener {
        fun selectTitleMode(v: View, mode: Int)
        fun onInoperable()
        fun back(context: Context)
    }


    /**
     * Picks a square size in dp from the mode and anchors the dot at the bottom-end corner of
     * flDot, inset by 2dp on each side. For example, PNE gives a 4dp by 4dp dot and REFORM gives
     * 10dp. Any other mode, such as MORE, gives 0dp, so the dot takes no space.
     */
    fun setDotView(mode: Int) {
        val dpValue = when (mode) {
            PNE -> {
                4f
            }
            ERASER -> {
                6f
            }
            LABEL -> {
                8f
            }
            REFORM -> {
                10f
            }
            else -> {
                0f
            }
        }
        val widthPx = DensityUtil.dip2px(context, dpValue)
        val heightPx = DensityUtil.dip2px(context, dpValue)
        val lp = FrameLayout.LayoutParams(widthPx, heightPx)
        lp.gravity = Gravity.END or Gravity.BOTTOM
        lp.marginEnd = DensityUtil.dip2px(context, 2f)
        lp.bottomMargin = DensityUtil.dip2px(context, 2f)
        dotView.layoutParams = lp
    }

    /**
     * Compares the string with each PenColorValue colorName in turn and sets the matching circle
     * drawable. So TYPE_BLUE's colorName picks the blue drawable. A string that matches none of
     * them falls back to the green drawable, the same result as green itself.
     */
    fun setDotBgByColor(realColor: String) {
        if (realColor == PenColorValue.TYPE_BLACK.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_black_bg)
        } else if (realColor == PenColorValue.TYPE_GREEN.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_green_bg)
        } else if (realColor == PenColorValue.TYPE_WHITE.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_white_bg)
        } else if (realColor == PenColorValue.TYPE_YELLOW.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_yellow_bg)
        } else if (realColor == PenColorValue.TYPE_ORANGE.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_orange_bg)
        } else if (realColor == PenColorValue.TYPE_LIGHT_BLUE.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_light_blue_bg)
        } else if (realColor == PenColorValue.TYPE_BLUE.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_blue_bg)
        } else if (realColor == PenColorValue.TYPE_PURPLE.colorName) {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_purple_bg)
        } else {
            dotView.setBackgroundResource(R.drawable.book_pen_pop_win_circle_green_bg)
        }
    }

    /**
     * Only TITLE_NOTE, TITLE_TOPIC and TITLE_SUBJECT change anything. Any other value,
     * TITLE_NORMAL included, leaves every visibility as it was. Only note mode shows the page
     * turner, the filter and label buttons, and undo/redo.
     */
    fun setTitleType(type: Int) {
        when (type) {
            TITLE_NOTE -> {
                findViewById<LinearLayout>(R.id.bookLlNoteMenu).visibility = View.VISIBLE

                findViewById<TurnPageView>(R.id.turnPageView).visibility = View.VISIBLE

                findViewById<FrameLayout>(R.id.flPen).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.flEraser).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.flFiltrate).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.flLabel).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.flMore).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.flReFormView).visibility = View.GONE
                findViewById<Button>(R.id.btnSubjectCreate).visibility = View.GONE

                findViewById<FrameLayout>(R.id.flCancel).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.flResume).visibility = View.VISIBLE
            }
            TITLE_TOPIC -> {
                findViewById<LinearLayout>(R.id.bookLlNoteMenu).setVisibility(View.VISIBLE)

                findViewById<TurnPageView>(R.id.turnPageView).visibility = View.GONE

                findViewById<FrameLayout>(R.id.flPen).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.flEraser).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.flFiltrate).visibility = View.GONE
                findViewById<FrameLayout>(R.id.flLabel).visibility = View.GONE
                findViewById<FrameLayout>(R.id.flMore).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.flReFormView).visibility = View.VISIBLE
                // The reform button is disabled when topic mode starts, and a Handler on the
                // calling thread's Looper enables it again 1000 ms later. Calling setTitleType
                // again inside that second posts another enable.
                findViewById<LinearLayout>(R.id.flReFormView).isEnabled = false
                Handler().postDelayed({
                    findViewById<LinearLayout>(R.id.flReFormView).isEnabled = true
                }, 1000)
                findViewById<Button>(R.id.btnSubjectCreate).visibility = View.GONE

                findViewById<FrameLayout>(R.id.flCancel).visibility = View.GONE
                findViewById<FrameLayout>(R.id.flResume).visibility = View.GONE
            }

            // Subject mode hides every drawing tool and shows only the create-subject button.
            TITLE_SUBJECT -> {
                findViewById<LinearLayout>(R.id.bookLlNoteMenu).setVisibility(View.VISIBLE)

                findViewById<TurnPageView>(R.id.turnPageView).visibility = View.GONE

                findViewById<FrameLayout>(R.id.flPen).visibility = View.GONE
                findViewById<FrameLayout>(R.id.flEraser).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.flFiltrate).visibility = View.GONE
                findViewById<FrameLayout>(R.id.flLabel).visibility = View.GONE
                findViewById<FrameLayout>(R.id.flMore).visibility = View.GONE
                findViewById<LinearLayout>(R.id.flReFormView).visibility = View.GONE
                findViewById<Button>(R.id.btnSubjectCreate).visibility = View.VISIBLE

                findViewById<FrameLayout>(R.id.flCancel).visibility = View.GONE
                findViewById<FrameLayout>(R.id.flResume).visibility = View.GONE

            }
        }
    }

    /**
     * A click that AntiShakeUtils.isInvalidClick reports as invalid is dropped before any UI
     * change or listener call.
     */
    override fun onClick(v: View) {
        if (AntiShakeUtils.isInvalidClick(v)) {
            return
        }
        // Every registered view id has a branch below, so this 0 is only the starting value.
        var mode = 0

        when (v.id) {
            // With a listener set, back is passed to it. Without one, the context is cast to
            // Activity and finished, so the view must then sit in an Activity context.
            R.id.bookFlBack -> {
                titleClickListener?.let {
                    it.back(context)
                } ?: let {
                    (context as Activity).finish()
                }
            }
            R.id.flPen -> {
                if (!canAction) {
                    titleClickListener?.onInoperable()
                    return
                } else {
                    // Inverts the pen icon's current selection. updateUI clears the eraser, so pen
                    // and eraser are never both selected. If the pen was already selected, press
                    // is false: both are cleared and flMark is hidden, but the listener still
                    // receives PNE.
                    val press = findViewById<ResizeIconTextView>(R.id.ritPen).isSelected.not()
                    updateUI(press, false)
                }
                mode = PNE
            }
            R.id.flEraser -> {
                if (!canAction) {
                    titleClickListener?.onInoperable()
                    return
                } else {
                    // Same toggle as the pen, with the roles swapped. Selecting the eraser clears
                    // the pen and hides flMark.
                    val press = findViewById<ResizeIconTextView>(R.id.ritEraser).isSelected.not()
                    updateUI(false, press)
                }
                mode = ERASER
            }
            R.id.flFiltrate -> {
                if (!canAction) {
                    titleClickListener?.onInoperable()
                    return
                } else {
                    // The toggle reads the selection of ritFiltrate, and updateFiltrateUI then
                    // sets the selection on the flFiltrate container.
                    val press = findViewById<ResizeIconTextView>(R.id.ritFiltrate).isSelected.not()
                    updateFiltrateUI(press)
                }
                mode = FILTRATE
            }
            R.id.flLabel -> {
                if (!canAction) {
                    titleClickListener?.onInoperable()
                    return
                } else {
                    val press = findViewById<ResizeIconTextView>(R.id.ritLabel).isSelected.not()
                    updateLabelUI(press)
                }
                mode = LABEL
            }
            R.id.flMore -> {
                // More is toggled even when canAction is false.
                val press = findViewById<ResizeIconTextView>(R.id.ritMore).isSelected.not()
                updateMoreUI(press)
                mode = MORE
            }
            // The dot always selects the pen rather than toggling it, and reports PNE with the
            // flPen view instead of the dot. The early return skips the shared selectTitleMode
            // call at the end, so the listener is notified once.
            R.id.flDot -> {
                if (!canAction) {
                    titleClickListener?.onInoperable()
                } else {
                    updateUI(true, false)
                    titleClickListener?.selectTitleMode(findViewById(R.id.flPen), PNE)
                }
                return
            }
            // These buttons only set a mode code. No selection state changes and canAction is not
            // checked.
            R.id.flReFormView -> {
                mode = REFORM
            }
            R.id.btnSubjectCreate -> {
                mode = SUBJECT_CREATE
            }
            R.id.offLineRefresh -> mode = OFFLINE_REFRESH
        }

        // Reached by every branch that did not return, after its UI update, with the tapped view
        // itself.
        titleClickListener?.selectTitleMode(v, mode)

    }

    /**
     * Sets the selection on both the container and its icon. flMark is visible only while the pen
     * is selected. Calling this with the defaults clears both tools.
     */
    fun updateUI(isPen: Boolean = false, isEraser: Boolean = false) {
        findViewById<FrameLayout>(R.id.flPen).isSelected = isPen
        findViewById<FrameLayout>(R.id.flEraser).isSelected = isEraser
        findViewById<ResizeIconTextView>(R.id.ritPen).isSelected = isPen
        findViewById<ResizeIconTextView>(R.id.ritEraser).isSelected = isEraser
        findViewById<FrameLayout>(R.id.flMark).visibility = if (isPen) View.VISIBLE else View.GONE
    }

    fun updateMoreUI(isMore: Boolean = false) {
        findViewById<FrameLayout>(R.id.flMore).isSelected = isMore
        findViewById<ResizeIconTextView>(R.id.ritMore).isSelected = isMore
    }

    /**
     *  分类标签管理
     */
    fun updateLabelUI(isLabel: Boolean = false) {
        findViewById<FrameLayout>(R.id.flLabel).isSelected = isLabel
        findViewById<ResizeIconTextView>(R.id.ritLabel).isSelected = isLabel
    }

    fun updateFiltrateUI(isFiltrate: Boolean = false) {
        findViewById<ConstraintLayout>(R.id.flFiltrate).isSelected = isFiltrate
    }

    fun setTitleName(titleName: String) {
        findViewById<TextView>(R.id.bookTvTitle).text = titleName

    }

    /**
     * INVISIBLE keeps the container's space in the layout, whereas GONE would let neighbours
     * shift.
     */
    fun setOffLineRefreshVisible(visible: Boolean) {
        findViewById<ConstraintLayout>(R.id.offLineContainer).visibility =
            if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Zero or a negative count hides the badge, but the text is still written. So after
     * setFilterCount(0), getFilterCountText returns "0".
     */
    fun setFilterCount(count: Int) {
        findViewById<TextView>(R.id.filterCount).visibility =
            if (count > 0) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.filterCount).text = count.toString()
    }

    fun getFilterCountText() = findViewById<TextView>(R.id.filterCount).text.toString().trim()

    /**
     * The menu row is laid out again so its other children reposition after reform appears or
     * disappears.
     */
    fun setCanReDraw(canReDraw: Boolean) {
        findViewById<LinearLayout>(R.id.flReFormView).visibility =
            if (canReDraw) VISIBLE else GONE

        findViewById<LinearLayout>(R.id.bookLlNoteMenu).requestLayout()
    }

    /**
     * An empty string leaves the previous reform label unchanged.
     */
    fun setReformText(text: String) {
        if (TextUtils.isEmpty(text)) {
            return
        } else {
            findViewById<TextView>(R.id.tvReform).text = text
        }
    }

    /**
     * Like setCanReDraw, this relayouts the menu row after toggling the create button.
     */
    fun setCanCreateSubject(canCreate: Boolean) {
        findViewById<Button>(R.id.btnSubjectCreate).visibility =
            if (canCreate) VISIBLE else GONE
        findViewById<LinearLayout>(R.id.bookLlNoteMenu).requestLayout()
    }

    /**
     * The undo and redo containers get their listeners through clickWithTrigger with a 500L
     * argument, not through setOnClickListener.
     */
    fun setHandDrawControlListener(undoListener: View.OnClickListener, redoListener: View.OnClickListener) {
        findViewById<FrameLayout>(R.id.flCancel).clickWithTrigger(500L, undoListener)
        findViewById<FrameLayout>(R.id.flResume).clickWithTrigger(500L, redoListener)
    }

    /**
     * Enabled state alone does not restyle the labels. Each button therefore also swaps its text
     * color and top icon. When usable, it gets the press selector color and selector icon. When
     * disabled, it gets color_BFBFBF and the gray icon. Call this after every undo or redo stack
     * change so the buttons match it.
     */
    fun refreshPadControl(canUndo: Boolean, canReDo: Boolean) {
        findViewById<FrameLayout>(R.id.flCancel).isEnabled = canUndo
        findViewById<FrameLayout>(R.id.flResume).isEnabled = canReDo
        if (canUndo) {
            findViewById<ResizeIconTextView>(R.id.drawCancel).setTextColor(resources.getColorStateList(R.color.book_black_green_btn_press_selector))
            findViewById<ResizeIconTextView>(R.id.drawCancel).setTopIcon(
                resources.getDrawable(
                    R.drawable.book_android_undo_selector
                )
            )
        } else {
            findViewById<ResizeIconTextView>(R.id.drawCancel).setTextColor(
                BookUIUtils.getColor(
                    context,
                    R.color.color_BFBFBF
                )
            )
            findViewById<ResizeIconTextView>(R.id.drawCancel).setTopIcon(
                resources.getDrawable(
                    R.drawable.book_btn_draw_cancel_gray
                )
            )
        }
        if (canReDo) {
            findViewById<ResizeIconTextView>(R.id.drawResume).setTextColor(resources.getColorStateList(R.color.book_black_green_btn_press_selector))
            findViewById<ResizeIconTextView>(R.id.drawResume).setTopIcon(
                resources.getDrawable(
                    R.drawable.book_android_redo_selector
                )
            )
        } else {
            findViewById<ResizeIconTextView>(R.id.drawResume).setTextColor(
                BookUIUtils.getColor(
                    context,
                    R.color.color_BFBFBF
                )
            )
            findViewById<ResizeIconTextView>(R.id.drawResume).setTopIcon(
                resources.getDrawable(
                    R.drawable.book_btn_draw_redo_gray
                )
            )
        }
    }
}
