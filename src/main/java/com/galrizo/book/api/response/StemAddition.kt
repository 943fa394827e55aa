package com.galrizo.book.api.response

import java.io.Serializable

/**
 * @param additionNotes [AdditionNote]
 **/
data class StemAddition(
   val additionNotes: MutableList<AdditionNote>?,
   val questionId: String,
   val stemId: String
) : Serializable
