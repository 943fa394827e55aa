/*
 * Wraps the answer image list for a recorded stem, never null by default.
 */
package com.galrizo.book.api.response

class RecordStemAnswerResponse {
    var answerImage : ExeAnswerImgList = ExeAnswerImgList()
}
