package com.galrizo.book.android.subject.fragment.note

/**
 * pdf文件转换的每页基本信息描述
 */
data class PdfPageParams(val imagePath: String)
