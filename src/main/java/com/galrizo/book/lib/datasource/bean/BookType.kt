/*
 * Selectable book entry made of a name, a nested Type category and a checked flag.
 */
package com.galrizo.book.lib.datasource.bean

class BookType(
        var  name:String="",
        val type: Type=Type.UNKNOWN,
        var isCheck:Boolean=false){

enum class Type{
    UNKNOWN,
    NOTE_BOOK,
    SUBJECT_RECORD,
    EXERCISE_BOOK

}


}
