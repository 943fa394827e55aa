/*
 * Carries one custom name, which Gson serializes under the key customName.
 */
package com.galrizo.book.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AddNoteBean(
    @SerializedName("customName")
    val customName: String
) : Serializable
