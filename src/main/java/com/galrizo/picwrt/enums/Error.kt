/*
 * Reasons a picture cannot be written on, each carrying a message for display.
 */
package com.galrizo.picwrt.enums

/**
 * 图片不能用于书写的原因
 */
enum class Error(val msg: String) {
    BM_RECYCLED("图片已被回收"),
    BM_SIZE_INVALID("图片尺寸过大")
}
