/*
 * Two activity kinds, assignment detail and submit, passed around as Serializable values.
 */
package com.galrizo.assignment.datasource.enum_

import java.io.Serializable

enum class ActivityType : Serializable {
    ASSIGNMENT_DETAIL,
    ASSIGNMENT_SUBMIT
}
