/*
 * Pairs a NoteBook with a mutable checked flag, initially false.
 */
package com.galrizo.book.lib.datasource.bean

class NoteBookWrapper(var noteBook: NoteBook) {

  var isCheck: Boolean = false

}
