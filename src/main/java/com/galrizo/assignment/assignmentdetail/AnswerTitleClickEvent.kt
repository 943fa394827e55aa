/*
 * Event carrying a clicked answer item together with its list position.
 */
package com.galrizo.assignment.assignmentdetail

import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper

data class AnswerTitleClickEvent(val position: Int, val item: AssignmentAnswerBeanWrapper)
