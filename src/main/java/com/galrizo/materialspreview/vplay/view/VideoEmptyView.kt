/*
 * Zero width and weight 1 give it the same row share as a real video cell.
 */
package com.galrizo.materialspreview.vplay.view

import android.content.Context
import android.view.View
import android.widget.TableRow

/**
 * 视频列表奇数个时，最后一行第二格的占位
 */
class VideoEmptyView(context: Context) : View(context) {
    init {
        layoutParams = TableRow.LayoutParams(0, 1, 1f)
    }
}
