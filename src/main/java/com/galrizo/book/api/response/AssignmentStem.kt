/*
 * Serializable pair of image lists for stem images and answer images.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class AssignmentStem : Serializable {
    // 题幹
    var stems: List<ImageRaw> = mutableListOf()

    // 答案图片
    var answers: List<ImageRaw> = mutableListOf()
}
