/*
 * Lists note "more" menu actions (delete, image upload, image edit, edit completion), coded 1 to
 * 4.
 */
package com.galrizo.book.lib.enums

enum class NoteMoreEnum(var typeName: String, var code: Int) {
    NOTE_MORE_DELETE("NOTE_MORE_DELETE", 1),//删除
    NOTE_MORE_PIC_UPLOAD("NOTE_MORE_PIC_UPLOAD", 2),//上传
    NOTE_MORE_PIC_EDIT("NOTE_MORE_PIC_EDIT", 3),//编辑
    NOTE_MORE_PIC_EDIT_COMPLETE("NOTE_MORE_PIC_EDIT_COMPLETE", 4)//编辑完成
}
