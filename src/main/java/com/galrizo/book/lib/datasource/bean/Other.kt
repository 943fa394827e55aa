package com.galrizo.book.lib.datasource.bean

import java.io.Serializable

/**
 * All four lists are non-null but hold untyped elements.
 */
data class Other(
    val N2: List<Any>,//待定
    val audio: List<Any>,//待定
    val img: List<Any>,//待定
    val video: List<Any>//待定
):Serializable
