package com.galrizo.book.lib.enums

/**
 * 打开笔记本的格式
 */
enum class NoteBookType(var typeName: String, var code: Int) {
    /**
     * code starts at 1, so it is ordinal plus one.
     */
    BLANK("BLANK", 1),//空白
    NORMAL_LINE("NORMAL_LINE", 2),//普通横线
    EN_LINE("EN_LINE", 3)//英语横线
}
