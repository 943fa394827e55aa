/*
 * Answer-publication modes, each pairing a display name with an integer code, so a numeric code
 * can be matched to a mode.
 */
package com.galrizo.assignment.datasource.enum_

import java.io.Serializable

/**
 * @description: 答案公布类型
 */
enum class AnswerOpenModeEnum constructor(
    val modeName: String,
    val code: Int? = -1
): Serializable {
    /**
     * UNKNOW passes no code, so it takes the constructor default of -1.
     */
    UNKNOW("未知"),              //-1：未知
    AFTER_MARKED("批阅后公布",1),     //1：批阅后公布
    AFTER_SUBMITTED("提交后公布",2),  //2：提交后公布
    TIMING("定时公布",4);         //4:定时公布


    fun getTypeByCode(code: Int?) {
        when (code) {
            1 -> AFTER_MARKED
            2 -> AFTER_SUBMITTED
            4 -> TIMING
            else -> UNKNOW
        }
    }
}
