/*
 * Event carrying a favorites selection state for one answer item.
 */
package com.galrizo.assignment.assignmentdetail

import com.galrizo.assignment.cache.AssignmentAnswerBeanWrapper

data class FavoritesEvent(
    val isSelected: Boolean,
    val item: AssignmentAnswerBeanWrapper
)
