/*
 * Sorts class records, from practice to video, with display names and codes 1 through 5.
 */
package com.galrizo.book.lib.enums

/**
 * 记录类型
 */
enum class RecordType(var typeName: String, var code: Int) {
    CLASS_RECORD("课堂练习", 1),
    BLACK_BOARD_RECORD("板书记录", 2),
    SCREEN_SHOT("截屏批注", 3),
    BROADCAST_SCREENSHOT("广播截图", 4),
    CLASSROOM_VIDEO("视频", 5),
}
