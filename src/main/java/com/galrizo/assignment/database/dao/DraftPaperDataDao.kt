/*
 * Declares draft-paper storage: vararg save, plus delete and list query by received id.
 */
package com.galrizo.assignment.database.dao

import com.galrizo.assignment.database.entity.DraftPaperDataBean

interface DraftPaperDataDao {

    fun save(vararg draftPaperList: DraftPaperDataBean)

    fun delete(receivedId: String?)

    fun query(receivedId: String?): List<DraftPaperDataBean>
}
