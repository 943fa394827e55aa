/*
 * Declares per-received-id time-limit storage: delete, single save and a query that may return
 * null.
 */
package com.galrizo.assignment.database.dao

import com.galrizo.assignment.database.entity.AssignmentTimeLimitBean

interface AssignmentTimeLimitDao {
    fun delete(receivedId: String?)

    fun save(timeLimitBean: AssignmentTimeLimitBean)

    fun query(receivedId: String?): AssignmentTimeLimitBean?
}
