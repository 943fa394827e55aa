/*
 * Groups a filter list, subject details, several string criteria and a question type into one
 * immutable value.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.lib.datasource.bean.ExeBookQuestionType
import com.galrizo.book.lib.datasource.bean.FilterDataBean

/**
 * As a data class of vals, it compares by value, and variants are built with copy.
 */
data class ExportParam(
        val filterList: List<FilterDataBean>,
        val subjectCode: String,
        val subjectName: String,
        val knowledgeName: String,
        val wrongTimes: String,
        val source: String,
        val time: String,
        val masteredState: String,
        val exeBookQuestionType: ExeBookQuestionType
)
