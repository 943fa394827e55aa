/*
 * Stores remarks compressed: the JSON form is zipped on write and unzipped on read, then wrapped
 * without parsing until remark is read.
 */
package com.galrizo.assignment.database.converters

import com.galrizo.assignment.utils.ZipUtil

class RemarkDataConverter {

    fun localToType(remark: RemarkContent?): String? {
        if (remark == null) {
            return null
        }
        return ZipUtil.zipString(remark.string)
    }

    fun stringToLocal(remarkCache: String?): RemarkContent? {
        // Null or empty input yields null, so nothing is unzipped.
        return if (remarkCache == null || remarkCache.isEmpty()) {
            null
        } else RemarkContent(ZipUtil.unzipString(remarkCache))
    }
}
