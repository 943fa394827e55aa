/*
 * Groups history items under a section label; either may be null.
 */
package com.galrizo.api.response

import java.io.Serializable

data class ExamStatisticsHistoryDTO(
    val section: String?,
    val historyStatisticsList: List<ExamStatisticsHistoryItemDTO>?
) : Serializable
