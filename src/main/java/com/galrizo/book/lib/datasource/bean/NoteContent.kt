/*
 * Holds handwriting strokes and the size of their container, mapped from JSON keys through Gson
 * annotations. It also accepts an older layout whose strokes arrive under notesLayer.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.svg.ContainerRect
import com.zennevo.base.notepad.SignaturePath
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *  Description : 笔记内容
 *  @property containerRect 笔迹容器大小信息
 *  @property content 笔迹内容
 *  @param handwritingContent ：从Webview获取的 [notesLayer] 数据
 */
class NoteContent constructor(
  @SerializedName("content")
  var content: ArrayList<SignaturePath> = arrayListOf(),
  @SerializedName("containerRect")
  var containerRect: ContainerRect = ContainerRect(0, 0),
) : Serializable {

  @Deprecated(message = "老版本兼容字段")
  @SerializedName("notesLayer")
  private var notesLayer: List<SignaturePath>? = null

  /**
   * Returns the legacy notesLayer strokes when they are present and non-empty; when notesLayer is
   * null or empty, it returns content instead.
   */
  fun getHandwritingContent(): List<SignaturePath> {
    return if (notesLayer.isNullOrEmpty()) content else notesLayer!!
  }

}
