package com.pelvalix.folders.ui.bean

/**
 * 查询条件
 */
data class FolderQueryInfo(
    val parentGuid: String?,
    val searchContent: String?,
    val parentFileName: String?,
    val subjectCode: String
)
