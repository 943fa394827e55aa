/*
 * Declares saving and looking up an assignment's time limit by a nullable received id.
 */
package com.galrizo.assignment.datasource.local

import com.galrizo.assignment.database.entity.AssignmentTimeLimitBean

interface TimeLimitLocalSource {

    fun save(receivedId: String?, timeLimitBean: AssignmentTimeLimitBean)

    fun query(receivedId: String?): AssignmentTimeLimitBean?
}
