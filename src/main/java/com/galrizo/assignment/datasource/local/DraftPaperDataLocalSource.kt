/*
 * Contract for storing, reading and removing draft paper data keyed by received id.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.entity.DraftPaperDataBean

interface DraftPaperDataLocalSource {


    fun save(list: List<DraftPaperDataBean>)

    fun query(receivedId: String): List<DraftPaperDataBean>

    fun delete(receivedId: String): Unit
}
