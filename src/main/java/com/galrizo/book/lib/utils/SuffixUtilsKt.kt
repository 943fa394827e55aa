/*
 * Returns the text after a path's last dot, or the whole path if it has none.
 */
@file:JvmName("SuffixUtilsKt")

package com.galrizo.book.lib.utils

fun getSuffixByPath(path: String): String {
    return path.substring(path.lastIndexOf(".") + 1)
}
