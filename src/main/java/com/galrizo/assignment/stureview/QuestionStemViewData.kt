/*
 * Holds one question stem's title, images and audios; only questionImage is required, and the
 * other fields default to null.
 */
package com.galrizo.assignment.stureview

import com.galrizo.api.response.ImageItem
import com.galrizo.materialspreview.aplay.AudioEntity

data class QuestionStemViewData(
    val title: String? = null,
    val questionImage: List<ImageItem>,
    val reviewImage: List<ImageItem>? = null,
    val answerImage: List<ImageItem>? = null,
    val audios: ArrayList<AudioEntity>? = null
)
