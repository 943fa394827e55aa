/*
 * Supplies the draft pad for a popup by creating a SignaturePad and setting it up once its queued
 * post runs. The first setup reads the saved pen settings and the last requested mode. The pad is
 * returned before that setup has run.
 */
package com.galrizo.assignment.android.assignmentdetail

import android.content.Context
import android.view.View
import com.galrizo.assignment.assignmentdetail.IDraftPadDelegte
import com.galrizo.assignment.assignmentdetail.PenConfig
import com.galrizo.assignment.utils.PenInfoPrefUtils
import com.galrizo.base.signaturepad.SignaturePad
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.PadConfig
import com.zennevo.base.notepad.SignaturePath

class DraftPopDelegate(val context: Context, private val isSubmitted: Boolean) : IDraftPadDelegte {

    private var pad: SignaturePad? = null
    /**
     * Kept so a mode set before the posted setup runs is still applied there.
     */
    private var mode: NotePadMode = NotePadMode.DRAW

    /**
     * The pad is configured inside post, so path, size and pen settings take effect only after the
     * returned view is processed on the UI thread.
     */
    override fun initPad(path: ArrayList<SignaturePath>, w: Int, h: Int): View {
        pad = SignaturePad(context)
        pad?.post {
            pad?.init(
                path,
                w,
                h,
                PadConfig
                    .Builder()
                    .setNeedClearAction(true)
                    .build()
            )
            val params = PenInfoPrefUtils.getPenConfigParam()
            val pen = params.first
            val width = params.second
            pad?.switchMode(mode)
            //  设置画笔的宽度
            pad?.setPenWidth(PenConfig.getPenWidth(width).toInt())
            //设置画笔颜色
            pad?.setPenColor(if (isSubmitted) pen else "#000000")
        }
        return pad!!
    }

    override fun clearPath() {
        pad?.clear()
    }

    override fun switchPage(path: ArrayList<SignaturePath>?) {
        pad?.resume(path)
    }


    /**
     * Unlike the posted setup, this passes the size straight through without
     * PenConfig.getPenWidth.
     */
    override fun setPenSize(penSize: Int) {
        pad?.setPenWidth(penSize)
    }

    override fun setPenColor(penColor: String) {
        //设置画笔颜色
        pad?.setPenColor(if (isSubmitted) penColor else "#000000")
    }

    override fun setPadMode(mode: NotePadMode) {
        this.mode = mode
        pad?.switchMode(mode)
    }

    override fun destroy() {
    }
}
