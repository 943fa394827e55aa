/*
 * Holds the stem, answer and attached image strings of one answer along with an optional raw
 * remark, so it can be serialized or cloned.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.NoteWritingResponse
import java.io.Serializable

class AnswerImage(
    val stemImages: String?,
    var rawRemark: NoteWritingResponse? = null,
    val answerImages: String?,
    val attachedImages: List<String>?
) : Serializable, Cloneable {


    /**
     * The copy is shallow: the new object shares the same rawRemark and attachedImages references.
     */
    public override fun clone(): AnswerImage = AnswerImage(
        stemImages,
        rawRemark,
        answerImages,
        attachedImages
    )

    /**
     * rawRemark is left out of the text.
     */
    override fun toString(): String {
        return "AnswerImage(stemImages=$stemImages, answerImages=$answerImages, attachedImages=$attachedImages)"
    }


}
