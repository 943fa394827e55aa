package com.galrizo.assignment.assignmentdetail

import com.galrizo.api.response.ImageItem

/**
 * 题目包装类 用于区别类型
 */
data class ImageWrapper(val bean: ImageItem?, val titleText: String,
                        val showTitle: Boolean, val index: String = "")
