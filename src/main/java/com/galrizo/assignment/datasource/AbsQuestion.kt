package com.galrizo.assignment.datasource

import com.galrizo.assignment.database.entity.AssignmentQuestionBean

/**
 * The submit jobs' question: a stem or sub-question of the assignment, as stored locally.
 */
typealias AbsQuestion = AssignmentQuestionBean

/**
 * A question whose revised notes are submitted.
 */
typealias RevisedNotesAdapterData = AssignmentQuestionBean
