/*
 * Creates and sets up the handwriting pad used on the answer board. createPad reads a class name
 * from string resources, choosing one for e-ink devices and another for other devices. It builds
 * that class by reflection through its constructor that takes a Context, and sizes it to fill its
 * parent. initPad then sets pen width, pen colour and activation, using defaults for any null
 * argument. The abstract methods are left for implementers to provide.
 */
package com.galrizo.book.android.view.answerboard

import android.content.Context
import android.view.ViewGroup

import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.android.R
import com.galrizo.book.lib.utils.MacUtil
import com.zennevo.base.notepad.INotePadView
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.SignaturePath

import org.slf4j.Logger

interface AnswerPadImpl {
    /**
     * The named class must have a constructor taking only a Context, and must be both an
     * INotePadView and a SignaturePad; otherwise Class.forName, getDeclaredConstructor or one of
     * the casts throws.
     */
    fun createPad(context: Context, logger: Logger? = null): INotePadView =
        (MacUtil.isEink().let {
            val padName = if (it) {
                context.resources.getString(R.string.assignment_pad_name)
            } else {
                context.resources.getString(R.string.assignment_android_pad_name)
            }
            val padClazz = Class.forName(padName)
            // <init>(Context)
            val padConstruct =
                padClazz.getDeclaredConstructor(Context::class.java)
            padConstruct.newInstance(context) as INotePadView
        }).apply {
            (this as SignaturePad).layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
        }

    /**
     * A null pad makes this do nothing. Each null argument falls back to the same value as its
     * default.
     */
    fun initPad(
        pad: INotePadView?,
        mPenWidth: Float? = 3f,
        mPaintColor: String? = "#000000",
        enable: Boolean? = true
    ) {
        pad?.apply {
            // The width is truncated to an Int, so 3.7f becomes 3.
            setPenWidth(mPenWidth?.toInt() ?: 3)
            setPenColor(mPaintColor ?: "#000000")
            setActivate(enable ?: true)
        }
    }

    fun setPenColor(color: String)
    fun setPenWidth(width: Float)
    fun setPadActivate(isActivate: Boolean)
    fun padSwitchMode(mode: NotePadMode)
    fun resumeHandwriting(handwriting: ArrayList<SignaturePath>)
}
