/*
 * Holds the JSON envelope that Gson fills from API replies, mapping capitalized keys onto a
 * success flag, code, typed data, message and description.
 */
package com.galrizo.net.kotlinapi

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BaseResponse<T>(
    @SerializedName("Success")
    var success: Boolean? = null,
    @SerializedName("Code")
    var code: Int? = null,
    @SerializedName("Data")
    var data: T? = null
) : Serializable {

    @SerializedName("Message")
    var message: String? = null

    @SerializedName("Description")
    var description: String? = null

    override fun toString(): String {
        // Data goes in through its own toString unquoted, and a null message or description prints
        // as null inside quotes.
        return "{\"Success\":$success,\"Code\":$code,\"Data\":$data,\"Message\":\"$message\",\"Description\":\"$description\"}"
    }

    companion object {

        fun <T> newEmpty(success: Boolean?, code: Int?, data: T? = null): BaseResponse<T> {
            return BaseResponse(success, code, data)
        }
    }
}
