/*
 * Contract for reading, saving and deleting remark source records by received id, remark type,
 * content region and question id. The received id may be null in every method that takes it.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.database.entity.RemarkSourceBean
import com.galrizo.assignment.datasource.bean.QuestionStemSubBean

interface RemarkDataLocalSource {

    fun query(
        receivedId: String?,
        remarkType: Int
    ): List<RemarkSourceBean>

    fun query(
        receivedId: String?,
        remarkTypeList: Collection<Int>,
        regionList: Collection<ContentRegion>
    ): List<RemarkSourceBean>

    fun query(
        receivedId: String?,
        remarkTypeList: Collection<Int>,
        regionList: Collection<ContentRegion>,
        questionIdList: Collection<String>
    ): List<RemarkSourceBean>

    /**
     * Unlike the other query forms, this one allows the question id list itself to be null.
     */
    fun query(
        receivedId: String?,
        remarkType: Int,
        questionIdList: Collection<String>?,
        regionList: Collection<ContentRegion>
    ): List<RemarkSourceBean>

    fun save(remarkList: Collection<RemarkSourceBean>)

    fun delete(
        receivedId: String?,
        remarkTypeList: List<Int>,
        regionList: Collection<ContentRegion>
    )

    /**
     * Takes one region as a String and the questions as QuestionStemSubBean objects, whereas query
     * and delete take ContentRegion collections and String question ids.
     */
    fun saveAfterDelete(
        receivedId: String?,
        region: String,
        remarkType: Int,
        questionIdList: Collection<QuestionStemSubBean>,
        remarkList: Collection<RemarkSourceBean>
    )
}
