/*
 * Declares one suspend call that submits a behavior log and reports success as a Boolean.
 */
package com.galrizo.assignment.datasource.net

import com.galrizo.api.behaviorlog.vo.AssignmentBehaviorLogVO

interface CollectNetSource {
    suspend fun submit(behaviorLogVO: AssignmentBehaviorLogVO): Boolean
}
