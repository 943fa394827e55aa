/*
 * A drop-down popup for picking a pen colour from eight image buttons and a pen width from four
 * rows, with each choice reported through PenSelectListener. Callers set a content view first,
 * which looks up the buttons and wires their clicks. show or showDefaultColor then reads the saved
 * colour name and width code from SpUtils under a key, anchors the popup, marks the matching
 * options selected and passes both values to the listener. A tap on an option marks it as the only
 * selection in its group, reports it, and dismisses the popup. prohibitClickColor enables or
 * disables the colour buttons from a given set.
 */
package com.galrizo.book.lib.view.dropdown

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.galrizo.book.lib.datasource.Constant
import com.galrizo.book.lib.enums.PenColorValue
import com.galrizo.book.lib.enums.PenColorValue.Companion.getByType
import com.galrizo.book.lib.enums.PenColorValue.TYPE_BLACK
import com.galrizo.book.lib.enums.PenColorValue.TYPE_BLUE
import com.galrizo.book.lib.enums.PenColorValue.TYPE_GREEN
import com.galrizo.book.lib.enums.PenColorValue.TYPE_LIGHT_BLUE
import com.galrizo.book.lib.enums.PenColorValue.TYPE_ORANGE
import com.galrizo.book.lib.enums.PenColorValue.TYPE_PURPLE
import com.galrizo.book.lib.enums.PenColorValue.TYPE_WHITE
import com.galrizo.book.lib.enums.PenColorValue.TYPE_YELLOW
import com.galrizo.book.lib.utils.SpUtils
import com.galrizo.scholl_book_library.R

class PopWinPen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : PopupWindow(context, attrs, defStyleAttr), View.OnClickListener {

