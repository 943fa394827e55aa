/*
 * Creates a note pad view by reflection and applies pen settings to it, leaving mode, pen,
 * activation and handwriting restore to implementers. createPad must run first, and initPad then
 * configures the pad it returns.
 */
package com.galrizo.assignment.android.view.answerboard

import android.content.Context
import android.view.ViewGroup
import com.galrizo.assignment.R
import com.galrizo.assignment.utils.MacUtil
import com.galrizo.base.signaturepad.SignaturePad
import com.zennevo.base.notepad.INotePadView
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.SignaturePath
import org.slf4j.Logger

interface AnswerPadImpl {
    /**
     * 初始化笔记
     */
    fun createPad(context: Context, logger: Logger? = null): INotePadView {
        // E-ink devices load a different pad class name than other devices.
        val padName = if (MacUtil.isEink()) {
            context.resources.getString(R.string.assignment_pad_name)
        } else {
            context.resources.getString(R.string.assignment_android_pad_name)
        }

        // The resource string must name a class with a Context-only constructor that implements
        // INotePadView and extends SignaturePad; otherwise class loading, constructor lookup or a
        // cast throws.
        val padClass = Class.forName(padName)
        val constructor = padClass.getDeclaredConstructor(Context::class.java)
        return (constructor.newInstance(context) as INotePadView).apply {

            with(this as SignaturePad) {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    /**
     * 初始化 SignaturePad
     */
    fun initPad(
        pad: INotePadView?,
        mPenWidth: Float? = 3f,
        mPaintColor: String? = "#000000",
        enable: Boolean? = true
    ) {
        pad?.apply {
            // Null arguments fall back to a pen width of 3, color #000000 and active; the width is
            // truncated, so 3.7f becomes 3.
            setPenWidth((mPenWidth ?: 3f).toInt())
            setPenColor(mPaintColor ?: "#000000")
            setActivate(enable ?: true)
        }
    }

    /**
     * 切换笔记类型
     */
    fun padSwitchMode(mode: NotePadMode)

    /**
     * 重新设置 PEN 宽度
     */
    fun setPenWidth(width: Float)

    /**
     * 重新设置 PEN 颜色
     */
    fun setPenColor(color: String)

    /**
     * 设置 Pad 是否可以写
     */
    fun setPadActivate(isActivate: Boolean)

    /**
     * 恢复手写操作
     */
    fun resumeHandwriting(handwriting: ArrayList<SignaturePath>)
}
