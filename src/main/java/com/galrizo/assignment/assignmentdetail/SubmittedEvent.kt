package com.galrizo.assignment.assignmentdetail

import com.galrizo.api.response.ReceiveAssignmentDTO

/**
 * SubmittedEvent
 *
 */
data class SubmittedEvent(val pageBean: ReceiveAssignmentDTO)
