/*
 * Parses stored note strings into NoteContent objects through GsonUtils and draws notes to bitmaps
 * through SignaturePad. The "Fixed" variants parse first and then pass the result through fixNot,
 * which rewrites stroke colours on the parsed objects in place. loadRawDraw2Img chains these
 * steps: it parses on the calling thread, renders on the dispatcher it is given and sets the
 * bitmap on the main thread.
 */
package com.galrizo.book.lib.utils

import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import com.galrizo.base.signaturepad.SignaturePad
import com.galrizo.book.lib.datasource.bean.NoteContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DataConvertUtils {

    companion object {

        fun getNoteContent(contentValue: String?): NoteContent? {
            // TextUtils.isEmpty treats only null or zero-length input as empty, so a
            // whitespace-only string still goes to the parser, unlike the list variants below.
            return if (TextUtils.isEmpty(contentValue)) {
                null
            } else {
                GsonUtils.toBean(
                    contentValue,
                    NoteContent::class.java
                )
            }
        }

        fun getFixedNoteContent(contentValue: String?): NoteContent? {
            return if (TextUtils.isEmpty(contentValue)) {
                null
            } else {
                val content = GsonUtils.toBean(
                    contentValue,
                    NoteContent::class.java
                )
                content?.let { fixNot(it) }
            }
        }

        fun getNoteContentList(contentValue: String?): MutableList<NoteContent>? {
            // isNullOrBlank also rejects whitespace-only strings, so they give null without
            // parsing.
            return if (contentValue.isNullOrBlank()) {
                null
            } else {
                GsonUtils.toList(
                    contentValue,
                    NoteContent::class.java
                )?.toMutableList()
            }
        }

        fun getFixedNoteContentList(contentValue: String?): MutableList<NoteContent>? {
            return if (contentValue.isNullOrBlank()) {
                null
            } else {
                val contentList = GsonUtils.toList(
                    contentValue,
                    NoteContent::class.java
                )
                // fixNot returns null only for a null element, so mapNotNull drops any null
                // entries from the parsed list.
                contentList?.mapNotNull {
                    fixNot(it)
                }?.toMutableList()
            }
        }

        /**
         * 将颜色从 #RRGGBBAA 转为 #AARRGGBB
         */
        fun fixNot(noteContent: NoteContent?): NoteContent? {
            // Only colours of exactly nine characters are rewritten. For example, "#11223344"
            // gives alpha "44" and rgb "112233", so it becomes "#44112233". Any other length is
            // left as it is.
            noteContent?.content?.forEach {
                val strokeStyle = it.canvasSettings.strokeStyle
                strokeStyle.let { style ->
                    if (style.length == 9) {

                        val alpha = style.substring(style.length - 2, style.length)
                        val rgb = style.substring(1, 7)

                        val argb = alpha + rgb

                        it.canvasSettings.strokeStyle = "#$argb"

                    }
                }
            }
            return noteContent
        }

        /**
         * A null note or a missing containerRect passes a width and height of 0 to
         * SignaturePad.getBitmapFromPaths.
         */
        fun getBitmapByNote(noteContent: NoteContent?): Bitmap? {
            return SignaturePad.getBitmapFromPaths(
                noteContent?.content,
                noteContent?.containerRect?.width ?: 0,
                noteContent?.containerRect?.height ?: 0
            )
        }

        /**
         * 加载草稿数据到ImageView
         *
         */
        fun loadRawDraw2Img(
            imgView: ImageView,
            content: String,
            threadPool: ExecutorCoroutineDispatcher
        ) {
            val note = getNoteContent(content)
            // The coroutine runs in GlobalScope, so it is not tied to the lifecycle of imgView.
            GlobalScope.launch(Dispatchers.Main) {
                val bitmap = withContext(threadPool) {
                    getBitmapByNote(note)
                }
                imgView.setImageBitmap(bitmap)
            }

            val channel = Channel<Unit>()
            GlobalScope.launch(Dispatchers.Main) {
                val bitmap = withContext(threadPool) {
                    getBitmapByNote(note)
                }
                imgView.setImageBitmap(bitmap)
            }
        }
    }
}
