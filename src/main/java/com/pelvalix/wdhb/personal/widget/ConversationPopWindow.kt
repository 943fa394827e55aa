/*
 * Shows a wrap-content popup centred above an anchor view, with one fixed-size white TextView for
 * each entry passed in. The constructor inflates the layout and caches its ll_root container.
 * showTop then refills that container, measures the content and positions the popup. Tapping an
 * entry passes its bean to the listener and then closes the popup.
 */
package com.pelvalix.wdhb.personal.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.pelvalix.lib_base.utils.ABDensityUtil
import com.pelvalix.wdhb.personal.R
import com.pelvalix.wdhb.personal.bean.ConversationPopBean

class ConversationPopWindow(mContext: Context) : PopupWindow() {

    val context: Context
    var rootV:LinearLayout?=null

    init {
        this.context = mContext
        isFocusable = true // 可获得焦点
        isTouchable = true // 可点击
        isOutsideTouchable = true // 点击打开外部消失
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置菜单背景
        setBackgroundDrawable(ColorDrawable())

        //设置菜单显示的布局
        contentView = View.inflate(mContext, R.layout.conversation_pop, null)
        // showTop dereferences rootV with !!, so the inflated layout must contain ll_root or the
        // first show throws.
        rootV=contentView.findViewById(R.id.ll_root)
    }

    fun <T> showTop(anchor: View, data:ArrayList<ConversationPopBean<T>>, listener:ConversationPopClickListener<T>) {

        // Removes the views left by an earlier showTop call, so reopening the popup does not stack
        // old entries.
        rootV!!.removeAllViews()
        // All entries share this one LayoutParams instance, so each is 74 by 32 dp.
        val params= LinearLayout.LayoutParams(ABDensityUtil.dip2px(anchor.context,74f),ABDensityUtil.dip2px(anchor.context,32f)).apply {  }

        for (index in data.indices) {
            val view=TextView(context)
            view.layoutParams=params
            view.text=data[index].context
            // Each lambda captures its own index, so the tap reports that entry's bean and then
            // dismisses the popup.
            view.setOnClickListener {
                listener.onItemClick(data[index])
                dismiss()
            }
            view.gravity = Gravity.CENTER
            view.setTextColor(context.resources.getColor(R.color.cl_white))
            rootV!!.addView(view)
        }

        //获取自身的长宽高
        contentView.measure(
            View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED
        )
        // The popup is WRAP_CONTENT and not yet shown, so an UNSPECIFIED measure is the only way
        // to know its size before placing it.
        val popupHeight: Int = contentView.getMeasuredHeight()
        val popupWidth: Int = contentView.getMeasuredWidth()

        //获取需要在其上方显示的控件的位置信息
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Example: anchor at x=100 with width 200 and popup width 148 gives x = 100 + 100 - 74 =
        // 126. The y value is the anchor's top minus the popup height minus an 18 dp gap.
        showAtLocation(
            anchor, Gravity.NO_GRAVITY,
            (location[0] + anchor.getWidth() / 2) - popupWidth / 2,
            location[1] - popupHeight-ABDensityUtil.dip2px(anchor.context,18f)
        )
    }

    interface ConversationPopClickListener<T>{
        fun onItemClick(item:ConversationPopBean<T>)
    }



}
