/*
 * Scheme check on strings; null or any other scheme gives false.
 */
package com.galrizo.assignment.utils

import android.webkit.URLUtil

object AppUtils {
    /**
     * True for an http or https address.
     */
    fun isURL(url: String?): Boolean = URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)
}
