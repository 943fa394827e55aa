package com.galrizo.assignment.database.dao

import com.galrizo.assignment.database.entity.DraftPaperDataBean

interface DraftPaperDataDao {

    fun save(draftPaperList: Array<DraftPaperDataBean>)

    fun delete(receivedId: String)

    /**
     * Returns a non-null List, unlike most query methods here.
     */
    fun query(receivedId: String): List<DraftPaperDataBean>
}
