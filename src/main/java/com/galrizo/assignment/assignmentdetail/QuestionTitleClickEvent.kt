/*
 * Carries the position and item of a clicked question title.
 */
package com.galrizo.assignment.assignmentdetail

import com.galrizo.assignment.cache.AssignmentQuestionBeadWrapper

data class QuestionTitleClickEvent (val position : Int, val item : AssignmentQuestionBeadWrapper)
