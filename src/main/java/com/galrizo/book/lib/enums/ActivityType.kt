package com.galrizo.book.lib.enums

/**
 * 打开ActivityType
 */
enum class ActivityType {
   /**
    * Each constant names which list or detail screen to open.
    */
   BOOK_SUBJECT_LIST,//题目列表Activity
   BOOK_NOTE_LIST,//笔记列表Activity
   BOOK_RECORD_DETAIL //记录详情
}
