package com.galrizo.book.api.response

import java.io.Serializable

/**
 * @param additionNotes [AdditionNote]
 **/
data class StemAddition(
   val additionNotes: List<AdditionNote>?,
   val questionId: String,
   val stemId: String
) : Serializable
