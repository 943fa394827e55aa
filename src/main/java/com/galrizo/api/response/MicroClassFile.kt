/*
 * Describes a downloadable file with an optional name and URLs, plus a size.
 */
package com.galrizo.api.response

data class MicroClassFile(
    val downloadUrl: String?,
    val fileName: String?,
    val previewUrl: String?,
    val size: Int
)
