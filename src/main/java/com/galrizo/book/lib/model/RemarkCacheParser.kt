/*
 * Parses note content into a RemarkCacheBean with GsonUtils, returning null for null or empty
 * content without calling the parser.
 */
package com.galrizo.book.lib.model

import android.text.TextUtils
import com.galrizo.book.lib.cache.RemarkCacheBean
import com.galrizo.book.lib.utils.GsonUtils

internal object RemarkCacheParser : (String?) -> RemarkCacheBean? {
    override fun invoke(content: String?): RemarkCacheBean? {
        return if (TextUtils.isEmpty(content)) {
            null
        } else {
            GsonUtils.toBean(content, RemarkCacheBean::class.java)
        }
    }
}
