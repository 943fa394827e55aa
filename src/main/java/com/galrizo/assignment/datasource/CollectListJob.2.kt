package com.galrizo.assignment.datasource

/**
 * Returns the collect items stored locally for this receivedId.
 */
suspend fun AssignmentDetailRepository.collectListJob(receivedId: String): List<CollectItem> {
    return collectLocalSource.query(receivedId)
}
