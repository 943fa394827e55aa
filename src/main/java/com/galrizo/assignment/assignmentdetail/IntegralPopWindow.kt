/*
 * Shows a non-focusable popup with a points gain and a message, which closes itself two seconds
 * after it is shown. The constructor inflates the layout and fills both text views, so
 * showAtLocation only has to display the popup and schedule its dismissal.
 */
package com.galrizo.assignment.assignmentdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.PopupWindowCompat
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.assignment.utils.toPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 通用加减分dialog
 */
class IntegralPopWindow(
    val context: Context,
    val integra: Int,
    val message: String
) :
    PopupWindow(context) {

    init {
        contentView = (LayoutInflater.from(context).inflate(R.layout.assignment_dialog_integral, null))
        // 点击外部不消失
        isOutsideTouchable = false
        // 页面不拦截事件
        isFocusable = false
        PopupWindowCompat.setWindowLayoutType(this, 1100)
        // The background is chosen by MacUtil.isEink(), the same check that decides whether
        // elevation is set below.
        setBackgroundDrawable(context.getDrawable(if (MacUtil.isEink()) R.drawable.mp_bg_dialog_ink else R.drawable.mp_bg_dialog))
        //墨水屏不增加阴影
        if (!MacUtil.isEink()) {
            //阴影
            elevation = 2.toPx().toFloat()
        }
        // integra is placed after a fixed plus sign, for example 5 gives 积分+5.
        contentView.findViewById<TextView>(R.id.tvIntegra).text = "积分+$integra"
        contentView.findViewById<TextView>(R.id.tvTitle).text = message
    }

    /**
     * 弹框消失
     */
    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)

        // The delay runs in the IO context, then dismiss resumes on the main dispatcher of
        // MainScope, so the window is only touched on the main thread.
        MainScope().launch {

            withContext(Dispatchers.IO) {
                delay(2000)
            }
            dismiss()
        }
    }
}
