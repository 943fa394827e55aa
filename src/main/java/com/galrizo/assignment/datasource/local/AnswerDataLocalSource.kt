/*
 * Defines the local store for answer records keyed by a received id. Lookups can be narrowed by
 * remark type, question ids or content regions, and records are saved in bulk.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.api.response.ContentRegion
import com.galrizo.assignment.database.entity.AnswerSourceBean

/**
 * @description 答题数据资源类
 */
interface AnswerDataLocalSource {

    fun query(receivedId: String): List<AnswerSourceBean>

    fun query(receivedId: String, remarkType: Int): List<AnswerSourceBean>

    fun query(receivedId: String, questionIdList: Collection<String>): List<AnswerSourceBean>

    fun query(receivedId: String, questionIdList: Collection<String>, regionList: Collection<ContentRegion>): List<AnswerSourceBean>

    fun save(list: Collection<@JvmSuppressWildcards AnswerSourceBean>)
}
