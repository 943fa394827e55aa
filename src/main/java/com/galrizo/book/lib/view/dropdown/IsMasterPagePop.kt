/*
 * Pops a small menu below an anchor view, offering a remove action and a mastery toggle that can
 * be hidden. setContentView wires the click handlers, and each click reports doRemove or doMasted
 * to the listener and then dismisses the popup. Every dismissal also reports unKnow, so a click is
 * followed by an unKnow call.
 */
package com.galrizo.book.lib.view.dropdown

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.galrizo.book.lib.listener.OnPopItemSelectListener
import com.galrizo.scholl_book_library.R

class IsMasterPagePop @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : PopupWindow(context, attrs, defStyleAttr) {
    private var rightPadding = 0
    private lateinit var tvIsMasted: TextView

    //remove or master
    private var popItemSelectListener: OnPopItemSelectListener? = null

    private var isGrasp = false

    /**
     * Needs setContentView to have run first, because tvIsMasted is only assigned there; it
     * switches the label between the two mastery texts.
     */
    fun setGraspStatue(isGrasp: Boolean) {
        this.isGrasp = isGrasp
        tvIsMasted.text = if (isGrasp) "已掌握" else "未掌握"
    }

    private var showMasted = true
        set(value) {
            field = value
            tvIsMasted?.visibility = if (field) View.VISIBLE else View.GONE
        }

    fun setOnPopItemSelectListener(listener: OnPopItemSelectListener) {
        this.popItemSelectListener = listener
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        view.findViewById<TextView>(R.id.tvRemove).setOnClickListener {
            popItemSelectListener?.onItemSelected(doRemove)
            dismiss()
        }
        tvIsMasted = view.findViewById(R.id.tvIsMasted)
        // Applies any showMasted value that was stored before the view existed.
        tvIsMasted?.visibility = if (showMasted) View.VISIBLE else View.GONE

        tvIsMasted?.setOnClickListener {
            popItemSelectListener?.onItemSelected(doMasted)
            dismiss()
        }

        setOnDismissListener { popItemSelectListener?.onItemSelected(unKnow) }
    }

    fun show(view: View) {
        // Offsets the popup by rightPadding horizontally and by 6 pixels downward from the anchor.
        showAsDropDown(view, rightPadding, 6)
    }

    companion object {
        const val doRemove = 1
        const val doMasted = 2
        const val unKnow = -1
    }

    init {
        // Touches outside the popup close it, which also reports unKnow.
        isOutsideTouchable = true
    }

    fun setCanShowMaster(isShow: Boolean) {
        showMasted = isShow
    }
}
