package com.galrizo.book.lib.enums

/**
 * 练习类型
 */
enum class ExerciseType(var typeName: String, var code: Int) {
    /**
     * Codes are distinct powers of two, so several can share one mask, e.g. 1 or 4 gives 5.
     */
    QUESTION_BANK("QUESTION_BANK", 1), //题库练习
    SELF_CREATED("SELF_CREATED", 2), //自创练习
    SIMPLE("SIMPLE", 4), //课堂笔记
    TUTORIAL("TUTORIAL", 8), // 辅导
    SCREEN_SHOT("SCREEN_SHOT", 0x10), // 截屏批注
}
