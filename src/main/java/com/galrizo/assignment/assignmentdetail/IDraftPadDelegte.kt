/*
 * Interface for a drawing pad: initPad builds the view from saved paths and a size, then pen,
 * page, mode and clear calls act on it until destroy.
 */
package com.galrizo.assignment.assignmentdetail

import android.view.View
import com.zennevo.base.notepad.NotePadMode
import com.zennevo.base.notepad.SignaturePath

/**
 * 草稿笔处理
 */
interface IDraftPadDelegte {
    //初始化白板
    fun initPad(path: ArrayList<SignaturePath>, w: Int, h: Int): View

    fun setPenColor(penColor: String)

    fun setPenSize(penSize: Int)

    fun clearPath()

    fun switchPage(path: ArrayList<SignaturePath>?)

    //设置画笔模式
    fun setPadMode(mode: NotePadMode)

    fun destroy()
}
