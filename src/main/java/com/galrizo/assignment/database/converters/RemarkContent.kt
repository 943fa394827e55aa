/*
 * Wraps a remark held either as its JSON string or as a RemarkCacheBean, and produces the other
 * form through GsonUtils when asked. A parsed bean is not cached, so each remark call parses
 * again.
 */
package com.galrizo.assignment.database.converters

import com.galrizo.assignment.cache.RemarkCacheBean
import com.galrizo.assignment.utils.GsonUtils
import com.galrizo.base.utils.StringUtils
import java.io.Serializable

class RemarkContent : Serializable {

    private var remarkString: String? = null

    private var remarkBean: RemarkCacheBean? = null

    constructor(remarkString: String?) {
        this.remarkString = remarkString
    }

    constructor(remark: RemarkCacheBean?) {
        this.remarkBean = remark
    }

    constructor()

    /**
     * Null when the string is blank and no bean is set. A set bean takes precedence and is
     * serialized again on each call.
     */
    val string: String? get() {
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
            return remarkBean
        }
    }

    companion object {
        private fun createLocalRemark(remarkCacheBean: RemarkCacheBean?): String? {
            return if (remarkCacheBean == null) null else GsonUtils.toGsonString(remarkCacheBean)
        }

        private fun createCacheRemark(remarkDataString: String?): RemarkCacheBean? {
            return if (StringUtils.isEmpty(remarkDataString)) null else
                GsonUtils.toBean(remarkDataString, RemarkCacheBean::class.java)
        }
    }

    override fun toString(): String {
        // Logs only the string length and the bean's content size, which keeps the remark body out
        // of the output.
        return "RemarkContent(remarkString=${remarkString?.length}, remarkBean.content.size=${remarkBean?.content?.size})"
    }
}
