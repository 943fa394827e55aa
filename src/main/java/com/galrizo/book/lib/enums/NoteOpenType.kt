/*
 * Tells opening a note by image import (code 0) apart from a normal open (code 1).
 */
package com.galrizo.book.lib.enums

/**
 * 打开笔记类型
 */
enum class NoteOpenType(var typeName: String, var typeCode: Int) {
    OPEN_BY_PIC_INSERT("图片导入", 0), // 图片导入
    OPEN_BY_NORMAL("普通打开", 1) // 普通打开
}
