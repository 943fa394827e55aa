/*
 * Maps a file extension, ignoring case, to a material category such as word or image; unknown
 * extensions map to other.
 */
package com.galrizo.assignment.utils

import java.util.Locale

fun getMaterialsType(extension: String) =
    when (extension.toLowerCase(Locale.getDefault())) {
        "ppt", "pptx" -> "ppt"
        "doc", "docx" -> "word"
        "excel", "xls", "xlsx" -> "excel"
        "png", "jpg", "bmp", "jpeg" -> "image"
        "pdf" -> "pdf"
        "mp3" -> "audio"
        "mp4" -> "video"
        else -> "other"
    }
