/*
 * Renders a text label into an offscreen layout and returns it as a Drawable for a default avatar.
 * getDefaultHeadDrawable inflates the layout with the application context and fills in the text,
 * then layout2Drawable wraps the bitmap that convertViewToBitmap draws from the measured view.
 */
package com.pelvalix.wdhb.personal.util

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.pelvalix.lib_common.CommonApplication
import com.pelvalix.lib_common.utils.Utils
import com.pelvalix.wdhb.personal.R

object DefaultHead {
    fun getDefaultHeadDrawable(text: String, isGroup: Boolean = false): Drawable {
        val view = LayoutInflater.from(CommonApplication.getInstance())
                .inflate(R.layout.default_headimg, null, false)
        val textView = view.findViewById<TextView>(R.id.teacher_head_default)
        textView.text = text
        // Group styling is applied only when both isGroup and Utils.isAndroid() are true;
        // otherwise the layout's own background and text color stay.
        if (isGroup && Utils.isAndroid()) {
            textView.background = CommonApplication.getInstance().resources.getDrawable(R.drawable.head_bg_group)
            textView.setTextColor(CommonApplication.getInstance().resources.getColor(R.color.cl_white))
        }
        return layout2Drawable(view)
    }

    /**
     * 将布局转换为Drawable
     *
     * @param view 自定义默认头像布局
     * @return 头像Drawable
     */
    private fun layout2Drawable(view: View): Drawable {
        val resources = view.context.resources
        return BitmapDrawable(resources, convertViewToBitmap(view))
    }

    /**
     * The inflated view has no parent, so it is measured unconstrained and takes its natural
     * content size.
     */
    private fun convertViewToBitmap(view: View): Bitmap {
        // 以不限制的宽高测量View
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // Layout must follow measure so the view has bounds; without it the drawing cache would
        // have no size to draw into.
        view.layout(0, 0, view.measuredWidth,
                view.measuredHeight)

        // 开启绘图缓存
        view.buildDrawingCache()

        // 获取绘图缓存
        return view.drawingCache
    }
}
