/*
 * Default OnPadListener behaviour: builds a SignaturePad sized by layout params and applies pen
 * width, colour and active state, filling nulls with defaults.
 */
package com.galrizo.picwrt.and

import android.content.Context
import android.view.ViewGroup
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.picwrt.listener.OnPadListener
import com.zennevo.base.notepad.INotePadView

interface PadImpl : OnPadListener {

    override fun createPad(context: Context): INotePadView {
        return SignaturePad(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Not an override, unlike createPad(context); sets the given size instead of WRAP_CONTENT.
     */
    fun createPad(context: Context, w: Int, h: Int): INotePadView {
        return SignaturePad(context).apply {
            layoutParams = ViewGroup.LayoutParams(w, h)
        }
    }

    override fun initPad(pad: INotePadView?, penWidth: Float?, paintColor: String?, enable: Boolean?) {
        pad?.let {
            // A null width becomes 3; toInt truncates, so 2.9 gives 2.
            it.setPenWidth((penWidth ?: 3f).toInt())
            it.setPenColor(paintColor ?: "#000000")
            it.setActivate(enable ?: true)
        }
    }
}
