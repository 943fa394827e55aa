/*
 * Holds a remark either as raw JSON text or as a RemarkCacheBean, and converts it on request into
 * whichever form the caller asks for. When a bean is set it takes precedence over the string.
 * getString serializes the bean with GsonUtils, and remark parses the string into a bean. Neither
 * getter stores its converted result, so each call converts again.
 */
package com.galrizo.book.lib.database.converter

import com.galrizo.base.utils.StringUtils
import com.galrizo.book.lib.cache.RemarkCacheBean
import com.galrizo.book.lib.utils.GsonUtils
import java.io.Serializable

class RemarkContent : Serializable {
    private var remarkString: String? = null
    private var remarkBean: RemarkCacheBean? = null

    constructor(remarkString: String?) {
        this.remarkString = remarkString
    }

    constructor(remark: RemarkCacheBean?) {
        remarkBean = remark
    }

    constructor()

    val string: String?
        @JvmName("stringValue") get() = getString()

    fun getString(): String? {
        // A blank string with no bean counts as empty, so both views return null.
        if (remarkString.isNullOrBlank() && remarkBean == null) {
            return null
        }
        return if (remarkBean == null) {
            remarkString
        } else {
            createLocalRemark(remarkBean)
        }
    }

    val remark: RemarkCacheBean? get() {
        if (remarkString.isNullOrBlank() && remarkBean == null) {
            return null
        }
        return if (remarkBean == null) {
            createCacheRemark(remarkString)
        } else {
            remarkBean
        }
    }

    companion object {
        private fun createLocalRemark(remarkCacheBean: RemarkCacheBean?): String? =
            if (remarkCacheBean == null) null else GsonUtils.toGsonString(remarkCacheBean)

        /**
         * An empty string yields null without calling the parser.
         */
        private fun createCacheRemark(remarkDataString: String?): RemarkCacheBean? =
            if (StringUtils.isEmpty(remarkDataString)) null else GsonUtils.toBean<RemarkCacheBean>(
                remarkDataString, RemarkCacheBean::class.java
            )
    }
}
