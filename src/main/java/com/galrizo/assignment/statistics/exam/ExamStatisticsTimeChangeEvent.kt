/*
 * Wraps a single DateRangeEnum so a chosen date range travels as one object.
 */
package com.galrizo.assignment.statistics.exam

import com.galrizo.api.enums.DateRangeEnum

data class ExamStatisticsTimeChangeEvent(val date: DateRangeEnum)
