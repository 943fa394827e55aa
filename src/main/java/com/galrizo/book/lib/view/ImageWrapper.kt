/*
 * Pairs an optional ImageRaw with text, a title, its visibility flag and an index.
 */
package com.galrizo.book.lib.view

import com.galrizo.book.api.response.ImageRaw

data class ImageWrapper(
    val bean: ImageRaw?,
    val text: String = "",
    val titleText: String,
    val showTitle: Boolean,
    val index: String = ""
)
