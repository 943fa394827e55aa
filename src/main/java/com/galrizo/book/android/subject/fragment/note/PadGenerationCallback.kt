/*
 * Reports whether generation succeeded, along with the output path.
 */
package com.galrizo.book.android.subject.fragment.note

/**
 * Pad生成回调
 */
interface PadGenerationCallback {
    fun callback(state: Boolean, outPath: String)
}
