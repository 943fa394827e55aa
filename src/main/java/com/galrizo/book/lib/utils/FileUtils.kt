package com.galrizo.book.lib.utils

object FileUtils {
    /**
     * The suffix of the last path segment of a url, without query: "a/b.pdf?x=1" gives "pdf".
     */
    fun parseSuffix(url: String): String =
        url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")
}