    init {
        isOutsideTouchable = true
        // Both dimensions wrap the inflated layout, so the popup takes its size from the content
        // view.
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 响应菜单外区域的触摸事件
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * The view lookups and click wiring happen here, so every option field stays null until a
     * content view is set, and each safe call on those fields does nothing before then.
     */
    override fun setContentView(contentView: View) {
        super.setContentView(contentView)
        initView(contentView)
        // Starts with the fine row selected and the others cleared; showPop replaces this when the
        // stored width code matches one of its four cases.
        updatePenSizeUI(true)
    }

    /**
     * A button stays null if the layout lacks its id, and every later use goes through a safe
     * call.
     */
    private var tvColorBlack: ImageView? = null
    private var tvColor50E3C2: ImageView? = null
    private var tvColorWhite: ImageView? = null
    private var tvColorYellow: ImageView? = null
    private var tvColorOrange: ImageView? = null
    private var tvColorLightBlue: ImageView? = null
    private var tvColorBlue: ImageView? = null
    private var tvColorPurple: ImageView? = null

    /**
     * The popup itself is the click listener for all twelve views, so onClick tells them apart by
     * view id.
     */
    private fun initView(contentView: View?) {
        tvColorBlack = contentView?.findViewById(R.id.tvColorBlack)
        tvColor50E3C2 = contentView?.findViewById(R.id.tvColor50E3C2)
        tvColorWhite = contentView?.findViewById(R.id.tvColorWhite)
        tvColorYellow = contentView?.findViewById(R.id.tvColorYellow)
        tvColorOrange = contentView?.findViewById(R.id.tvColorOrange)
        tvColorLightBlue = contentView?.findViewById(R.id.tvColorLightBlue)
        tvColorBlue = contentView?.findViewById(R.id.tvColorBlue)
        tvColorPurple = contentView?.findViewById(R.id.tvColorPurple)

        tvColorBlack?.setOnClickListener(this)
        tvColor50E3C2?.setOnClickListener(this)
        tvColorWhite?.setOnClickListener(this)
        tvColorYellow?.setOnClickListener(this)
        tvColorOrange?.setOnClickListener(this)
        tvColorLightBlue?.setOnClickListener(this)
        tvColorBlue?.setOnClickListener(this)
        tvColorPurple?.setOnClickListener(this)

        llPenFine = contentView?.findViewById(R.id.llPenFine)
        llPenMid = contentView?.findViewById(R.id.llPenMid)
        llPenThick = contentView?.findViewById(R.id.llPenThick)
        llPenSoThick = contentView?.findViewById(R.id.llPenSoThick)

        llPenFine?.setOnClickListener(this)
        llPenMid?.setOnClickListener(this)
        llPenThick?.setOnClickListener(this)
        llPenSoThick?.setOnClickListener(this)

    }

    /**
     * Disables each colour button whose PenColorValue is in colors and enables all the others, so
     * each call replaces the previous set; an empty collection enables all eight. TYPE_GREEN
     * controls tvColor50E3C2.
     */
    fun prohibitClickColor(colors: Collection<PenColorValue>) {
        tvColorBlack?.isEnabled = !colors.contains(PenColorValue.TYPE_BLACK)
        tvColor50E3C2?.isEnabled = !colors.contains(PenColorValue.TYPE_GREEN)
        tvColorWhite?.isEnabled = !colors.contains(PenColorValue.TYPE_WHITE)
        tvColorYellow?.isEnabled = !colors.contains(PenColorValue.TYPE_YELLOW)
        tvColorOrange?.isEnabled = !colors.contains(PenColorValue.TYPE_ORANGE)
        tvColorLightBlue?.isEnabled = !colors.contains(PenColorValue.TYPE_LIGHT_BLUE)
        tvColorBlue?.isEnabled = !colors.contains(PenColorValue.TYPE_BLUE)
        tvColorPurple?.isEnabled = !colors.contains(PenColorValue.TYPE_PURPLE)
    }

    /**
     * Width rows; their selected state is set only through updatePenSizeUI.
     */
    private var llPenFine: LinearLayout? = null //细
    private var llPenMid: LinearLayout? = null //中
    private var llPenThick: LinearLayout? = null//粗
    private var llPenSoThick: LinearLayout? = null//特粗

    /**
     * Width codes that are stored in SpUtils and passed to setPenMode. The llPenThick row reports
     * PEN_COASER (5) and llPenSoThick reports PEN_THICK (7), so the numbers do not rise in row
     * order.
     */
    companion object {
        const val PEN_FINE = 2
        const val PEN_MEDIUM = 3
        const val PEN_THICK = 7
        const val PEN_COASER = 5
    }

    /**
     * Every flag defaults to false, so naming one argument selects that row and deselects the
     * other three; a call with no arguments clears all four.
     */
    private fun updatePenSizeUI(
        isFind: Boolean = false,
        isMid: Boolean = false,
        isThick: Boolean = false,
        isSoThick: Boolean = false
    ) {
        llPenFine?.isSelected = isFind
        llPenMid?.isSelected = isMid
        llPenThick?.isSelected = isThick
        llPenSoThick?.isSelected = isSoThick
    }

    /**
     * Same pattern for colours: passing one flag as true leaves exactly that colour button
     * selected.
     */
    private fun updatePenColorUI(
        isBlack: Boolean = false,
        is50E3C2: Boolean = false,
        isWhite: Boolean = false,
        isYellow: Boolean = false,
        isOrange: Boolean = false,
        isLightBlue: Boolean = false,
        isBlue: Boolean = false,
        isPurple: Boolean = false
    ) {
        tvColorBlack?.isSelected = isBlack
        tvColor50E3C2?.isSelected = is50E3C2
        tvColorWhite?.isSelected = isWhite
        tvColorYellow?.isSelected = isYellow
        tvColorOrange?.isSelected = isOrange
        tvColorLightBlue?.isSelected = isLightBlue
        tvColorBlue?.isSelected = isBlue
        tvColorPurple?.isSelected = isPurple
    }

    /**
     * Reads the stored colour name under Constant.getNotePenColor(key), falling back to
     * defaultValue's name, then resolves it with getByType, again using defaultValue as the
     * fallback. The colour is not checked against any disabled colours here.
     */
    fun show(view: View, key: String = "", defaultValue: PenColorValue = TYPE_BLACK) {
        val colorName = SpUtils.instance.getString(Constant.getNotePenColor(key), defaultValue.colorName)
        showPop(view, key, getByType(colorName, defaultValue))
    }

    /**
     * Like show, but a stored colour found in forbiddenColors is replaced by defaultValue. For
     * example, with white stored, white forbidden and the default light blue, light blue is shown
     * selected and reported. defaultValue itself is not checked against forbiddenColors.
     */
    fun showDefaultColor(
        view: View,
        key: String = "",
        forbiddenColors: Collection<PenColorValue>,
        defaultValue: PenColorValue = TYPE_LIGHT_BLUE
    ) {
        val colorName = SpUtils.instance.getString(Constant.getNotePenColor(key), defaultValue.colorName)
        val color = getByType(colorName, defaultValue)
        showPop(view, key, if (!forbiddenColors.contains(color)) color else defaultValue)
    }

    /**
     * Anchors the popup below the view and then reports the colour and width to the listener
     * without any tap, so the listener receives the restored state each time the popup opens.
     */
    private fun showPop(anchor: View, assignmentId: String = "", color: PenColorValue = TYPE_BLACK) {
        this.showAsDropDown(anchor)
        // Matches on colorName rather than enum identity. A name that matches no case marks black
        // as selected, while the listener still receives the original colour name.
        when (color.colorName) {
            TYPE_BLACK.colorName -> updatePenColorUI(isBlack = true)
            TYPE_GREEN.colorName -> updatePenColorUI(is50E3C2 = true)
            TYPE_WHITE.colorName -> updatePenColorUI(isWhite = true)
            TYPE_YELLOW.colorName -> updatePenColorUI(isYellow = true)
            TYPE_ORANGE.colorName -> updatePenColorUI(isOrange = true)
            TYPE_LIGHT_BLUE.colorName -> updatePenColorUI(isLightBlue = true)
            TYPE_BLUE.colorName -> updatePenColorUI(isBlue = true)
            TYPE_PURPLE.colorName -> updatePenColorUI(isPurple = true)
            else -> updatePenColorUI(isBlack = true)
        }
        penSelectListener?.setPenColor(color.colorName)

        // The width key includes assignmentId, and the width defaults to PEN_MEDIUM (3). A stored
        // code other than 2, 3, 5 or 7 matches no branch and leaves the row selection unchanged,
        // but it is still passed to setPenMode.
        val pMode = SpUtils.instance.getInt(Constant.getNotePenMode(assignmentId), PEN_MEDIUM)
        when (pMode) {
            PEN_FINE -> {
                updatePenSizeUI(isFind = true)
            }
            PEN_MEDIUM -> {
                updatePenSizeUI(isMid = true)
            }
            PEN_COASER -> {
                updatePenSizeUI(isThick = true)
            }
            PEN_THICK -> {
                updatePenSizeUI(isSoThick = true)
            }
        }
        penSelectListener?.setPenMode(pMode)
    }


    /**
     * Each branch selects only the tapped option and reports its value; any other id skips
     * straight to the dismiss.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvColorBlack -> {
                updatePenColorUI(isBlack = true)
                penSelectListener?.setPenColor(TYPE_BLACK.colorName)
            }
            R.id.tvColor50E3C2 -> {
                updatePenColorUI(is50E3C2 = true)
                penSelectListener?.setPenColor(TYPE_GREEN.colorName)
            }
            R.id.tvColorWhite -> {
                updatePenColorUI(isWhite = true)
                penSelectListener?.setPenColor(TYPE_WHITE.colorName)
            }
            R.id.tvColorYellow -> {
                updatePenColorUI(isYellow = true)
                penSelectListener?.setPenColor(TYPE_YELLOW.colorName)
            }
            R.id.tvColorOrange -> {
                updatePenColorUI(isOrange = true)
                penSelectListener?.setPenColor(TYPE_ORANGE.colorName)
            }
            R.id.tvColorLightBlue -> {
                updatePenColorUI(isLightBlue = true)
                penSelectListener?.setPenColor(TYPE_LIGHT_BLUE.colorName)
            }
            R.id.tvColorBlue -> {
                updatePenColorUI(isBlue = true)
                penSelectListener?.setPenColor(TYPE_BLUE.colorName)
            }
            R.id.tvColorPurple -> {
                updatePenColorUI(isPurple = true)
                penSelectListener?.setPenColor(TYPE_PURPLE.colorName)
            }

            R.id.llPenFine -> {
                updatePenSizeUI(isFind = true)
                penSelectListener?.setPenMode(PEN_FINE)
            }
            R.id.llPenMid -> {
                updatePenSizeUI(isMid = true)
                penSelectListener?.setPenMode(PEN_MEDIUM)
            }
            R.id.llPenThick -> {
                updatePenSizeUI(isThick = true)
                penSelectListener?.setPenMode(PEN_COASER)
            }
            R.id.llPenSoThick -> {
                updatePenSizeUI(isSoThick = true)
                penSelectListener?.setPenMode(PEN_THICK)
            }
        }
        // Dismissal is posted to the view's message queue, so it runs after this click handler has
        // returned.
        v.post {
            this.dismiss()
        }
    }

    /**
     * When null, taps still update the selection shown in the popup, but nothing is reported.
     */
    var penSelectListener: PenSelectListener? = null

    interface PenSelectListener {
        fun setPenMode(mode: Int)
        fun setPenColor(color: String)
    }
}
