/*
 * Serializable holder of position remarks with deep-copy cloning and lookup by each remark's
 * position against contentPosition.value.
 */
package com.galrizo.book.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AppraiseRemarkResponse: Serializable, Cloneable {
    @SerializedName("remarks")
    var remarks: List<PositionRemarkDTO>? = null

    /**
     * Fills a new list with a clone of each remark, so editing the copy leaves the original alone;
     * null remarks become an empty list.
     */
    public override fun clone(): AppraiseRemarkResponse {
        return AppraiseRemarkResponse().apply {
            val obj = this@AppraiseRemarkResponse
            this.remarks = mutableListOf<PositionRemarkDTO>().apply {
                obj.remarks?.forEach {
                    this.add(it.clone())
                }
            }
        }
    }

    /**
     * Null when remarks is null or nothing matches; the first match wins.
     */
    fun getPositionRemark(contentPosition: ContentPosition): PositionRemarkDTO? {
        return remarks?.firstOrNull { it.position == contentPosition.value }
    }

    fun getPositionRemarks(contentPosition: ContentPosition): List<PositionRemarkDTO>? {
        return remarks?.filter { it.position == contentPosition.value }
    }

    override fun toString(): String {
        return "AppraiseRemark(remarks=$remarks)"
    }

}
