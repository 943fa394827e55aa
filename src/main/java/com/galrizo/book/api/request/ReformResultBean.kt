/*
 * Gson-mapped answer record for one question, keyed by business and stem IDs.
 */
package com.galrizo.book.api.request

import com.google.gson.annotations.SerializedName

class ReformResultBean {
    @SerializedName("businessId")
    var businessId = ""

    /**
     * markResult may hold null if the JSON gives null.
     */
    @SerializedName("markResult")
    var markResult: String? = ""

    @SerializedName("questionType")
    var questionType: String? = ""

    @SerializedName("stemId")
    var stemId = ""

    @SerializedName("answer")
    var answer = ""
}
