/*
 * Pairs a student's name with a numeric id as a Serializable value.
 */
package com.galrizo.api.response

import java.io.Serializable

data class ExamStatisticsStudentInfo(val name: String, val id: Int) : Serializable
