/*
 * Enumerates marking results (incorrect, partly correct, fully correct) and maps a result name
 * back to its constant. The enum is Serializable, so a value can be carried inside serialized
 * data.
 */
package com.galrizo.book.lib.enums

import java.io.Serializable

/**
 * 批阅结果枚举
 */
enum class MarkResultType(var typeName: String, var code: Int) :Serializable {
    INCORRECT("INCORRECT",0),//错误
    PARTIALLY_CORRECT("PARTIALLY_CORRECT",1),//半对
    ALL_CORRECT("ALL_CORRECT",2)//全对
    ;

    companion object {
        /**
         * 根据枚举类型名称获取枚举类型对象
         */
        fun getType(markResultName: String?): MarkResultType? {
            var type: MarkResultType? = null
            // Null or empty input skips every comparison and returns null. Matching against the
            // constant name is exact and case-sensitive, so "all_correct" also gives null.
            if (!markResultName.isNullOrEmpty()){
                if (markResultName == INCORRECT.name) {
                    type = INCORRECT
                } else if (markResultName == PARTIALLY_CORRECT.name) {
                    type = PARTIALLY_CORRECT
                } else if (markResultName == ALL_CORRECT.name) {
                    type = ALL_CORRECT
                }
            }

            return type
        }
    }
}
