/*
 * Maps a RemarkContent to a zipped string of its text form for storage, and maps it back. A null
 * remark, or a null or empty stored string, maps to null.
 */
package com.galrizo.book.lib.database.converter

import com.galrizo.book.lib.utils.ZipUtil

class RemarkDataConverter {


    fun localToType(remark: RemarkContent?): String? {
        if (remark == null) {
            return null
        }
        return ZipUtil.zipString(remark.getString())
    }


    fun stringToLocal(remarkCache: String?): RemarkContent? {
        if (remarkCache.isNullOrEmpty()) {
            return null
        }
        return RemarkContent(ZipUtil.unzipString(remarkCache))
    }

}
