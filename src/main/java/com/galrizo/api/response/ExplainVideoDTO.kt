/*
 * Holds the explanation video for one question, where the video's name and file may both be
 * absent.
 */
package com.galrizo.api.response

data class ExplainVideoDTO(
    val microClassName: String?,
    val microClassFile: MicroClassFile?,
    val questionId: String
)
