/*
 * Default helpers the dialog mixes in: percentage conversion, full-screen window setup and bitmap
 * validation. checkInvalid reports the first problem, recycled before size, and returns true so
 * the caller aborts.
 */
package com.galrizo.picwrt.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import android.view.Window
import android.view.WindowManager
import androidx.core.graphics.drawable.toDrawable
import com.galrizo.picwrt.enums.Error
import com.galrizo.picwrt.listener.OnPicwrtListener

interface BasePicwrtDialogImpl {
    fun isInk(): Boolean

    fun transPercentage(scale: Float):Int{
        // Truncates, e.g. 1.256 gives 125.
        return (scale*100).toInt()
    }

    fun windowSetting(window: Window) {
        // Color 0 is fully transparent, so only the layout's content shows.
        window.setBackgroundDrawable(0.toDrawable())
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Keeps the screen on while the preview is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun checkInvalid(
        context: Context,
        bm: Bitmap, onPicwrtListener: OnPicwrtListener?
    ): Boolean {
        return if (bm.isRecycled) {
            onPicwrtListener?.onError(Error.BM_RECYCLED)
            true
        } else if (sizeInvalid(bm)) {
            onPicwrtListener?.onError(Error.BM_SIZE_INVALID)
            true
        } else false
    }

    private fun sizeInvalid(bm: Bitmap):Boolean{
        val canvas = Canvas()
        // Allowed size is an eighth of the canvas maximum bitmap size
        val maxHeight: Int = canvas.maximumBitmapHeight / 8
        val maxWidth: Int = canvas.maximumBitmapWidth / 8
         // On e-ink only width is checked, e.g. with a 4000x4000 limit a 1000x5000 bitmap passes
         // on e-ink but fails elsewhere.
         var result = if (isInk()) bm.width > maxWidth
         else (bm.width > maxWidth || bm.height > maxHeight)
        Log.i("Picwrt", "sizeInvalidCheck " + bm.width + "x" + bm.height + " max=" + maxWidth + "x" + maxHeight)
         return result
    }

}
