/*
 * Holds one page of draft-paper annotations for a receivedId, plus the table and column names it
 * is stored under.
 */
package com.galrizo.assignment.database.entity

import com.galrizo.assignment.database.converters.RemarkContent

class DraftPaperDataBean {

    var receivedId: String? = null

    //页码
    var pageIndex: Int = 0

    //批注内容
    var content: RemarkContent? = null

    companion object {
        //数据库表名称
        const val DATABASE_TABLE_NAME = "tb_DraftPaperData"

        //数据库 属性字段
        const val COLUMN_RECEIVED_ID = "receivedId"
        const val COLUMN_PAGE_INDEX = "pageIndex"
        const val COLUMN_REMARK_CONTENT = "content"

        /**
         * Joins both values with a dash: r1 and 3 give r1-3, and a null part becomes the text
         * null.
         */
        fun getMainId(receiveId: String?, pageIndex: Int?): String? {
            return "$receiveId-$pageIndex"
        }

    }
}
